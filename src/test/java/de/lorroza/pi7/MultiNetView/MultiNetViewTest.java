/*
 * Drives the MultiNetView frame through File > Open from end to end. open runs the menu action on
 * its own thread, polls the open windows every 50 ms until a file chooser shows, and approves a
 * file on the event thread. It then joins the action thread and waits for the layout. Tests read
 * the graph panel's nodes and links and the plain text of the two panes. Files come from a
 * TemporaryFolder that JUnit creates and deletes around each test; sample.mn is read from the
 * working directory.
 */
package de.lorroza.pi7.MultiNetView;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiNetViewTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Writes content, encoded in the platform's default charset, to a new empty file in this test's
   * temporary folder.
   */
  File file(String content) throws Exception {
    File f = folder.newFile();
    Files.write(f.toPath(), content.getBytes());
    return f;
  }

  /** File > Open as a user does it: the menu's action, then the chooser's approval of the file. */
  static void open(MultiNetView mnv, File file) throws Exception {
    // The Open action does not return until the chooser closes, so it runs on its own thread while
    // this one finds and approves the chooser.
    Thread action = new Thread(() -> mnv.actionPerformed(
        new ActionEvent(mnv, ActionEvent.ACTION_PERFORMED, "Open")));
    action.start();
    JFileChooser chooser = null;
    // The poll has no time limit of its own; only a test's timeout bounds it if no chooser
    // appears.
    while (chooser == null) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        // A chooser dialog is recognised by a JFileChooser as the first component of its content
        // pane. isShowing skips dialogs that have already closed.
        if (w instanceof JDialog && w.isShowing()
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
          chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
        }
      }
    }
    // chooser is reassigned in the loop, so it is copied to a final local that the lambda below
    // can capture.
    final JFileChooser fc = chooser;
    // Selection and approval run on the event thread, as Swing requires; approving closes the
    // dialog and lets the action thread go on.
    SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
    // Joining first ensures the file has been read before the layout is awaited.
    action.join();
    mnv.mnvp.gpanel.stop(); // waits for the layout
  }

  /** The text a pane shows, without its HTML. */
  static String shown(JEditorPane pane) throws Exception {
    // Reading the document model instead of getText drops the HTML tags and leaves only the
    // rendered text.
    return pane.getDocument().getText(0, pane.getDocument().getLength());
  }

  @Test
  public void openDrawsTheSampleListsItsLinksAndSetsTheHeader() throws Exception {
    MultiNetView mnv = new MultiNetView("test");
    open(mnv, new File("sample.mn"));
    JGemPanel gp = mnv.mnvp.gpanel;
    // findNode looks a node up by label and returns its index in nodes.
    assertEquals(6, gp.nodes.size());
    assertEquals(5, gp.links.size());
    Node dog = (Node) gp.nodes.get(gp.findNode("dog"));
    Node animal = (Node) gp.nodes.get(gp.findNode("animal"));
    assertTrue("laid out", dog.pos.distance(animal.pos) > 1);
    String text = shown(mnv.mnvp.jepMultiNet);
    assertTrue(text, text.contains("(SUB dog animal categ situa)"));
    assertTrue(text, text.contains("(*ITMS pets hamster categ categ)"));
    // A file holds no sentence, so the pane shows a dash and the id 1.
    assertEquals("- (1)", shown(mnv.mnvp.jepSentence).trim());
    mnv.dispose();
  }

  @Test
  public void filterTakesDirectoriesAndMnFilesOnly() {
    MultiNetFilter filter = new MultiNetFilter();
    assertTrue(filter.accept(new File("src")));
    assertTrue(filter.accept(new File("net.mn")));
    assertTrue(filter.accept(new File("NET.MN")));
    assertFalse(filter.accept(new File("net.mnx")));
    assertFalse(filter.accept(new File("pom.xml")));
  }

  @Test(timeout = 20000)
  public void openTakesAFileEndingInSpacesOrInAnUnclosedEntry() throws Exception {
    MultiNetView mnv = new MultiNetView("test");
    // Blanks after the last entry, and a last entry whose parenthesis never closes, must both
    // leave just the one SUB link. The timeout catches a parse that never ends.
    open(mnv, file("(SUB dog animal categ situa) \t\n  "));
    assertEquals(1, mnv.mnvp.gpanel.links.size());
    open(mnv, file("(SUB dog animal categ situa) (AGT bark"));
    assertEquals(1, mnv.mnvp.gpanel.links.size());
    mnv.dispose();
  }

  @Test
  public void openReadsAnEntryWrappedOverTwoLines() throws Exception {
    MultiNetView mnv = new MultiNetView("test");
    open(mnv, file("(SUB dog\n  animal categ situa)\n"));
    assertEquals("(SUB dog animal categ situa)", shown(mnv.mnvp.jepMultiNet).trim());
    mnv.dispose();
  }

  @Test
  public void openingASecondFileReplacesTheFirst() throws Exception {
    MultiNetView mnv = new MultiNetView("test");
    JGemPanel gp = mnv.mnvp.gpanel;
    // Gives the panel a size, so screenCoord and the mouse hit tests have a screen to map onto.
    gp.setBounds(0, 0, 600, 480);
    open(mnv, new File("sample.mn"));
    // The last sample node is selected before the second open. Afterwards the panel must hold only
    // the new file's two nodes, and pressing and dragging must act on them.
    gp.mousePressed(at(gp, gp.nnodes - 1));
    assertEquals(gp.nnodes - 1, gp.nodesel);

    open(mnv, file("(SUB cat animal categ situa)"));
    assertEquals(2, gp.nodes.size());
    assertEquals("(SUB cat animal categ situa)", shown(mnv.mnvp.jepMultiNet).trim());
    gp.mousePressed(at(gp, 1));
    assertEquals(1, gp.nodesel);
    gp.mouseDragged(RulesTest.mouse(gp, 30, 40));
    // After the drag, the node's screen position sits exactly under the pointer.
    assertEquals(0, gp.screenCoord(((Node) gp.nodes.get(1)).pos).distance(30, 40), 1e-9);
    mnv.dispose();
  }

  /** A mouse event on the screen position of node i. */
  static MouseEvent at(JGemPanel gp, int i) {
    // The int casts truncate, so the event lands within one pixel of the node's screen point.
    Point2D.Double p = gp.screenCoord(((Node) gp.nodes.get(i)).pos);
    return RulesTest.mouse(gp, (int) p.x, (int) p.y);
  }
}
