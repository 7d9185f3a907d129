/*
 * Tests the MultiNet_view applet and both HyperLinkLabel classes without a browser. host gives an
 * applet a stub built from dynamic proxies: getParameter answers from a name=value map, and
 * getAppletContext returns a context proxy that logs every call as its method name followed by its
 * arguments. Tests call init, start and stop in that order, as a browser would, then compare the
 * shown text or the recorded context calls. The shown helper comes from MultiNetViewTest.
 */
package de.lorroza.pi7.MultiNetView;

import static de.lorroza.pi7.MultiNetView.MultiNetViewTest.shown;
import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JLabel;

import org.junit.Test;

public class AppletTest {

  /** Hands the applet these name=value parameters and a context that records each call made of it. */
  static List<String> host(Applet applet, String... params) {
    List<String> calls = new ArrayList<String>();
    Map<String, String> map = new HashMap<String, String>();
    for (String p : params) {
      // Each parameter is split at its first '=', so a value may itself hold '='. A later
      // duplicate name overwrites the earlier one, and a string without '=' throws
      // StringIndexOutOfBoundsException because indexOf returns -1.
      map.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
    }
    Object context = Proxy.newProxyInstance(AppletTest.class.getClassLoader(), new Class<?>[] {AppletContext.class},
        (proxy, method, args) -> {
          calls.add(method.getName() + " " + Arrays.toString(args));
          // Every context method returns null, which fits showStatus and showDocument since both
          // are void.
          return null;
        });
    // A name missing from the map yields null; the second test leaves sentence unset this way.
    applet.setStub((AppletStub) Proxy.newProxyInstance(AppletTest.class.getClassLoader(), new Class<?>[] {AppletStub.class},
        (proxy, method, args) -> method.getName().equals("getParameter") ? map.get(args[0])
            : method.getName().equals("getAppletContext") ? context : null));
    return calls;
  }

  @Test
  public void appletShowsItsNetWithSentenceAndId() throws Exception {
    MultiNet_view applet = new MultiNet_view();
    host(applet, "netstruct_log= (SUB dog animal categ situa) ", "id=7", "sentence=The dog barks.");
    applet.init();
    applet.start();
    applet.stop();
    // The sentence pane shows the sentence followed by the id in parentheses.
    assertEquals("The dog barks. (7)", shown(applet.mnvp.jepSentence).trim());
    assertEquals("(SUB dog animal categ situa)", shown(applet.mnvp.jepMultiNet).trim());
    JGemPanel gp = applet.mnvp.gpanel;
    // The one SUB entry gives the nodes dog and animal, and they must end more than one unit
    // apart, so the layout has moved them.
    assertTrue(((Node) gp.nodes.get(0)).pos.distance(((Node) gp.nodes.get(1)).pos) > 1);
  }

  @Test
  public void appletWithoutSentenceReportsItAndShowsNothing() throws Exception {
    MultiNet_view applet = new MultiNet_view();
    List<String> calls = host(applet, "netstruct_log=(SUB dog animal categ situa)", "id=7");
    applet.init();
    applet.start();
    applet.stop();
    // Without a sentence parameter, this status message is the only context call. The sentence
    // pane keeps its placeholder Sentence (ID) once line breaks become spaces.
    assertEquals(Arrays.asList("showStatus [Could not get parameter sentence]"), calls);
    assertEquals("Sentence (ID)", shown(applet.mnvp.jepSentence).trim().replace('\n', ' '));
  }

  @Test
  public void hyperLinkLabelsShowTheirDocumentOrReportAMalformedUrl() throws Exception {
    JApplet applet = new JApplet();
    List<String> calls = host(applet);
    // The first URL has a protocol and the second lacks one. Each label class gets both, so calls
    // holds two showDocument calls and then two showStatus calls, in click order.
    for (String url : new String[] {"http://localhost/doc.html", "localhost/doc.html"}) {
      click(new HyperLinkLabel(applet, "link", null, url, "frame"));
      click(new de.lorroza.pi7.ReteView.HyperLinkLabel(applet, "link", null, url, "frame"));
    }
    String shown = "showDocument [http://localhost/doc.html, frame]";
    String malformed = "showStatus [no protocol: localhost/doc.html]";
    assertEquals(Arrays.asList(shown, shown, malformed, malformed), calls);
  }

  static void click(JLabel label) {
    // A single MOUSE_CLICKED at (1, 1) with a click count of 1. It is sent through dispatchEvent,
    // so the label's own listeners receive it before the method returns.
    label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }
}
