package de.lorroza.pi7.MultiNetView;

import java.util.Vector;

/**
 * Utility class to parse a configuration parameter into its
 * bracketed lines.
 */
public class ParamHelper {
	
  /**
   * Splits the text into consecutive bracketed expressions, one ParamLine each. Empty input yields
   * an empty Vector; text after the last complete expression is left out.
   */
  public static Vector parseInfo(String sInfo) {
	  Vector v = new Vector();
  	  while (sInfo.length()>0) {
  	  	 ParamLine pl = new ParamLine();
  	  	 String sRest = pl.parseInfo(sInfo);
  	  	 if (sRest.equals(sInfo)) break;
  	  	 sInfo = sRest;
  	  	 v.add(pl);
  	  }
  	  return v;
  }
}
