/*
 * Holds a graph of labeled nodes and links in two vectors and shows it in a Swing panel. Nodes are
 * found or created by label through insertNode, and each link stores the vector indexes of its two
 * end nodes, so deleting only hides entries and nothing leaves the vectors until clear(). Screen
 * positions come from screenCoord, which rotates, scales and centers a node's layout position in
 * the current panel size; mouseDragged inverts it to move the selected node. mousePressed sets the
 * selection fields that the key handlers then act on.
 */
package de.lorroza.pi7.MultiNetView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel that draws Node and Link objects and lets the user select and drag nodes, and insert
 * (Insert), delete (Delete) and rename (F2) them; layout runs on threads created by start() and
 * run().
 */
class JGemPanel extends JPanel
    implements Runnable, MouseMotionListener, MouseListener, KeyListener 
{
  /**
   * Node objects in insertion order; a node's index here is its identity for links, selection and
   * lookups.
   */
  Vector nodes;
  Vector links;

  /**
   * Kept equal to the vector sizes by addNode, addLink and clear; the search loops run up to these
   * counts.
   */
  int nnodes, nlinks;
  /**
   * Starting temperature for nodes created by addNode; it stays 0 until run() copies it from the
   * layout.
   */
  double max_temp;

  private Thread thread = null;
  /**
   * Unscaled preferred size; fr_x and fr_y hold it times the magnification, e.g. 600 at 1.5 gives
   * 900.
   */
  int base_fr_x = 600;
  int base_fr_y = 480;
  int fr_x = base_fr_x;
  int fr_y = base_fr_y;
  /**
   * Panel size cached by setBounds; half of it is the screen center used by screenCoord and
   * mouseDragged, so those need setBounds to have run first.
   */
  Dimension dsize;
  double magnification;
  int rotation;
  /**
   * Indexes of the selected node and link, -1 when none; mousePressed leaves at most one of them
   * set.
   */
  int nodesel = -1;
  int linksel = -1;
  MathHelper mh;

  public JGemPanel() 
  {
    nodes = new Vector();
    links = new Vector();
    magnification = 1.0;
    rotation = 0;
    fr_x = (int)(base_fr_x * magnification);
    fr_y = (int)(base_fr_y * magnification);
    mh = new MathHelper();

    setBackground(Color.white);
    addMouseMotionListener(this);
    addMouseListener(this);
    addKeyListener(this);
    // Needed so key events reach the panel; mousePressed also requests focus.
    setFocusable(true);
  }

  /**
   * Spans node centers only, hidden nodes included, in layout coordinates before rotation and
   * magnification.
   */
  public Dimension getBoundingBox()
  {
    double minx = Double.MAX_VALUE;
    double miny = Double.MAX_VALUE;
    double maxx = -Double.MAX_VALUE;
    double maxy = -Double.MAX_VALUE;
    
    for(int i=0;i<nnodes;i++)
    {
      Point2D.Double pos = ((Node)nodes.get(i)).pos;
      minx = Math.min(pos.x, minx);
      miny = Math.min(pos.y, miny);
      maxx = Math.max(pos.x, maxx);
      maxy = Math.max(pos.y, maxy);
    }
    Dimension dim = new Dimension();
    dim.setSize(maxx-minx, maxy-miny);
    return dim;
  }
  
  private void setBaseDimension(int x, int y)
  {
    base_fr_x = x;
    base_fr_y = y;
    fr_x = (int)(base_fr_x * magnification);
    fr_y = (int)(base_fr_y * magnification);
    revalidate();
  }
  
  public void setQuant(String name, String quant)
  {
    // insertNode creates the node when the label is new, so the value is stored either way.
    int i = insertNode(name);
    if(i!=-1)
    {
      ((Node)nodes.get(i)).quant = quant;
    }
  
  }
  
  public void setCard(String name, String card)
  {
    int i = insertNode(name);
    if(i!=-1)
    {
      ( (Node) nodes.get(i)).card = card;
    }
  
  }
  
  /**
   * Only the graph and selection are reset; magnification, rotation and any running thread stay.
   */
  public void clear()
  {
    nodes.clear();
    links.clear();
    
    nlinks = nnodes = 0;
    nodesel = linksel = -1;
  }

  private void delete()
  {
    System.out.println("*** Delete ***");
    // Links of the selected node are hidden along with it, then any selected link is hidden.
    removeSelectedNode();
    removeSelectedLink();

  }

  private void insert()
  {
    System.out.println("*** Insert ***");

    String inputValue = JOptionPane.showInputDialog("Please insert a value", "");
    if (inputValue != null)
    {
      // Lowercasing first means node and type tokens end up lowercase, while the link label is
      // raised to upper case.
      inputValue = inputValue.toLowerCase();
      // Splits on parentheses, spaces, quotes and line breaks; e.g. (sub "dog" "animal" a b) adds
      // link SUB from dog to animal with types a and b. Fewer than five tokens makes nextToken
      // throw NoSuchElementException.
      StringTokenizer ti = new StringTokenizer(inputValue,"() \"\r\n");
      String link_label=ti.nextToken().toUpperCase();
      String src_label=ti.nextToken();
      String dst_label=ti.nextToken();
      String ktype1 = ti.nextToken();
      String ktype2 = ti.nextToken();
      addLink(link_label,src_label,dst_label,ktype1,ktype2);
    }
  }

  private void renameSelectedNode()
  {
    if (nodesel==-1)
      return;
    String sValue = ( (Node) nodes.get(nodesel)).label;

    // Node labels are kept lowercase as insert stores them; findNode(String) compares exactly, so
    // case matters for later lookups.
    String inputValue = JOptionPane.showInputDialog("Please change the value", sValue);
    if (inputValue != null)
    {
      ((Node) nodes.get(nodesel)).label = inputValue.toLowerCase();
    }
  }

  private void renameSelectedLink()
  {
    if (linksel==-1)
      return;
    String sValue = ( (Link) links.get(linksel)).label;
    // Link labels stay upper case, the case insert gives them.
    String inputValue = JOptionPane.showInputDialog("Please change the value", sValue);
    if (inputValue != null)
    {
      ((Link) links.get(linksel)).label = inputValue.toUpperCase();
    }
  }

  void removeSelectedLink()
  {
    if (linksel!=-1)
    {
      ( (Link) links.get(linksel)).setVisible(false);
      linksel = -1;
    }
  }

  void removeSelectedNode()
  {
    if (nodesel!=-1)
    {
      
      Node n = (Node)nodes.get(nodesel);
      // Runs before nodesel is cleared because it needs the node's index.
      removeLinks(nodesel);
      nodesel = -1;
      n.setVisible(false);
      
    }
    
  }
  
  /**
   * Matches links by node index in either end; numlinks and degree of the nodes are left
   * unchanged.
   */
  void removeLinks(int nodeIndex)
  {
    // hide all links involving the vertex
    if(nodeIndex != -1)
    {
      Enumeration e = links.elements();
      while(e.hasMoreElements())
      {
        Link link = (Link) e.nextElement();
        if(link.src == nodeIndex || link.dst == nodeIndex) 
        {
          link.setVisible(false);
        }
      }
      
    }
  }
  
  void removeNode(Node n)
  {
  }
  public Dimension getPreferredSize()
  {
    // Scaled size, or the panel size once paint has overwritten fr_x and fr_y.
    return new Dimension(fr_x, fr_y);
  }

  public void mousePressed(MouseEvent event) 
  {
    requestFocusInWindow();
    // Nodes take precedence: links are searched only when no node is under the pointer. The old
    // link selection is dropped in either case.
    if ( nodesel != -1)
    {
      ((Node)nodes.get(nodesel)).boSelected = false;
    }
    nodesel = findNode(event.getX(), event.getY());
    if ( nodesel != -1)
    {
      ((Node)nodes.get(nodesel)).boSelected = true;
    }
    
    if ( linksel != -1)
    {
      ((Link)links.get(linksel)).boSelected = false;
    }
    
    if (nodesel==-1)
    {
      linksel = findLink(event.getX(), event.getY());
      if ( linksel != -1)
      {
        ((Link)links.get(linksel)).boSelected = true;
      }
    }
    else
    {
      linksel = -1;
    }
    repaint();
  }

  public void keyPressed(KeyEvent event)
  {
    // Handled keys fall through to repaint; any other key returns without one.
    switch (event.getKeyCode())
    {
      case KeyEvent.VK_INSERT: insert(); break;
      case KeyEvent.VK_DELETE: delete(); break;
      // mousePressed selects at most one of the two, so F2 opens at most one dialog.
      case KeyEvent.VK_F2: renameSelectedNode(); renameSelectedLink(); break;
      default: return;
    }
    repaint();
  }

  public void keyTyped(KeyEvent event){}
  public void keyReleased(KeyEvent event){}

  public void mouseClicked(MouseEvent event){}
  public void mouseReleased(MouseEvent event){}
  public void mouseEntered(MouseEvent event){}
  public void mouseExited(MouseEvent event){}

  public void mouseMoved(MouseEvent event) 
  {
    // Both are searched, but a node under the pointer wins for the tooltip.
    int nodeFocus = findNode(event.getX(), event.getY());
    int linkFocus = findLink(event.getX(), event.getY());
    
    if(nodeFocus != -1)
    {
      setToolTipText(((Node) nodes.get(nodeFocus)).getToolTipText());
    }
    else if (linkFocus != -1)
    {
      setToolTipText(((Link) links.get(linkFocus)).getToolTipText());
    }
    else
    {
      setToolTipText("");
    }
    
  }
  
  public void setMagnification(double dMagnification)
  {
    // E.g. base 600x480 at 1.5 gives a preferred size of 900x720; rotation does not affect size.
    magnification = dMagnification;
    fr_x = (int)(base_fr_x * magnification);
    fr_y = (int)(base_fr_y * magnification);
    revalidate();
  }
  
  public double getMagnification()
  {
    return magnification;
  }

  public void setRotation(int nRotation)
  {
    // Only stored; it takes effect on the next paint.
    rotation = nRotation;
  }
  
  public int getRotation()
  {
    return rotation;
  }

  public void mouseDragged(MouseEvent event)
  {
    if ( nodesel != -1)
    {
      // map the screen position back to layout coordinates (inverse of screenCoord)
      double nx = (event.getX()-dsize.width/2)/magnification;
      // Offset from the panel center divided by magnification, giving unrotated layout units.
      double ny = (event.getY()-dsize.height/2)/magnification;

      // The negated angle undoes screenCoord's rotation; the loop lifts negatives by 360, so
      // rotation 90 gives 270.
      int rot = -rotation;
      while (rot<0) rot = rot + 360;
      
      double len= Math.sqrt(nx*nx+ny*ny);
       
      double axl = LayoutAlgorithm.divide(nx, len);
      double ayl = LayoutAlgorithm.divide(ny, len);
      
      // At rotation 0 this sets pos.y to nx and pos.x to ny, the same axis swap screenCoord makes.
      // Example: panel 600x480, magnification 2, drag to (400,200) gives nx=50, ny=-20, so pos
      // becomes x=-20, y=50, which screenCoord maps back to (400,200).
      double cy = (axl * mh.cos_tab[rot]   - ayl * mh.sin_tab[rot])*len;
      double cx = (axl * mh.sin_tab[rot]   + ayl * mh.cos_tab[rot])*len;

      
      Node node = (Node)nodes.get(nodesel);
      node.pos.y = cy;
      node.pos.x = cx;
      repaint();
    }
  }

  /**
   * The panel size overwrites fr_x and fr_y, so getPreferredSize reports it until the
   * magnification or base size changes. Links are drawn before nodes so that nodes sit on top;
   * hidden ones are not drawn.
   */
  public void paint(Graphics g) 
  {
    super.paint(g);
    fr_x = dsize.width;
    fr_y = dsize.height;
    // One set of font metrics is shared by every link and node draw call.
    FontMetrics fm = g.getFontMetrics();

    // draw the links
    Enumeration e = links.elements();

    while (e.hasMoreElements())
    {
      Link link = (Link) e.nextElement();
      if (link.isVisible())
      {
        link.drawLink(g, this, fm);
      }
    }

    // draw the nodes
    Enumeration e1 = nodes.elements();

    while (e1.hasMoreElements()) 
    {
      Node node = (Node) e1.nextElement();
      if (node.isVisible())
      {
        node.drawNode(g, this, fm);
      }
    }
  }

  public synchronized void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);
     // Synchronized like screenCoord, so the two never run at once on this panel.
     dsize = getSize(null);
  }

  public int insertNode(String label)
  {
    // A label already present returns its index; addNode runs only for new labels.
    int i = findNode(label);

    if(i != -1) 
    {
      return i;
    }
    else
    {
      return addNode(label);
    }
  }

  public int findNode(String label) 
  {
    // Exact, case-sensitive match that also finds hidden nodes, so re-inserting a deleted label
    // returns its hidden node.
    for (int i = 0; i < nnodes; i++) 
    {
      if ( ( (Node) nodes.get(i)).label.equals(label))
      {
        return i;
      }
    }
    return -1;
  }
  
  void removeLink(int src, int dst) 
  {
    // Every link with this source and destination is hidden, not just the first. An end node is
    // hidden when its numlinks is 1, which this method does not lower.
    for (int i=0; i<nlinks; i++)
    {
      Link link = (Link)links.get(i);
      if ((link.src == src) && (link.dst == dst))
      {
        link.setVisible(false);
        
        Node node = (Node)nodes.get(link.src);
        if (node.numlinks==1)
          node.setVisible(false);
        node = (Node)nodes.get(link.dst);
        if (node.numlinks==1)
          node.setVisible(false);
      }
    }

  }
  
  int getLink(int src, int dst) 
  {
    // First link in that direction regardless of label or visibility; the reverse direction does
    // not match.
    for (int i=0; i<nlinks; i++)
    {
      Link link = (Link)links.get(i);
      if ((link.src == src) && (link.dst == dst))
      {
        return i;
      }
    }
    return -1;
  }
  int findLink(int px, int py) 
  {
    // Hit square of side 5 times magnification centered on the pointer, e.g. 10 pixels at
    // magnification 2; the first visible link touching it wins.
    double dRange = 5 * magnification;
    
    Rectangle2D.Double r2d = new Rectangle2D.Double(px-dRange/2, py-dRange/2, dRange, dRange);
    
    for (int i = 0; i < nlinks; i++)
    {
      if ( ( (Link) links.get(i)).isVisible() && ( (Link) links.get(i)).intersects(r2d))
      {
        return i;
      }
    }
    return -1;
  }

  int findNode(int px, int py) 
  {
    // Truncated to int and tested with strict <, so at magnification 1 a point within 4 pixels on
    // both axes hits, and at 1.5 bbox is 7. The first visible node in index order wins.
    int bbox = (int)(5 * magnification);

    for (int i = 0; i < nnodes; i++)
    {
      Point2D.Double pos2 = screenCoord( ( (Node) nodes.get(i)).pos);

      if ( ( (Node) nodes.get(i)).isVisible() && (Math.abs(px - pos2.x) < bbox)
           && (Math.abs(py - pos2.y) < bbox))
      {
        return i;
      }

    }

    return -1;
  }

  int addNode(String label)
  {
    // New nodes start at the layout origin, drawn at the panel center.
    Node n = new Node();
    n.label = label;
    n.degree = 0;
    n.pos.x = 0;
    n.pos.y = 0;

    nodes.add(n);
    n.temp = max_temp;

    // Returns the index before incrementing, which equals nodes.size()-1.
    return nnodes++;
  }

  void setFocus(String label)
  {
    int i = insertNode(label);

    if(i != -1) 
    {
      ((Node) nodes.get(i)).focus = true;
    }
  }

  int addLink(String label, String from, String to, String ktype1, String ktype2)
  {
    // A link with the same label ignoring case and the same source and destination is returned as
    // is, whatever its type strings and even if hidden.
    int nPos = findLink(label, from, to, ktype1, ktype2);
    if (nPos!=-1)
      return nPos;
    Link e = new Link();
    // insertNode creates missing end nodes, so both indexes are valid; a link from a node to
    // itself counts twice on that node.
    e.src = insertNode(from);
    e.dst = insertNode(to);
    e.ktype1 = ktype1;
    e.ktype2 = ktype2;
    e.label = label;
    ( (Node) nodes.get(e.src)).degree++;
    ( (Node) nodes.get(e.dst)).degree++;
    ( (Node) nodes.get(e.src)).numlinks++;
    ( (Node) nodes.get(e.dst)).numlinks++;

    links.add(e);

    nlinks++;

    // Same value as nlinks-1.
    return links.size()-1;
  }

  Vector addFunction(String label, String from, Vector vTo, String ktype1, String ktype2)
  {
    Vector vRet = new Vector();
    
    Enumeration e = vTo.elements();
    while(e.hasMoreElements())
    {
      String to = (String)e.nextElement();
      // One link per target, indexes returned in vTo order; existing links are reused.
      vRet.add(new Integer(addLink(label, from, to, ktype1, ktype2)));
    }
    return vRet;
  }

  private int findLink(String label, String from, String to, String ktype1, String ktype2)
  {
    int nSrc = findNode(from);
    int nDst = findNode(to);
  // If either end label is unknown no matching link can exist yet; no nodes are created here.
  if ((nSrc!=-1)&&(nDst!=-1))
    {
    Vector v = getAllLinks(label);
    Enumeration e = v.elements();
    while(e.hasMoreElements())
    {
      int id = ((Integer)e.nextElement()).intValue();
      Link link = (Link) links.get(id);
      if ((link.src == nSrc)&&(link.dst == nDst))
        return id;
    }
  }
  return -1;
    
  }

  private Vector getAllLinks(String linkLabel)
  {
    Vector v=new Vector();
    for (int i=0;i<nlinks;i++)
      if ((linkLabel.compareToIgnoreCase(((Link)links.get(i)).label))==0)
        v.add(new Integer(i));
    return v;
  }
  public synchronized Point2D.Double screenCoord(Point2D.Double pos)
  {
    Point2D.Double crd = new Point2D.Double();
    int rot = rotation;
    while (rot<0) rot = rot + 360;
   
    double len= Math.sqrt(pos.x*pos.x+pos.y*pos.y);
       
    // The x component feeds ayl and y feeds axl, so at rotation 0 screen x follows pos.y and
    // screen y follows pos.x. Example: panel 600x480, magnification 1, pos (10,20) gives
    // (320,250).
    double ayl = LayoutAlgorithm.divide(pos.x, len);
    double axl = LayoutAlgorithm.divide(pos.y, len);
      
    double x = (axl * mh.cos_tab[rot]   - ayl * mh.sin_tab[rot])*len;
    double y = (axl * mh.sin_tab[rot]   + ayl * mh.cos_tab[rot])*len;
    
    crd.x = dsize.width/2 + x*magnification;
    crd.y =  dsize.height/2 + y*magnification;
    return crd;
  }

  /**
   * Repaints every 10 ms while do_layout is set. After each pass the base size becomes the
   * bounding box plus a 10-unit margin, repeated for as long as the layout thread is alive. An
   * interrupt (from stop) ends the layout and this thread.
   */
  public void run()
  {
    // The layout thread works on the same vectors, so positions change while paint reads them.
    LayoutAlgorithm la = new LayoutAlgorithm(nodes, links);
    // Copied so that nodes created later by addNode start at the layout's temperature.
    max_temp = la.max_temp;
    Thread t = new Thread(la);

    t.start();

    while(t.isAlive()) 
    {
      try 
      {
        while(la.do_layout) 
        {
          Thread.sleep(10);
          repaint();
        }
        Dimension d = getBoundingBox();
        // Height goes to x and width to y because screenCoord draws pos.y horizontally and pos.x
        // vertically; a box 200 wide and 100 high gives base 110 by 210.
        setBaseDimension((int)d.getHeight()+10, (int)d.getWidth()+10);
        repaint();
      } 
      catch(InterruptedException ex) 
      {
        System.out.println("run -> " + ex.getMessage());
        // Stops the layout loop, since interrupting this thread does not reach t.
        la.do_layout = false;
        break;
      }
    }

    t = null;
  }
  

  public void start()
  {
    // Only one painter thread at a time; a second call is ignored until stop clears the field.
    if (thread == null) 
    {
      thread = new Thread(this);
      thread.start();
    }
  }
  
  public void stop() 
  {
    if (thread != null && thread.isAlive()) 
    {
      try 
      {
        // Gives run up to 500 ms to end on its own before the interrupt, which breaks it out of
        // its sleep.
        thread.join(500);
      } 
      catch(InterruptedException ex)
      {
        System.out.println("stop -> " + ex.getMessage());
      }
      thread.interrupt();
    }
    // Cleared even when the thread had already ended, so start can launch a new one.
    thread = null;
  }
}
