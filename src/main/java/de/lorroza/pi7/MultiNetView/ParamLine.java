package de.lorroza.pi7.MultiNetView;

import java.util.Vector;

/**
 * One bracketed S-expression of a parameter, split into its
 * top-level elements.
 */
public class ParamLine {

	private String sInfo;
	private Vector vSExp;
	          
	public Vector getSExp() {
		return vSExp;
	}
	
	/*
	 * Parses the first bracketed expression of the given text and
	 * returns the text following it.
	 */
	public String parseInfo(String sInformation) {
		
	  	vSExp = new Vector();
	  	sInfo = sInformation;
		initSExp();
				
		return sInfo;
	}

	/**
	 * Collects top-level elements split at spaces on bracket level 1. Nested expressions stay
	 * whole with their brackets, so "(a (b c) d)" gives "a", "(b c)", "d".
	 */
	private void initSExp() {
	  	StringBuffer sb = new StringBuffer();
	  	int nBrackets = 0;
	  	for (int i=0;i<sInfo.length();i++) {
	  		if (sInfo.charAt(i) == '(') {
  	  			if (nBrackets > 0) {
  	  				sb.append(sInfo.charAt(i));
  	  			}
  	  			nBrackets++;
  	  		} else if (sInfo.charAt(i) == ')') {
  	  			nBrackets--;
  	  			if (nBrackets == 0) {
  	  				// The rest after the matching bracket becomes the result of parseInfo.
  	  				sInfo = sInfo.substring(i+1);
  					if (sb.length()>0) {
  						vSExp.add(sb.toString().trim());
  					}
 	  				return;
  	  			} else {
  	  				sb.append(sInfo.charAt(i));
  	  			}
  	  		} else if ((sInfo.charAt(i) == ' ') && (nBrackets==1) && (sb.toString().trim().length()>0)) {
  	  			vSExp.add(sb.toString().trim());
  	  			sb = new StringBuffer();
  	  		} else if ((sInfo.charAt(i) != '\n') && (sInfo.charAt(i) != '\r')) {
  	  			sb.append(sInfo.charAt(i));
  	  		}
		}
	}
}
