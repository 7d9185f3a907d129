/*
 * Unit tests for the rules beneath the viewer, each run on a small hand-built input. ParamLine and
 * ParamHelper split s-expression text, and MultiNetViewPanel.initData turns entries into the
 * JGemPanel's nodes and links. LayoutAlgorithm positions the nodes. JGemPanel maps model positions
 * to the screen under magnification and rotation, hit-tests nodes and links, and hides items on
 * Delete. The helper node looks a node up by label, and mouse, also used by MultiNetViewTest,
 * builds a press at a point.
 */
package de.lorroza.pi7.MultiNetView;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/** The rules that File > Open, the Graph tab and the Text tab rest on. */
public class RulesTest {

  static Node node(JGemPanel gp, String label) {
    return (Node) gp.nodes.get(gp.findNode(label));
  }

  @Test
  public void paramLineSplitsTopLevelElementsAndReturnsTheRest() {
    ParamLine pl = new ParamLine();
    // parseInfo reads one parenthesised group and splits its top level at runs of spaces, keeping
    // nested groups whole. It returns the text after the closing parenthesis, leading space
    // included.
    assertEquals(" (next)", pl.parseInfo("(a  (b c) d) (next)"));
    assertEquals(Arrays.asList("a", "(b c)", "d"), pl.getSExp());
    pl = new ParamLine();
    pl.parseInfo("(SUB a   b k1 k2)");
    assertEquals(Arrays.asList("SUB", "a", "b", "k1", "k2"), pl.getSExp());
    // ParamHelper.parseInfo repeats this over the whole string, giving one ParamLine per group
    // even when no space separates the groups.
    Vector lines = ParamHelper.parseInfo("(x y)(z w)");
    assertEquals(2, lines.size());
    assertEquals(Arrays.asList("z", "w"), ((ParamLine) lines.get(1)).getSExp());
  }

  @Test
  public void setEdgesHandlesEachKindOfEntry() {
    MultiNetViewPanel mnvp = new MultiNetViewPanel();
    mnvp.createGUI();
    // Lowercase relation names come out uppercase. focus, quant and card only mark or annotate x.
    // $val adds a node labelled "3 kg" from its last two elements. *itms links a to b and to c.
    // $expr and the unknown entry add no node.
    mnvp.initData("(focus x)(quant x one)(card x 2)($val x 3 kg)(*itms a b c t1 t2)"
        + "(sub x y k1 k2)($expr x e)(odd entry)", "1", "s");
    JGemPanel gp = mnvp.gpanel;
    Node x = node(gp, "x");
    assertTrue(x.focus);
    // The tooltip lists quant and card after the label, each in brackets as name=value.
    assertEquals("x [quant=one] [card=2]", x.getToolTipText());
    assertEquals(6, gp.nodes.size()); // x, "3 kg", a, b, c, y
    assertEquals(4, gp.links.size());
    Link val = (Link) gp.links.get(0);
    assertEquals("$VAL", val.label);
    assertEquals("3 kg", ((Node) gp.nodes.get(val.dst)).label);
    // Link 2 runs from the first item, a, to the third, c, and carries the last element, t2, as
    // ktype2.
    Link toC = (Link) gp.links.get(2);
    assertEquals("*ITMS", toC.label);
    assertEquals(gp.findNode("a"), toC.src);
    assertEquals(gp.findNode("c"), toC.dst);
    assertEquals("t2", toC.ktype2);
    // A link's tooltip shows its label and both ktypes in brackets.
    assertEquals("SUB [ktype1=k1] [ktype2=k2]", ((Link) gp.links.get(3)).getToolTipText());
  }

  @Test
  public void layoutSpreadsTheGraphAroundTheOriginAndCools() {
    JGemPanel gp = new JGemPanel();
    gp.addLink("SUB", "h", "a", "", "");
    gp.addLink("SUB", "h", "b", "", "");
    gp.addLink("SUB", "h", "c", "", "");
    gp.addLink("SUB", "c", "d", "", "");
    LayoutAlgorithm la = new LayoutAlgorithm(gp.nodes, gp.links);
    la.run();
    // run returns on the calling thread. Stopping before stp_step shows the loop ended by cooling,
    // not by using up its steps.
    assertTrue("stopped by temperature", la.cur_step < la.stp_step);
    double minx = 1e9, maxx = -1e9, miny = 1e9, maxy = -1e9;
    for (Object o : gp.nodes) {
      Point2D.Double p = ((Node) o).pos;
      minx = Math.min(minx, p.x); maxx = Math.max(maxx, p.x);
      miny = Math.min(miny, p.y); maxy = Math.max(maxy, p.y);
    }
    // The bounding box is centred on the origin, so the minimum and maximum cancel on each axis.
    assertEquals(0, minx + maxx, 1e-9);
    assertEquals(0, miny + maxy, 1e-9);
    Point2D.Double h = node(gp, "h").pos;
    double far = h.distance(node(gp, "d").pos);
    for (String leaf : new String[] {"a", "b", "c"}) {
      double near = h.distance(node(gp, leaf).pos);
      // The direct neighbours of h lie more than 10 units from it, yet closer than d, which hangs
      // one link further out, off c.
      assertTrue(leaf + " " + near, near > 10 && near < far);
    }
  }

