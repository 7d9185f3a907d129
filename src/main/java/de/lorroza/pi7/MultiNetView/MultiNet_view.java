package de.lorroza.pi7.MultiNetView;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

/**
 * init builds the GUI, start reads the parameters and fills the view, and stop halts the graph
 * panel.
 */
public class MultiNet_view extends JApplet {
	
  static final int MAX_CHARACTERS = 40;
  static final String PARAM_NET_STRUCT_LOG = "netstruct_log";
  static final String PARAM_ID = "id";
  static final String PARAM_SENTENCE = "sentence";
  
  MultiNetViewPanel mnvp;

  // Called when this applet is loaded into the browser.
  public void init() {
    //Execute a job on the event-dispatching thread:
    //creating this applet's GUI.
    try {
        // invokeAndWait blocks until the GUI is built on the event-dispatch thread, so mnvp exists
        // before start runs. A failure is only logged.
        SwingUtilities.invokeAndWait(new Runnable() {
		        public void run() {
		            createGUI();
		        }
        });
    } catch (Exception e) { 
        System.err.println("createGUI didn't successfully complete"); 
    }
  }

  private void createGUI() {
    mnvp = new MultiNetViewPanel();
	getContentPane().add(mnvp,BorderLayout.CENTER);
	mnvp.createGUI();
  }

  /**
   * Returns -1 as soon as one parameter is missing. Otherwise the values are trimmed and the
   * panel's result is returned.
   */
  public int initData() {

    String sNetStruct = getParameter(PARAM_NET_STRUCT_LOG);
    if (sNetStruct == null) {
      showStatusText("Could not get parameter "+PARAM_NET_STRUCT_LOG);
      return -1;
    }
    sNetStruct = sNetStruct.trim();

    String sId = getParameter(PARAM_ID);
    if (sId == null) {
      showStatusText("Could not get parameter "+PARAM_ID);
      return -1;
    }
    sId = sId.trim();

    String sSentence = getParameter(PARAM_SENTENCE);
    if (sSentence == null) {
      showStatusText("Could not get parameter "+PARAM_SENTENCE);
      return -1;
    }
    sSentence = sSentence.trim();

    return mnvp.initData(sNetStruct,sId,sSentence);
}

  /**
   * Reports to standard output as well as the browser status bar.
   */
  public void showStatusText(String sText) {
    System.out.println(sText); 
    getAppletContext().showStatus(sText); 
  }
  
  // Called when this applet is starting up
  public void start() {
    //Execute a job on the event-dispatching thread:
    //initializing this applet's GUI.
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
            initGUI();
        }
      });
    } catch (Exception e) { 
        System.err.println("initGUI didn't successfully complete; "+e.getMessage()); 
    }
  }

  /**
   * The view is shown only when initData found all parameters, i.e. did not return -1.
   */
  private void initGUI() {
    if (initData() != -1) {
      mnvp.initGUI();
    }
  }

  // Called when this applet is stopped
  public void stop() {
  	mnvp.stop();
  }

  /**
   * Describes the three applet parameters read by initData.
   */
  public String[][] getParameterInfo() {
    String[][] info = {
        {PARAM_NET_STRUCT_LOG, "string", "net structure of transformations"},
        {PARAM_ID, "string", "id"},
        {PARAM_SENTENCE, "string", "sentence"}
    };
    return info;
  }
  
}
