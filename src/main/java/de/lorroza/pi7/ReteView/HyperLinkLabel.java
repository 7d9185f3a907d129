package de.lorroza.pi7.ReteView;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JLabel;

/**
 * class: HyperLinkLabel
 * short description: provide a label as hyperlink
 */
public class HyperLinkLabel extends JLabel
{
    JApplet applet;
    String sUrl;
    String sTitle;
    /**
     * constructor calls super with information text for label and it's image,
     * 	 adds mouselistener, which allows to open href link in the browser.
     *
     * @param parent	the applet used to show the document
     * @param text	the link text to be shown by the label
     * @param icon	the optional icon for the label (image)
     * @param url	the URL as link in the HTML Browser
     * @param title the URL title as link in the HTML Browser
     */
    public HyperLinkLabel(JApplet parent, String text, Icon icon, String url, String title)
    {
        super(text);
        super.setIcon(icon);
        sUrl = url;
        applet = parent;
        sTitle = title;
        // add mouselistener to open a webpage in an HTML browser
        this.addMouseListener(new MouseAdapter()
        {
            // open the browser as soon as mouse is clicked
            public void mouseClicked(MouseEvent e)
            {
                URL url;
                try
                {
                    // The URL is parsed on each click, so a malformed address only shows up when
                    // the label is clicked.
                    url = new URL(sUrl);
                    // open new HTML browser window
                    applet.getAppletContext().showDocument(url, sTitle);
                }
                catch (MalformedURLException ex)
                {
                    // A parse failure is only reported in the applet status bar.
                    applet.showStatus(ex.getMessage());
                }
            }
            // change mouse icon as soon as cursor is above link (show hand)
            public void mouseEntered(MouseEvent e)
            {
                // setCursor here acts on the label, since MouseAdapter has no such method.
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
            // change mouse icon back to default icon as soon as cursor is not the link anymore
            public void mouseExited(MouseEvent e)
            {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

    }
}
