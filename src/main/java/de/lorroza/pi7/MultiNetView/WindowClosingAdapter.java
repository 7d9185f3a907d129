package de.lorroza.pi7.MultiNetView;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides and disposes the closed window; with exitSystem set it then ends the program as File > Quit
 * does.
 */
public class WindowClosingAdapter extends WindowAdapter
{
    private boolean exitSystem;
    private MultiNetView frame;

    public WindowClosingAdapter(boolean exitSystem, MultiNetView frame)
    {
        this.exitSystem = exitSystem;
        this.frame = frame;
    }

    public void windowClosing(WindowEvent event)
    {
        Window window = event.getWindow();
        window.setVisible(false);
        window.dispose();
        if (exitSystem)
        {
            frame.close();
            System.exit(0);
        }
    }
}
