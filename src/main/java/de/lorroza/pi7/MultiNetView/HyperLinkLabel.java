/*
 * Shows a label with text and an icon that, when clicked, asks the hosting applet's context to
 * open the stored URL in the window or frame named by the title. The pointer turns into a hand
 * while it is over the label.
 */
package de.lorroza.pi7.MultiNetView;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JLabel;

public class HyperLinkLabel extends JLabel 
{
  JApplet applet;
  String sUrl;
  String sTitle;
  
  public HyperLinkLabel(JApplet parent, String text, Icon icon, String url, String title) 
  {
    super(text);
    setIcon(icon);
    sUrl = url;
    applet = parent;
    sTitle = title;
    addMouseListener(new MouseAdapter() 
    {
      public void mouseClicked(MouseEvent e) 
      {
        try 
        {
          // The address is parsed on each click, so a malformed one only shows up then, as a
          // message in the applet's status bar.
          URL url = new URL(sUrl);
          applet.getAppletContext().showDocument(url, sTitle);
        } 
        catch (MalformedURLException ex) 
        {
          applet.showStatus(ex.getMessage());
        }
      }

      public void mouseEntered(MouseEvent e) 
      {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
      }

      public void mouseExited(MouseEvent e) 
      {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });
  }
}
