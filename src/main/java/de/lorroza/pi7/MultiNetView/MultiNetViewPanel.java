/*
 * Swing panel that shows a parsed net structure both as a drawn graph and as an HTML text listing,
 * with sliders to zoom and rotate the graph. createGUI must run first, because it creates the
 * RVController, the graph panel and the editor panes that the later calls use. initData stores the
 * sentence data and hands the net text to the controller, which fills the graph panel and the text
 * tab. initGUI then writes the sentence header and starts the graph panel, and slider changes
 * reach stateChanged, which passes the new magnification or rotation to the graph panel and
 * repaints.
 */
package de.lorroza.pi7.MultiNetView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MultiNetViewPanel	extends JPanel 
								implements ChangeListener {
  
	/**
	 * Created in createGUI; it fills gpanel and jepMultiNet from the net text passed to initData.
	 */
	RVController rvc;

	JGemPanel gpanel;
	JScrollPane jspGPanel;
	JScrollPane jspMultiNet;

	int nMax;
	
	JSlider msli,rsli;
	JEditorPane jepSentence,jepMultiNet;
	JTabbedPane jtpHeader,jtpMultiNet;
	
	JComboBox jcbSentence;
	
	/**
	 * Set by initData; initGUI reads sId and sSentence for the header, so initData must come
	 * first.
	 */
	String sNetStruct,sId,sSentence;
	
  public MultiNetViewPanel() {
    super(new BorderLayout());
  }

  public void createGUI() {
    
    rvc = new RVController(this);

    gpanel = new JGemPanel();
    
    jtpHeader = new JTabbedPane(JTabbedPane.TOP);
    jtpMultiNet = new JTabbedPane(JTabbedPane.BOTTOM);    
    
    jspGPanel = new JScrollPane(gpanel);
    
    BorderFactory.createLineBorder(Color.black);

	JPanel jpMagRot = new JPanel();
	Hashtable table = new Hashtable();
	table.put( new Integer( 1 ), new JLabel("0") );
	table.put( new Integer( 100 ), new JLabel("1") );
	table.put( new Integer( 500 ), new JLabel("5") );

	// Slider values from 1 to 500 are hundredths of the magnification, so the label table marks
	// 100 as 1 and 500 as 5, and the start value 100 means no zoom.
	msli = new JSlider(JSlider.HORIZONTAL,1,500,100);
	msli.setMajorTickSpacing(50);
	msli.setMinorTickSpacing(100);
	msli.setPaintTicks(true);
	msli.setPaintLabels(true);
	msli.setLabelTable(table);
	msli.setToolTipText("Magnification: 1");
	msli.addChangeListener(this);
	
	// Rotation in whole degrees from -180 to 180, starting unrotated.
	rsli = new JSlider(JSlider.HORIZONTAL,-180,180,0);
	rsli.setMajorTickSpacing(90);
	rsli.setMinorTickSpacing(15);
	rsli.setPaintTicks(true);
	rsli.setPaintLabels(true);
	rsli.setToolTipText("Rotation: 0°");
	rsli.addChangeListener(this);
	
	String sBase = "/toolbarButtonGraphics/general/";
	ImageIcon iconZoom = createNavigationIcon(sBase+"Zoom16.gif");
	createNavigationIcon(sBase+"Information16.gif");
	ImageIcon iconRot = createNavigationIcon(sBase+"Refresh16.gif");
	createNavigationIcon(sBase+"Export16.gif");
	createNavigationIcon(sBase+"Import16.gif");
	createNavigationIcon(sBase+"Help16.gif");

	sBase = "/toolbarButtonGraphics/navigation/";
	createNavigationIcon(sBase+"Home16.gif");
	sBase = "/toolbarButtonGraphics/media/";
	ImageIcon iconGraph = createNavigationIcon(sBase+"Movie16.gif");
	sBase = "/toolbarButtonGraphics/text/";
	ImageIcon iconText = createNavigationIcon(sBase+"AlignLeft16.gif");

	sBase = "/de/lorroza/pi7/MultiNetView/";
	createNavigationIcon(sBase+"logo.gif");

	JLabel mlab = new JLabel("Magnify: ",iconZoom,SwingConstants.LEFT);
	JLabel rlab = new JLabel("Rotate: ",iconRot,SwingConstants.LEFT);

	jpMagRot.add(mlab);
	jpMagRot.add(msli);
	jpMagRot.add(rlab);
	jpMagRot.add(rsli);
	
	jepSentence = new JEditorPane("text/html","<b>Sentence</b><br>(ID)");
	jepSentence.setEditable(false);
	jepSentence.setBackground(mlab.getBackground());
	jepSentence.setToolTipText("Sentence information.");

	jepMultiNet = new JEditorPane("text/html","");
	jepMultiNet.setEditable(false);
	jspMultiNet = new JScrollPane(jepMultiNet);

	// The graph and the text listing share one tabbed pane at the bottom, and the split pane puts
	// the sliders above them.
	jtpMultiNet.addTab("Graph",iconGraph,jspGPanel,"Graph");
	jtpMultiNet.addTab("Text",iconText,jspMultiNet,"Text");
    
    JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT,jpMagRot,jtpMultiNet);
    add(sp,BorderLayout.CENTER);
    add(new JScrollPane(jepSentence),BorderLayout.NORTH);
    sp.setOneTouchExpandable(true);
  }

  /**
   * Looks the image up on the class path from its root; a missing resource is reported on standard
   * error and yields null instead of throwing.
   */
  protected static ImageIcon createNavigationIcon(String imageName) {
	    URL imageURL = MultiNetViewPanel.class.getResource(imageName);
	    
	    if (imageURL == null) {
	      System.err.println("Resource not found: " + imageName);
	      return null;
	    } else {
	      return new ImageIcon(imageURL);
	    }
  }

  /**
   * Returns the controller's result, which the shown RVController.init reports as 1 once parsing
   * finishes.
   */
  public int initData(String sNetStruct,String sId,String sSentence) {
	  this.sNetStruct = sNetStruct;
	  this.sId = sId;
	  this.sSentence = sSentence;
	return rvc.init(sNetStruct);
  }

  public void stateChanged(ChangeEvent event) {
      if (msli.equals(event.getSource())) {
		  // Dividing by 100 turns the slider value into a factor: 250 becomes 2.5, and the tooltip
		  // shows that factor.
		  double dVal = msli.getValue()/100D;
	  	  gpanel.setMagnification(dVal);
  		  msli.setToolTipText("Magnification: "+dVal);
	  } else if (rsli.equals(event.getSource())) {
		  int nVal = rsli.getValue();
	  	  gpanel.setRotation(nVal);
  		  rsli.setToolTipText("Rotation: "+nVal+"°");
	  }
   	  // Repaints after either slider so the graph shows the new factor or angle.
   	  repaint();
  }

  /**
   * Needs initData to have run, otherwise the header shows null for both the sentence and the ID.
   */
  public void initGUI() {
  	  
	  String sInfo = 
	   "<b>"+sSentence+"</b> ("+sId+")";
	  jepSentence.setText(sInfo);
	  
	  gpanel.start();
  }
  
  public void stop() {
	  // The graph panel is stopped unless nMax has been set to -1.
	  if (nMax != -1) {
		  gpanel.stop();
	  }
  }
}
