/*
 * Represents a graph edge between two node indices as a Line2D, with a label and two optional type
 * strings for its tooltip. drawLink maps both node positions to screen coordinates through the
 * panel, writes the label beside the midpoint, draws the shaft and a filled arrowhead at the dst
 * end, and stores the drawn shaft as this shape's geometry.
 */
package de.lorroza.pi7.MultiNetView;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

class Link extends Line2D.Double
{
    String label;
    String ktype1;
    String ktype2;
    int src, dst;
    boolean visible = true;
    boolean boSelected = false;

    public Link()
    {
        super();
    }

    public boolean isVisible(){ return visible; }

    public void setVisible(boolean flag){ visible = flag; }

    /**
     * Invisible links give an empty tooltip; type parts are added only when non-empty, and ktype1
     * and ktype2 must be non-null.
     */
    public String getToolTipText()
    {
        if (!visible) return "";
        StringBuffer sb = new StringBuffer();
        sb.append(label);
        if (ktype1.length() > 0) { sb.append(" [ktype1=" + ktype1 + "]"); }
        if (ktype2.length() > 0) { sb.append(" [ktype2=" + ktype2 + "]"); }
        return sb.toString();
    }

    public void drawLink (Graphics g, JGemPanel gp, FontMetrics fm)
    {
        Point2D.Double xy1 = gp.screenCoord (((Node )gp.nodes.get(src)).pos);
        Point2D.Double xy2 = gp.screenCoord (((Node )gp.nodes.get(dst)).pos);

        // hl is negative, so offsets point back from the tip: the barbs are the unit direction
        // rotated by -0.4 and +0.4 rad times 10·magnification, and exy3 lies 7.5·magnification
        // back on the axis, forming the notch of a four-point arrowhead.
        double se = 0.389418342308651; //sin(0.4)
        double ce = 0.921060994002885; //cos(0.4)
        double hl = -10.0 * gp.magnification;
        double of = 2.5 * gp.magnification;
        int exy1x, exy1y, exy2x, exy2y, exy3x, exy3y;

        double ax = xy2.x-xy1.x, ay = xy2.y-xy1.y, l = xy1.distance (xy2);
        double axl = LayoutAlgorithm.divide(ax, l), ayl = LayoutAlgorithm.divide(ay, l);
        double axs = axl * se, ays = ayl * se;
        double axc = axl * ce, ayc = ayl * ce;
        int xy1x = (int) xy1.x, xy1y = (int) xy1.y;
        int xy2x = (int) xy2.x, xy2y = (int) xy2.y;

        // Tip pulled back 4·magnification from the dst position along the link.
        xy2x += (int) (axl * -4 * gp.magnification); xy2y += (int) (ayl * -4 * gp.magnification);
        exy1x = (int) ((ays+axc)*(hl));     exy1y = (int) ((ayc-axs)*(hl));
        exy2x = (int) ((axc-ays)*(hl));     exy2y = (int) ((ayc+axs)*(hl));
        exy3x = (int) ((axl)*(hl+of));      exy3y = (int) ((ayl)*(hl+of));

        int asc = fm.getAscent ();
        int w = fm.stringWidth(label)+8, h1 = fm.getHeight()+4;
        int x = (int)((xy1.x + xy2.x)/2), y = (int)((xy1.y + xy2.y)/2);

        g.setColor(ColorHelper.COLOR_DEFAULT);
        // With w = width + 8, x - w + 4 ends the text 4 px left of the midpoint, and the y term
        // centres the text's height on it.
        g.drawString(label,x-w+4, y-(h1-4)/2+asc);
        // The shaft ends at the notch rather than the tip, and this shape's line takes the screen
        // coordinates of the last draw.
        setLine(xy1x,xy1y,xy2x+exy3x, xy2y+exy3y);
        g.drawLine (xy1x,xy1y,xy2x+exy3x, xy2y+exy3y);
        int[] xs = {xy2x,xy2x+exy1x,xy2x+exy3x,xy2x+exy2x};
        int[] ys = {xy2y,xy2y+exy1y,xy2y+exy3y,xy2y+exy2y};
        g.fillPolygon (xs, ys, 4);
    }
}
