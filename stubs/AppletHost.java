/*
 * Stand-in for a browser's applet host, not part of the program: no browser here runs applets.
 * Usage: AppletHost <applet class> [name=value ...]. It hands the applet its parameters, calls
 * init(), shows it in a window, calls start(), and calls stop() and destroy() when the window
 * closes. showStatus and showDocument print what they are given; the status also shows in a line
 * under the applet. Every other member does nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub, AppletContext
{
    private final Map<String, String> params = new HashMap<String, String>();
    private final JLabel status = new JLabel(" ");

    public static void main(String[] args) throws Exception
    {
        AppletHost host = new AppletHost();
        for (int i = 1; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        final Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        applet.setStub(host);
        applet.init();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame(args[0]);
                frame.add(applet, BorderLayout.CENTER);
                frame.add(host.status, BorderLayout.SOUTH);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter()
                {
                    public void windowClosing(WindowEvent event)
                    {
                        applet.stop();
                        applet.destroy();
                    }
                });
                frame.setSize(800, 800);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
        applet.start();
    }

    // AppletStub

    public String getParameter(String name) { return params.get(name); }

    public AppletContext getAppletContext() { return this; }

    public boolean isActive() { return true; }

    public URL getDocumentBase() { return getCodeBase(); }

    public URL getCodeBase()
    {
        try { return new File(".").toURI().toURL(); }
        catch (MalformedURLException e) { return null; }
    }

    public void appletResize(int width, int height) {}

    // AppletContext

    public void showStatus(String text)
    {
        System.out.println("status: " + text);
        status.setText(text);
    }

    public void showDocument(URL url) { showDocument(url, "_self"); }

    public void showDocument(URL url, String target)
    {
        System.out.println("showDocument: " + url + " in frame " + target);
    }

    public AudioClip getAudioClip(URL url) { return null; }

    public Image getImage(URL url) { return null; }

    public Applet getApplet(String name) { return null; }

    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }

    public void setStream(String key, InputStream stream) {}

    public InputStream getStream(String key) { return null; }

    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
