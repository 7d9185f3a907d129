/*
 * Starts a Swing window whose File menu lets the user pick a file, reads it as text and hands it
 * to a MultiNetViewPanel. The constructor builds the menu bar and panel on the event dispatch
 * thread and only logs a failure. On Open, the file's lines are concatenated and passed to the
 * panel's initData together with fixed id and sentence values, followed by initGUI; read errors
 * are only printed.
 */
package de.lorroza.pi7.MultiNetView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MultiNetView extends JFrame implements ActionListener
{
    MultiNetViewPanel mnvp;
    
    /**
     * invokeAndWait blocks until createGUI finishes, so mnvp is set when the constructor returns
     * unless an exception was logged.
     */
    public MultiNetView(String title)
    {
        super(title);
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run(){ createGUI(); }
            } );
        }
        catch (Exception e)
        {
            System.out.println("createGUI didn't successfully complete; " + e.getMessage());
        }
    }

    /**
     * Called by Quit just before System.exit; it does nothing.
     */
    public void close()
    {
    }

    private void createGUI()
    {
        addWindowListener (new WindowClosingAdapter(true, this));
        JMenuBar menubar = new JMenuBar();
        menubar.add(createFileMenu());
        setJMenuBar(menubar);

        mnvp = new MultiNetViewPanel();
        getContentPane().add(mnvp);
        mnvp.createGUI();
    }

    private JMenu createFileMenu()
    {
        String sBase = "/toolbarButtonGraphics/general/";
        MultiNetViewPanel.createNavigationIcon(sBase + "New16.gif");
        MultiNetViewPanel.createNavigationIcon(sBase + "Edit16.gif");
        ImageIcon iconOpen = MultiNetViewPanel.createNavigationIcon(sBase + "Open16.gif");

        JMenu ret = new JMenu("File");
        ret.setMnemonic('F');

        // Its text "Open" is also its default action command, which actionPerformed matches.
        JMenuItem mi = new JMenuItem("Open", iconOpen);
        setCtrlAccelerator(mi,'O');
        mi.addActionListener(this);
        ret.add(mi);

        ret.addSeparator();
        // Disabled, so its listener does not fire from the menu.
        mi = new JMenuItem("Preferences", KeyEvent.VK_P);
        mi.setEnabled(false);
        mi.addActionListener(new ActionListener()
            {
                public void actionPerformed (ActionEvent actionEvent)
                {
                    System.out.println("TODO: show options dialog");
                }
            });
        ret.add(mi);

        ret.addSeparator();
        mi = new JMenuItem("Quit", KeyEvent.VK_Q);
        mi.addActionListener(new ActionListener()
            {
                public void actionPerformed (ActionEvent actionEvent)
                {
                    close();
                    System.exit(0);
                }
            });
        ret.add(mi);

        return ret;
    }

    /**
     * Only the Open item registers this frame as listener; the command is compared ignoring case.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equalsIgnoreCase("Open"))
        {
            JFileChooser fc = new JFileChooser();
            fc.addChoosableFileFilter(new MultiNetFilter());

            int returnVal = fc.showOpenDialog(this);

            if(returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file =  fc.getSelectedFile();

                System.out.println("Opening: " + file.getName());
                try
                {
                    BufferedReader in = new BufferedReader(new FileReader(file));
                    String sEdges = "";
                    String sId = "1";
                    String sSentence = "-";
                    String sTemp = null;

                    // readLine drops line terminators, so lines are joined with a space: a line
                    // break separates words as a space does.
                    while((sTemp=in.readLine())!=null)
                    {
                        sEdges += sTemp + " ";
                    }
                    in.close();
                    // initGUI follows initData, and both run only when the whole file was read
                    // without an IOException.
                    mnvp.initData(sEdges, sId, sSentence);
                    mnvp.initGUI();
                }
                catch (FileNotFoundException e)
                {
                    System.err.println("FileNotFoundException: " + e.getMessage());
                }
                catch (IOException e)
                {
                    System.err.println("IOException: " + e.getMessage());
                }
            }
            else
            {
                System.out.println("Open command cancelled by user.");
            }

        }
    }

    private void setCtrlAccelerator(JMenuItem mi, char key)
    {
        // Ctrl plus the given character, e.g. Ctrl+O for Open.
        KeyStroke ks = KeyStroke.getKeyStroke(key, InputEvent.CTRL_MASK);
        mi.setAccelerator(ks);
    }

    public static void main (String[] args)
    {
        // Set before any component exists; on failure the default look stays and the error is
        // printed.
        try { UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() ); }
        catch (Exception e) { System.out.println("UIManager.setLookAndFeel() -> " + e ); }

            // The constructor builds the GUI synchronously, so pack sees the menu bar and panel.
            final MultiNetView mnv = new MultiNetView("MultiNetView - DV  (1.0.0001)");
            mnv.pack();
        // Replaces the packed size before centring, so the window is centred for 800x800.
        mnv.setSize(800,800);
        mnv.setLocationRelativeTo( null );
        mnv.setVisible(true);
    }
}
