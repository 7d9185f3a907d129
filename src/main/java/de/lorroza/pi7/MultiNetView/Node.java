package de.lorroza.pi7.MultiNetView;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Point2D;

/**
A node as part of the graph.

@see Link
*/
class Node {
  /** Node position */
  Point2D.Double pos;
  Point2D.Double ofrc;
  /** Number of links this node is part of. */
  int numlinks;
  /** Array of node indexes that this node is linked to. */
  int[] nodelinks;
  int adjnodeptr;
  int[] adjnodes;
  /** Node name */
  String label;
  /**
   * quant and card start empty, so getToolTipText can call length() on them.
   */
  String quant = new String();
  String card = new String();
  String etype;
  String sort;	
  String gener;
  String base;
  String refer;
  String orth;
  float[] degs;
  double ang;
  int degree;
  boolean positioned;
  int level;
  double temp;
  int select;
  boolean visible;
  boolean focus;
  boolean fixed;
  boolean boSelected;

  /**
   Creates a visible, unselected node at position (0,0)
   without links.
  */
  public Node() {
    pos = new Point2D.Double();
    ofrc = new Point2D.Double();
    ofrc.x = 0.0;
    ofrc.y = 0.0;
    numlinks = 0;
    nodelinks = null;
    select = 0;
    boSelected = false;
    focus = false;
    visible = true;
  }
  
  public boolean isVisible() {
  	return visible;
  }

  public void setVisible(boolean flag) {
  	visible = flag;
  }

  /**
   * A hidden node has an empty tooltip. quant and card are appended only when non-empty: label "x"
   * with quant "one" gives "x [quant=one]".
   */
  public String getToolTipText() {
  	if (!isVisible()) {
  		return "";
  	}
	StringBuffer sb = new StringBuffer();
    sb.append(label);
	if (quant.length()>0) {
		sb.append(" [quant="+quant+"]");
	}    	    	
	if (card.length()>0) {
		sb.append(" [card="+card+"]");
	}    	    	
	return sb.toString();		    	
  }
  
  /**
   * The dot has diameter 6 × magnification and is centred on the screen position; at magnification
   * 1 that is 6 px. The label starts two diameters right of the dot's left edge. A focused node
   * gets a ring 2 px outside the dot.
   */
  public void drawNode(Graphics g,JGemPanel gp,FontMetrics fm) {
	  
	 Point2D.Double xy = gp.screenCoord(pos);
	 int r = (int)(gp.magnification*6D);
	 int x = (int)(xy.x - (r/2));
	 int y = (int)(xy.y - (r/2));
	 int asc = fm.getAscent();
	 
		g.setColor(ColorHelper.COLOR_DEFAULT);
		g.fillOval(x,y,r,r);

	 if (focus) {
		g.drawOval(x-2,y-2,r+4,r+4);
	 }

	g.drawString(label,x+(2*r),y+(asc/2));
	
  }
}
