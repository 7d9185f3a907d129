/*
 * Example applet for the library parts of de.lorroza.pi7.ReteView: it parses its "line" parameter
 * with DiqrLine and shows the parts, and holds one HyperLinkLabel of each package for its "url"
 * parameter. Run it in stubs/AppletHost as the README shows.
 */
import java.awt.GridLayout;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import de.lorroza.pi7.ReteView.DiqrLine;

public class DiqrLineExample extends JApplet
{
    public void init()
    {
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run() { createGUI(); }
            });
        }
        catch (Exception e)
        {
            System.err.println("createGUI didn't successfully complete");
        }
    }

    private void createGUI()
    {
        DiqrLine line = new DiqrLine();
        line.parseInfo(getParameter("line"));
        String url = getParameter("url");

        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel("DIQR: " + line.getDiqr()));
        panel.add(new JLabel("Line info: " + line.getLineInfo()));
        panel.add(new de.lorroza.pi7.ReteView.HyperLinkLabel(this, "ReteView link: " + url, null, url, "rete"));
        panel.add(new de.lorroza.pi7.MultiNetView.HyperLinkLabel(this, "MultiNetView link: " + url, null, url,
            "multinet"));
        getContentPane().add(panel);
    }
}
