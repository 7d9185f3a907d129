/*
 * Holds one color per drawing role, once as an AWT Color object and once as a six-digit hex
 * string.
 */
package de.lorroza.pi7.MultiNetView;

import java.awt.Color;

class ColorHelper 
{
  static final Color COLOR_DEFAULT = Color.black;
  static final Color COLOR_UNUSED = Color.gray;
  static final Color COLOR_LHS = Color.orange;
  static final Color COLOR_RHS_ADD = Color.green.darker();
  static final Color COLOR_LHS_RHS_DELETE = Color.red.darker();
  
  /**
   * Text forms with the same role names, for uses that need a string rather than a Color.
   */
  static final String S_COLOR_DEFAULT = "000000";
  static final String S_COLOR_UNUSED = "808080";
  static final String S_COLOR_LHS = "FFCB00";
  static final String S_COLOR_RHS_ADD = "00B200";
  static final String S_COLOR_LHS_RHS_DELETE = "B50000";
}
