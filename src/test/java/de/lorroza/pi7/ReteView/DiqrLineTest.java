/*
 * Checks DiqrLine.parseInfo on a parenthesised DIQR group followed by bracketed line info that
 * wraps over a line break.
 */
package de.lorroza.pi7.ReteView;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DiqrLineTest {

  @Test
  public void parsesTheDiqrGroupAndTheNestedEntriesOverALineBreak() {
    DiqrLine line = new DiqrLine();
    // The returned rest is empty even though [v] follows, and the line break inside [y z] becomes
    // a space.
    assertEquals("", line.parseInfo("(from (a b) (c d))\n[x [y\n z]  w   u] [v]"));
    assertEquals(Arrays.asList("(from (a b) (c d))"), line.getDiqr());
    assertEquals(Arrays.asList("x", "[y z]", "w", "u"), line.getLineInfo());
  }
}
