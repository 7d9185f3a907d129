package de.lorroza.pi7.MultiNetView;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MultiNetViewTest {

  /** File > Open as a user does it: the menu's action, then the chooser's approval of the file. */
  static void open(MultiNetView mnv, File file) throws Exception {
    Thread action = new Thread(() -> mnv.actionPerformed(
        new ActionEvent(mnv, ActionEvent.ACTION_PERFORMED, "Open")));
    action.start();
    JFileChooser chooser = null;
    while (chooser == null) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
          chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
        }
      }
    }
    final JFileChooser fc = chooser;
    SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
    action.join();
    mnv.mnvp.gpanel.stop(); // waits for the layout
  }

  /** The text a pane shows, without its HTML. */
  static String shown(JEditorPane pane) throws Exception {
    return pane.getDocument().getText(0, pane.getDocument().getLength());
  }

  @Test
  public void openDrawsTheSampleListsItsLinksAndSetsTheHeader() throws Exception {
    MultiNetView mnv = new MultiNetView("test");
    open(mnv, new File("sample.mn"));
    JGemPanel gp = mnv.mnvp.gpanel;
    assertEquals(6, gp.nodes.size());
    assertEquals(5, gp.links.size());
    Node dog = (Node) gp.nodes.get(gp.findNode("dog"));
    Node animal = (Node) gp.nodes.get(gp.findNode("animal"));
    assertTrue("laid out", dog.pos.distance(animal.pos) > 1);
    String text = shown(mnv.mnvp.jepMultiNet);
    assertTrue(text, text.contains("(SUB dog animal categ situa)"));
    assertTrue(text, text.contains("(*ITMS pets cat categ categ)"));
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
}
