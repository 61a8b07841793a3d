/*
 * Abstract Swing panel that diagnostics tabs build on. It keeps result rows as delimited strings,
 * turns them into a string grid for a DiagnosticsTableDisplay, and saves subclass-supplied text to
 * a file chosen through XTool. When the panel gains or loses an ancestor, it asks the shared
 * command thread to start or stop factory background measurement, and a flag records whether the
 * last start succeeded. Background data arrives on the listener's calling thread and is queued
 * under a lock. It is then handed to the Swing event thread with invokeLater, and each sample
 * reaches the subclass's updateDisplay.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import smx.tracker.AverageFilter;
import smx.tracker.DataTag;
import smx.tracker.Filter;
import smx.tracker.IntervalTrigger;
import smx.tracker.MeasureData;
import smx.tracker.NullStartTrigger;
import smx.tracker.StartTrigger;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.tools.XTool;
import smx.tracker.apps4xxx.utility.tools.debug.P;
import smx.tracker.event.FactoryBkndMeasureDataEvent;
import smx.tracker.event.FactoryBkndMeasureDataListener;

public abstract class DiagnosticsPanel extends JPanel {
    
    /**
     * Read once at construction; it is declared before the column fields because field
     * initializers run in textual order, and those fields call res.getString while being
     * initialized.
     */
    ResourceBundle res = Diagnostics.res;
        
    /**
     * Column descriptors that subclasses can pick from: title from the bundle, width passed on as
     * the TableColumn width, and a JLabel alignment constant for the cell renderer.
     */
    final DiagnosticsTableColumnData referencePositionColumn =
        new DiagnosticsTableColumnData(res.getString("Reference_position"), 175, JLabel.LEFT);
    
    final DiagnosticsTableColumnData dXColumn =
        new DiagnosticsTableColumnData(res.getString("dX"), 75, JLabel.RIGHT);
    
    final DiagnosticsTableColumnData dYColumn =
        new DiagnosticsTableColumnData(res.getString("dY"), 75, JLabel.RIGHT);
    
    final DiagnosticsTableColumnData dZColumn =
        new DiagnosticsTableColumnData(res.getString("dZ"), 75, JLabel.RIGHT);
    
    final DiagnosticsTableColumnData dRColumn =
        new DiagnosticsTableColumnData(res.getString("dR"), 75, JLabel.RIGHT);
    
    final DiagnosticsTableColumnData dTColumn =
        new DiagnosticsTableColumnData(res.getString("dT"), 75, JLabel.RIGHT);
    
    final DiagnosticsTableColumnData dPColumn =
        new DiagnosticsTableColumnData(res.getString("dP"), 75, JLabel.RIGHT);
    
    final DiagnosticsTableColumnData dateColumn =
        new DiagnosticsTableColumnData(res.getString("Date"), 75, JLabel.RIGHT);
    
    final DiagnosticsTableColumnData timeColumn =
        new DiagnosticsTableColumnData(res.getString("Time"), 75, JLabel.RIGHT);
    
    AncestorListenerImplementer ancestorListenerImplementer;

    /**
     * Passed as settings[1] when background measurement starts; a subclass must assign it before
     * the panel is shown, or null is sent.
     */
    protected DataTag [] tagsToMeasure;

    
    /**
     * Divided by 1000.0 to build the IntervalTrigger, so the default 250 becomes 0.25.
     */
    protected int intervalRate = 250;
      
    private String panelTitle;
    
    /**
     * Configured in the constructor with 6 to 9 fraction digits and grouping size 0, so no
     * grouping separators appear; e.g. 1234.5 formats as 1234.500000 in a locale with a period as
     * decimal separator.
     */
    protected DecimalFormat displayFormat;
    
    /**
     * Separator between fields inside each pointList string; constructStringArrayFromObjectArray
     * splits on it.
     */
    String dataDelimiter = ";";

    /**
     * Each entry is one table row as a single string whose fields are separated by dataDelimiter.
     */
    ArrayList pointList = new ArrayList(100);// initial capacity of 100
    
    /**
     * Incremented after every added result and set to 0 by clearResults.
     */
    int currentPtId = 1;

    /**
     * Last grid handed to the table; null whenever pointList is empty.
     */
    String[][] strArrayPointData;
    
    /**
     * Must be assigned by the subclass before any result is added or cleared, since
     * updatePointDataInTable calls it unconditionally.
     */
    DiagnosticsTableDisplay resultsPanel;
    
    protected DiagnosticsThread diagnosticsThread;
    
    protected Diagnostics parentTabPane;
    
    /**
     * Stays null until Save As supplies a name; while null, onSave falls through to onSaveAs.
     */
    protected String resultsFileName;
    protected String resultsOutputDir = ".";
    protected String newLineString = XTool.lineSeparator();
    /**
     * Chooses appending versus overwriting in onSave; refreshed from XTool after each accepted
     * Save As dialog.
     */
    protected boolean appendData = true;
    
    protected JButton ctrlClear = new JButton();
    protected JButton ctrlSave = new JButton();
    protected JButton ctrlSaveAs = new JButton();
    
    protected JButton ctrlHome = new JButton();
        
    /**
     * When both sides are nonzero, focus gain and home completion replace the size with
     * 50000x50000 and clear fontCalculatedOnce.
     */
    protected Dimension oldDimension = new Dimension(0,0);
    protected boolean fontCalculatedOnce = false;
    
    protected HomeCmdListener homeCmdListener = new HomeCmdListener(); 
    
    /**
     * Cleared on focus loss and after a home command whose response has a null first element.
     */
    protected boolean beamBroken = false;
    protected boolean homeCmdInProgress = false;
    
     /** flag indicating if factory background measurements are started */
	private boolean factoryBkndMeasurementsStarted;
    /**
     * The same instance is passed to both the start and stop requests, so it is created once in
     * the constructor.
     */
    private FactoryBkndMeasureDataImplementer factoryBkndDataListener;
	/**
	 * Sent as settings[2] next to the average filter when background measurement starts.
	 */
	private static final int NUMBER_OF_SAMPLES = 5;
	private Filter averageFilter;
	private StartTrigger nullStartTrigger;

    abstract void enableControls(boolean tof);
    /**
     * Called on the Swing event thread for each non-null sample of a background batch, in array
     * order.
     */
    abstract void updateDisplay(MeasureData data);
    abstract String getFileFilters();
    /**
     * Text written by onSave to the chosen file.
     */
    abstract String getDataToSaveToFile();
    abstract void enableAllControls(boolean enable);

    /**
     * The filter, trigger and data listener are created before the ancestor listener is
     * registered, because an ancestorAdded event starts background measurement with them.
     */
    protected DiagnosticsPanel(String title) {
    	factoryBkndDataListener = new FactoryBkndMeasureDataImplementer();
    	averageFilter = new AverageFilter();
        nullStartTrigger = new NullStartTrigger();
        factoryBkndMeasurementsStarted = false;
        
        ancestorListenerImplementer = new AncestorListenerImplementer();
        panelTitle = title;
        displayFormat = new DecimalFormat();
        displayFormat.setMinimumFractionDigits(6);
        displayFormat.setMaximumFractionDigits(9);
        displayFormat.setGroupingSize(0);
        
        addAncestorListener(ancestorListenerImplementer);
        
    }

    void setTitle(String title) {
        panelTitle = title;

    }

    String getTitle() {
        return panelTitle;
    }
    
    /**
     * Column count comes from the first string, and every row reads exactly that many tokens. A
     * shorter row throws NoSuchElementException, extra tokens are dropped, and StringTokenizer
     * skips empty fields, so "a;;b" gives two tokens. Example: "3;0.1;0.2" becomes
     * {"3","0.1","0.2"}. Every element must be a String. Null or empty input returns null.
     */
    String[][] constructStringArrayFromObjectArray(Object[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        
        int numberOfTokens = 
            new StringTokenizer((String)data[0], dataDelimiter).countTokens();
        
        String[][] strArray = new String[data.length][numberOfTokens];
        
        for (int i = 0; i < data.length; ++i) {
            StringTokenizer st = 
                new StringTokenizer((String)data[i], dataDelimiter);
            
            for (int j = 0; j < numberOfTokens; ++j) {
                strArray[i][j] = st.nextToken();
            }
        }
         return strArray;   
    }
    
    /**
     * Rebuilds the whole grid from pointList on every call; an empty list yields null, which the
     * table model treats as zero rows.
     */
    void updatePointDataInTable(){
        strArrayPointData = 
            constructStringArrayFromObjectArray(pointList.toArray());
        
        resultsPanel.updateTable(strArrayPointData);
        
    }
    
    
    void updateResults(String data) {
        pointList.add(data);
        updatePointDataInTable();
        ++currentPtId;
    }

    /**
     * Also disables Clear, Save and Save As, since there is nothing left to save.
     */
    void clearResults()  {
        pointList.clear();
        updatePointDataInTable();
        currentPtId = 0;
        ctrlClear.setEnabled(false);
        ctrlSave.setEnabled(false);
        ctrlSaveAs.setEnabled(false);
    }
    
    /**
     * Writes to resultsOutputDir + separator + resultsFileName, appending or overwriting per
     * appendData; the two bundle strings are the title and message XTool uses for an open error.
     */
    protected void onSave(ActionEvent e) {
        if (resultsFileName == null) {
            onSaveAs(e);
        }
        else {
            XTool.saveResults(Diagnostics.parentAppFrame,
                              resultsOutputDir + File.separator + resultsFileName, 
                              getDataToSaveToFile(),
                              appendData,
                              res.getString("File_open_error"),
                              res.getString("File_open_error_msg"));
        }
    }
    
    /**
     * A null chooser result leaves everything unchanged. Otherwise element 0 replaces the
     * directory and element 1 the file name, each only when non-null. A save happens only when a
     * name came back; onSave(null) then takes its save branch because resultsFileName is no longer
     * null.
     */
    protected void onSaveAs(ActionEvent e) {
        String[] fileName = XTool.openFileSaveAsChooser(
                Diagnostics.parentAppFrame,
                res.getString("SaveAs_"),
                res.getString("Append_to_file"),
                appendData,
                resultsFileName,
                resultsOutputDir,
                getFileFilters(),
                res.getString("Invalid_file_error"),
                res.getString("Invalid_file_error_msg"));
        
        if (fileName != null) {
            appendData = XTool.isDataAppended();
            
            if (fileName[0] != null) {
                resultsOutputDir = fileName[0];
            }
            
            if (fileName[1] != null) {
                resultsFileName = fileName[1];
                onSave(null);
            }
        }
    }
    
    
    /**
     * homeCmdInProgress is set before the HOME command is queued, and
     * HomeCmdListener.commandComplete clears it. Starting background measurement afterwards does
     * nothing if it is already running.
     */
    void onHome(ActionEvent e) {        
        Object[] data = new Object[1];
        data[0] = new Integer(DiagnosticsThread.HOME);
        homeCmdInProgress = true;
        parentTabPane.doThreadTransaction(data, "",
                homeCmdListener);  
        startFactoryBkndMeasurement();
    }
    

    /**
     * Reached from ancestorAdded.
     */
    protected void onFocusGained() {
        if(oldDimension.getHeight() != 0 && oldDimension.getWidth() != 0) { 
            oldDimension.setSize(50000,50000);
            fontCalculatedOnce = false;
        }  
        
        startFactoryBkndMeasurement();                
    }
    
    /**
     * Stops background measurement before clearing beamBroken; reached from ancestorRemoved.
     */
    protected void onFocusLost() {
        
        stopFactoryBkndMeasurement();
        
        beamBroken = false;
    }
    
    
    /**
     * Sends [command, settings], where settings holds, in fixed positions, the listener, tags,
     * sample count, filter, start trigger and interval trigger. Success means a non-null response
     * whose element 0 is null. Only then is the flag set, so a failed start is attempted again on
     * the next call. The UI is re-enabled whether or not the start succeeded.
     */
    protected final void startFactoryBkndMeasurement() {
        if (factoryBkndMeasurementsStarted == true) {
            // already started
        	return;
        }
    	Object[] data = new Object[2];
    	data[0] = new Integer(DiagnosticsThread.START_FACTORY_BKND_MEASUREMENT);
    	Object[] settings = new Object[6];
    	settings[0] = factoryBkndDataListener;
    	settings[1] = tagsToMeasure;
    	settings[2] = new Integer(NUMBER_OF_SAMPLES);
        settings[3] = averageFilter;
        settings[4] = nullStartTrigger;
        settings[5] = new IntervalTrigger(intervalRate/1000.0);

    	data[1] = settings;
    	Diagnostics.parentApp.doThreadTransaction(data, "" , null, true);
    	Object[] response = Diagnostics.parentAppCommandThread.peekResponse();

    	// If "START FACTORY BKGND MEASUREMENT" was successful
    	if (response != null && response[0] == null) {
    		factoryBkndMeasurementsStarted = true;
    	}
    	
    	Diagnostics.parentApp.enableUI(true);
        
        P.rintln("factory bknd STARTED");
    }

    
    /**
     * Sends the stop command with the same listener instance. The flag is cleared only on a
     * successful response, so after a failed stop, run() keeps delivering batches and a later call
     * retries the stop.
     */
    protected final void stopFactoryBkndMeasurement() {
        if (factoryBkndMeasurementsStarted == false) {
            // not started
        	return;
        }
    	Object[] data = new Object[2];
    	data[0] = new Integer(DiagnosticsThread.STOP_FACTORY_BKND_MEASUREMENT);
    	data[1] = factoryBkndDataListener;
    	Diagnostics.parentApp.doThreadTransaction(data, "" , null, true);
    	
    	Object[] response = Diagnostics.parentAppCommandThread.peekResponse();

    	// If "STOP FACTORY BKGND MEASUREMENT" was successful
    	if (response != null && response[0] == null) {
    		factoryBkndMeasurementsStarted = false;
    	}
        
        P.rintln("factory bknd STOPPED");
    }

    
    protected void initialize() {

        ctrlClear.setText(res.getString("Clear"));
        ctrlClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearResults();
            }
        });
        
        ctrlSave.setText(res.getString("Save"));
        ctrlSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSave(e);
            }
        });
        
        ctrlSaveAs.setText(res.getString("SaveAs_"));
        ctrlSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSaveAs(e);
            }
        });
        
        ctrlClear.setEnabled(false);
        ctrlClear.setMnemonic('L');
        
        ctrlSave.setEnabled(false);
        ctrlSave.setMnemonic('S');
        
        ctrlSaveAs.setEnabled(false);
        ctrlSaveAs.setMnemonic('A');
        
    }
    


    
    
    /**
     * Receives background-data notifications and forwards each batch to the Swing event thread.
     * The list is cleared before each new read, so a batch that run() has not yet taken is
     * discarded and only the newest one waits. Read failures are printed and otherwise ignored.
     */
    private class FactoryBkndMeasureDataImplementer implements FactoryBkndMeasureDataListener, Runnable {
        
        private ArrayList dataList = new ArrayList(1000);
        
        public FactoryBkndMeasureDataImplementer() {
            
        }
        
        public void dataAvailable(FactoryBkndMeasureDataEvent evt){

        	synchronized (dataList) {
        		dataList.clear();
        	}
        	
        	try {
        		// Reads as many measurements as the event reports.
        		MeasureData[] newData = Diagnostics.parentApp.getInterface().readFactoryBkndMeasureData(evt.getNumMeasurements());
        		
        		if (newData != null) {
        			synchronized (dataList) {
        				dataList.add(newData);
        			}
        			// Posts this object, so run() executes on the event thread once per delivered
        			// batch.
        			SwingUtilities.invokeLater(this);
        		}
        	}
        	catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        /**
         * Returns without drawing when no batch is waiting or measurement has been marked stopped.
         * The batch is taken under the lock, but the display is updated outside it. Processing
         * ends at the first null entry, so later slots are skipped.
         */
        public void run() {
        	MeasureData[] currentData;
        	synchronized (dataList) {
        		if (dataList.isEmpty() || factoryBkndMeasurementsStarted == false) {
        			return;
        		}
        		
        		currentData = (MeasureData[]) dataList.remove(0);
        	}
            for(int i=0 ; i < currentData.length; i++) {
            	if (currentData[i] == null) {
            		break;
            	}
            	
            	updateDisplay(currentData[i]);
            }
        }
    }
    
    /**
     * Callback for the HOME command issued by onHome.
     */
    private class HomeCmdListener implements ThreadListener {
        
  	    public HomeCmdListener() {
  	    }
  	    
  	    public void commandComplete() {       
  	        if(oldDimension.getHeight() != 0 && oldDimension.getWidth() != 0) {
  	            oldDimension.setSize(50000,50000);
  	            fontCalculatedOnce = false;
  	        }  	        
  	      
  	        // A non-null response with a null first element is treated as success.
  	        Object[] result = diagnosticsThread.peekResponse();
  	        if (result != null && result[0] == null){  	            
  	            // turn off the beam broken flag
  	            beamBroken = false;
  	        }
  	        // Cleared whatever the outcome, so a failed home does not leave the flag set.
  	        homeCmdInProgress = false;
  	    }
  	 }
    
    /**
     * Ties background measurement to the panel's place in the component hierarchy; ancestorMoved
     * does nothing.
     */
    private class AncestorListenerImplementer implements AncestorListener {
        
        public void ancestorAdded(AncestorEvent e) {
            DiagnosticsPanel.this.onFocusGained();
        }

        public void ancestorMoved(AncestorEvent e) {
            
        }

        public void ancestorRemoved(AncestorEvent e) {
            DiagnosticsPanel.this.onFocusLost();  
        }
    }
}
