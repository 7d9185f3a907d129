/*
 * Turns the net-structure parameter into the graph panel's nodes and links and mirrors those links
 * as an HTML listing in the panel's text tab. init first rebuilds the graph through setEdges, then
 * rebuilds the listing from the panel's link list, so the text follows the graph. Both steps use
 * the panel's fields directly, so the panel's createGUI must have run before init.
 */
package de.lorroza.pi7.MultiNetView;

import java.util.Enumeration;
import java.util.Vector;

public class RVController {

	static final String HEADER = "<HTML><HEAD></HEAD><BODY>";
	static final String FOOTER = "</BODY></HTML>";

	MultiNetViewPanel mnvp;
	
	public RVController(MultiNetViewPanel mnvp) {
		this.mnvp = mnvp;
	}
	
	public int init(String sNetStruct) {
		setEdges(sNetStruct);
		updateMultiNet();
		return 1;
	}

	public void updateMultiNet() {
		StringBuffer sb = new StringBuffer();
		sb.append(HEADER);
	  	// Each link's src and dst are indexes into the panel's node list; a link prints as (label
	  	// source destination), and its two types follow only when the first type is non-empty.
	  	Enumeration e = mnvp.gpanel.links.elements();
	  	while (e.hasMoreElements()) {
	  		Link link = (Link)e.nextElement();
	  		sb.append("(");
	  		sb.append(link.label);
	  		sb.append(" ");
	  		sb.append(((Node)mnvp.gpanel.nodes.get(link.src)).label);
	  		sb.append(" ");
	  		sb.append(((Node)mnvp.gpanel.nodes.get(link.dst)).label);
	  		if (link.ktype1.length()>0) {
	  			sb.append(" ");
	  			sb.append(link.ktype1);
	  			sb.append(" ");
	  			sb.append(link.ktype2);
	  		}
	  		sb.append(")");
	  		sb.append("<br>");
	  	}
	  	sb.append(FOOTER);
	  	mnvp.jepMultiNet.setText(sb.toString());
	  	// Moves the caret to the start so the scroll pane shows the top of the listing.
	  	mnvp.jepMultiNet.setCaretPosition(0);
	}
	
    private int setEdges(String sEdges) {

        // The graph panel is stopped and emptied before the new nodes and links are added.
        mnvp.gpanel.stop();
        mnvp.gpanel.clear();

		// Each line is an S-expression whose first element selects the kind of entry.
		Vector vInfos = ParamHelper.parseInfo(sEdges);
		
	  	int nMax = 1;
	  	Enumeration e = vInfos.elements();
	  	while (e.hasMoreElements()) {
	  		ParamLine pl = (ParamLine)e.nextElement();
	  		Vector v = pl.getSExp();

	  		// The kind is upper-cased before it is compared, so link labels reach the graph panel
	  		// in upper case; every line needs at least two elements, or Vector.get throws.
	  		String link_label = ((String)v.get(0)).toUpperCase();
	  		String src_label = (String)v.get(1);
	  		if (link_label.compareToIgnoreCase("focus") == 0) {
	  			mnvp.gpanel.setFocus(src_label);
	  		} else if (link_label.compareToIgnoreCase("quant") == 0) {
				String quant = (String)v.get(2);
				mnvp.gpanel.setQuant(src_label,quant);
	  		} else if (link_label.compareToIgnoreCase("card") == 0) {
				String card = (String)v.get(2);
				mnvp.gpanel.setCard(src_label,card);
	  		} else if (link_label.compareToIgnoreCase("$expr") == 0) {
				System.out.println("TODO: add support of "+link_label);
	  		} else if (link_label.startsWith("*")) {
				// For a function line every element between the source and the last two is a
				// destination: with (*F a b c t1 t2), vDst is [b, c] and i ends at 4, giving t1
				// and t2 as types; with four elements the loop is skipped and i stays 2.
				int i = 2;
	            Vector vDst = new Vector();
	  			for (i=2;i<v.size()-2;i++) {
	  				vDst.add(v.get(i));
	  			}
	  			String ktype1 = (String)v.get(i);
	  			String ktype2 = (String)v.get(i+1);
	  			mnvp.gpanel.addFunction(link_label,src_label,vDst,ktype1,ktype2);
	  		} else if (link_label.compareToIgnoreCase("$val") == 0) {
	  			// All elements after the source are joined by spaces into one destination label,
	  			// and the link gets empty types.
	  			StringBuffer sb = new StringBuffer();
	  			for (int i=2;i<v.size();i++) {
		  			if (sb.length() > 0)
		  				sb.append(" ");
	  				sb.append(v.get(i));
	  			}
	  			mnvp.gpanel.addLink(link_label,src_label,sb.toString(),"","");
	  		} else if (v.size() == 5) {
		  		String dst_label = (String)v.get(2);
		  		String categ = (String)v.get(3);
		  		String situa = (String)v.get(4);
		  		mnvp.gpanel.addLink(link_label,src_label,dst_label,categ,situa);  		    	  			
  			} else {
  				System.out.println("* other infos found: "+v);
  			}
	  	}
	  	return nMax;
    }
}
