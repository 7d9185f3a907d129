/*
 * Holds package-wide color constants as AWT Colors and six-digit hex strings, for the default,
 * unused, LHS, RHS-add and LHS/RHS-delete states.
 */
package de.lorroza.pi7.ReteView;

import java.awt.Color;

/**
 * class: ColorHelper
 * short description: provide color values
 */
class ColorHelper
{
	// color values: default, unused, LHS
    static final Color COLOR_DEFAULT 		= Color.black;
    static final Color COLOR_UNUSED  		= Color.gray;
    static final Color COLOR_LHS 	 		= Color.orange;
    /**
     * darker() scales the standard color's components down, giving a deeper shade.
     */
    static final Color COLOR_RHS_ADD 		= Color.green.darker();
	static final Color COLOR_LHS_RHS_DELETE	= Color.red.darker();
	
    /**
     * Text counterparts of the Color constants, paired by name.
     */
    static final String S_COLOR_DEFAULT 	 = "000000";
    static final String S_COLOR_UNUSED   	 = "C0C0C0";
    static final String S_COLOR_LHS      	 = "FFCB00";
    static final String S_COLOR_RHS_ADD		 = "00B200";
    static final String S_COLOR_LHS_RHS_DELETE 	 = "B50000";
}