  @Test
  public void stopEndsTheRunnerAndTheLayoutWhileItIsStillGoing() throws Exception {
    JGemPanel gp = new JGemPanel();
    for (int i = 0; i < 500; i++) {
      gp.addLink("SUB", "a" + i, "b" + i, "", ""); // laid out in seconds
    }
    // Threads alive before start are recorded, so only threads created by start are checked
    // afterwards.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    gp.start();
    Thread.sleep(100);
    gp.stop();
    Thread.sleep(200);
    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
      for (StackTraceElement f : e.getValue()) {
        // The test fails if a thread created by start still has a run frame in a de.lorroza.pi7
        // class 200 ms after stop.
        assertFalse(f.toString(), !before.contains(e.getKey()) && f.getMethodName().equals("run")
            && f.getClassName().startsWith("de.lorroza.pi7"));
      }
    }
  }

  @Test
  public void screenMappingAndHitTestsFollowMagnifyAndRotate() {
    JGemPanel gp = new JGemPanel();
    gp.setBounds(0, 0, 200, 100);
    gp.addLink("SUB", "a", "b", "", "");
    node(gp, "a").pos.setLocation(10, 20);
    node(gp, "b").pos.setLocation(-30, 20);
    // With the panel 200 by 100 and magnification 2, a at (10, 20) maps to (140, 70). A rotation
    // of 90 then moves it to (80, 90).
    gp.setMagnification(2);
    assertEquals(new Point2D.Double(140, 70), gp.screenCoord(node(gp, "a").pos));
    gp.setRotation(90);
    assertEquals(new Point2D.Double(80, 90), gp.screenCoord(node(gp, "a").pos));
    gp.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());

    assertEquals(0, gp.findNode(89, 90));   // within 5 x 2 pixels
    // At x 90 the point is 10 pixels right of a's screen x of 80, outside the hit area; (80, 60)
    // is 30 pixels above it.
    assertEquals(-1, gp.findNode(90, 90));
    assertEquals(-1, gp.findNode(80, 60));
    // b maps to (160, 90): the link runs along y = 90 between the two nodes
    assertEquals(0, gp.findLink(120, 94));
    // A point 4 pixels off the line still hits the link; a point 6 pixels off does not.
    assertEquals(-1, gp.findLink(120, 96));

    // dragging the pressed node maps the pointer back through the rotation
    gp.mousePressed(mouse(gp, 81, 91));
    // A press at (81, 91), one pixel off a's screen point, selects node 0.
    assertEquals(0, gp.nodesel);
    gp.mouseDragged(mouse(gp, 120, 50));
    // Even under rotation and magnification, the dragged node ends exactly under the pointer.
    assertEquals(0, gp.screenCoord(node(gp, "a").pos).distance(120, 50), 1e-9);
  }

  static MouseEvent mouse(JGemPanel gp, int x, int y) {
    // The same press event also serves for drags, because the handlers are called directly rather
    // than dispatched.
    return new MouseEvent(gp, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
  }

  @Test
  public void deleteKeyHidesTheSelectedNodeWithItsLinksOrTheSelectedLink() {
    JGemPanel gp = new JGemPanel();
    // The panel must take keyboard focus and listen to its own keys, or Delete would never reach
    // keyPressed.
    assertTrue(gp.isFocusable() && Arrays.asList(gp.getKeyListeners()).contains(gp));
    gp.setBounds(0, 0, 200, 200);
    gp.addLink("SUB", "a", "b", "", "");
    gp.addLink("SUB", "b", "c", "", "");
    gp.addLink("SUB", "c", "d", "", "");
    // screen positions a (20, 100), b (100, 100), c (180, 100), d (100, 180)
    node(gp, "a").pos.setLocation(0, -80);
    node(gp, "c").pos.setLocation(0, 80);
    node(gp, "d").pos.setLocation(80, 0);
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    gp.paint(image.getGraphics());
    KeyEvent delete = new KeyEvent(gp, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);

    gp.mousePressed(mouse(gp, 50, 100)); // link a-b, then node d
    // The second press replaces the link selection with node d. Delete then hides d together with
    // link c-d, index 2.
    gp.mousePressed(mouse(gp, 100, 180));
    gp.keyPressed(delete);
    assertFalse(node(gp, "d").isVisible() || ((Link) gp.links.get(2)).isVisible());
    // A hidden node can no longer be hit: pressing there selects nothing, and link a-b is
    // untouched.
    gp.mousePressed(mouse(gp, 100, 180));
    assertEquals(-1, gp.nodesel);
    assertEquals(-1, gp.linksel);
    assertTrue(((Link) gp.links.get(0)).isVisible());
    gp.paint(image.getGraphics());
    // After repainting, d's former spot is white, so the hidden node is no longer drawn.
    assertEquals(0xFFFFFF, image.getRGB(100, 180) & 0xFFFFFF);

    gp.mousePressed(mouse(gp, 130, 100)); // link b-c
    // Deleting a link hides only that link and clears the link selection; its end nodes and the
    // other links stay visible.
    gp.keyPressed(delete);
    assertFalse(((Link) gp.links.get(1)).isVisible());
    assertEquals(-1, gp.linksel);
    assertTrue(((Link) gp.links.get(0)).isVisible() && node(gp, "b").isVisible() && node(gp, "c").isVisible());
  }
}
