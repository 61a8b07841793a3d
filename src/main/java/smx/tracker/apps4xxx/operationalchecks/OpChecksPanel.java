package smx.tracker.apps4xxx.operationalchecks;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.apps4xxx.utility.tools.XTime;
import smx.tracker.apps4xxx.utility.tools.XTool;

//Operational checks Panel class.
public abstract class OpChecksPanel extends JPanel {

    ResourceBundle res = OperationalChecks.res;

    final OpChecksTableColumnData referencePositionColumn = new OpChecksTableColumnData(res.getString(
            "Reference_position"), 175, SwingConstants.LEFT);
    final OpChecksTableColumnData dXColumn = new OpChecksTableColumnData(res.getString("dX"), 75,
            SwingConstants.RIGHT);
    final OpChecksTableColumnData dYColumn = new OpChecksTableColumnData(res.getString("dY"), 75,
            SwingConstants.RIGHT);
    final OpChecksTableColumnData dZColumn = new OpChecksTableColumnData(res.getString("dZ"), 75,
            SwingConstants.RIGHT);
    final OpChecksTableColumnData dRColumn = new OpChecksTableColumnData(res.getString("dR"), 75,
            SwingConstants.RIGHT);
    final OpChecksTableColumnData dTColumn = new OpChecksTableColumnData(res.getString("dT"), 75,
            SwingConstants.RIGHT);
    final OpChecksTableColumnData dPColumn = new OpChecksTableColumnData(res.getString("dP"), 75,
            SwingConstants.RIGHT);
    final OpChecksTableColumnData dateColumn = new OpChecksTableColumnData(res.getString("Date"), 75,
            SwingConstants.RIGHT);
    final OpChecksTableColumnData timeColumn = new OpChecksTableColumnData(res.getString("Time"), 75,
            SwingConstants.RIGHT);

    AncestorListenerImplementer ancestorListenerImplementer = new AncestorListenerImplementer();

    protected int intervalRate = 250;

    /* the title of this panel */
    private String panelTitle;

    protected DecimalFormat displayFormat;

    // The delimiter to be used to separate tokens in a line
    String dataDelimiter = ";";

    // The list that stores the point data received from 4XXX
    ArrayList pointList = new ArrayList(100);

    // The id of the current point
    int currentPtId = 1;

    // The string array of location list data that has to be displayed
    // in the table
    String[][] strArrayPointData;

    OpChecksTableDisplay resultsPanel;

    protected OpChecksThread opChecksThread;

    protected OperationalChecks parentTabPane;

    private String resultsFileName; // to append/overwrite

    // to append/overwrite
    private String resultsOutputDir = ".";

    protected JButton ctrlClear = new JButton();

    protected JButton ctrlSave = new JButton();

    protected JButton ctrlSaveAs = new JButton();

    protected JButton ctrlHome = new JButton();

    // dimension used to resize the table (column widths & row height)
    protected Dimension oldDimension = new Dimension(0, 0);

    protected boolean fontCalculatedOnce = false;

    private HomeCmdListener homeCmdListener = new HomeCmdListener();

    /**
     * Static, so a beam break seen by one panel is shared by every OpChecksPanel instance until a
     * successful home clears it.
     */
    protected static boolean beamBroken = false;

    private boolean homeCmdInProgress = false;

    // length of unit name in sde position data; in protocol mnemonic form,
    // XXX; a space padded after x,y,z
    protected final int MAX_UNIT_NAME_LENGTH = 4;

    protected boolean appendData = true;

    private boolean beamBrokeErrorDisplayedOnce = false;

    protected OpChecksPanel(String panelTitle) {
		super();
		this.panelTitle = panelTitle;
		// With a grouping size of 0 no grouping separators are inserted, so 1234.5 formats as
		// "1234.500000": at least 6 and at most 9 fraction digits.
		displayFormat = new DecimalFormat();
		displayFormat.setMinimumFractionDigits(6);
		displayFormat.setMaximumFractionDigits(9);
		displayFormat.setGroupingSize(0);
		this.addAncestorListener(ancestorListenerImplementer);
    }

    /* This method updates the adjusted values in the results table */
    abstract void displayTargetPosition();

    protected abstract void enableAllControls(boolean enableAll);

    void setTitle(String title) {
		panelTitle = title;
    }

    String getTitle() {
		return panelTitle;
    }

    private class HomeCmdListener implements ThreadListener {
		public void commandComplete() {
			if (oldDimension.getHeight() != 0 && oldDimension.getWidth() != 0) {
				// these dimensions force recalculation of fonts and column widths
				oldDimension.setSize(50000, 50000);
				fontCalculatedOnce = false;
			}
		}
    }

    protected void handleBeamBreak() {
		// While a home command runs, beam-break messages leave beamBroken and the control states
		// untouched.
		if (homeCmdInProgress) {
			P.rintln("Ignoring the beam break msg");
			return;
		}
		beamBroken = true;
		parentTabPane.stopFactoryBkndMeasurementForTargetPos();
		// The error dialog appears once until the flag is reset by a successful home or by the
		// panel being removed from its container.
		if (!beamBrokeErrorDisplayedOnce) {
			beamBrokeErrorDisplayedOnce = true;
			XTool.displayErrorToUser(this, "OperationalChecks", res.getString("Beam_broke_err_before_test_started"));
		}
		// disable all GUI components other than 'home' button
		enableAllControls(false);
		ctrlHome.setEnabled(true);
    }

    /**
     * This method converts the Object array (each of which is a point's data) into a String array [token][point]. The
     * token is obtained from each point's data using the delimiter
     * 
     */
    String[][] constructStringArrayFromObjectArray(Object[] pointData) {
		// Null or empty input gives null, which the table model treats as zero rows.
		if (pointData == null || pointData.length == 0)
	    	return null;
	
		// Calculate the no. of tokens in a line
		StringTokenizer st = new StringTokenizer((String) pointData[0], dataDelimiter);
		// The column count comes from the first line only. For example "a;b;c" gives 3 columns.
		// Extra tokens in later lines are dropped, and a later line with fewer tokens throws
		// NoSuchElementException.
		String[][] data = new String[pointData.length][st.countTokens()];
	
		for (int linenum = 0; linenum < pointData.length; linenum++) {
	    	st = new StringTokenizer((String) pointData[linenum], dataDelimiter);
	    	for (int token = 0; token < data[linenum].length; token++)
				data[linenum][token] = st.nextToken();
		}
	
		return data;
    }

    void updatePointDataInTable() {
		// Convert the point List to string array data
		strArrayPointData = constructStringArrayFromObjectArray(pointList.toArray());
	
		// Update the result panel to the latest strArrayPointData
		resultsPanel.updateTable(strArrayPointData);
    }

    void updateResults(String line) {
		// Add the new point to the pointList and update the table.
		pointList.add(line);
		// The whole list is reconverted on every new point, so the cost grows with the number of
		// points.
		updatePointDataInTable();
		currentPtId++;
    }

    // This method clears the location data results
    void clearResults() {
		// clear results and the point list
		pointList.clear();
		// With an empty list the conversion yields null, which empties the table.
		updatePointDataInTable();
		// Reset the point ID
		currentPtId = 0;
		// disable buttons related to results.
		ctrlClear.setEnabled(false);
		ctrlSave.setEnabled(false);
		ctrlSaveAs.setEnabled(false);
    }

    protected String getDataToBeSaved() {
		// A file name ending in the csv extension is saved comma-separated, any other name
		// tab-separated. resultsFileName must be non-null here, which onSave ensures.
		return ((resultsFileName.endsWith(res.getString("_csv"))) ? resultsPanel.getTableData(",")
				: resultsPanel.getTableData());
    }

    // saves data into a file in the specified directory
    protected void onSave(ActionEvent event) {
		// check if a filename exists, if not convert to SaveAs
		if (resultsFileName == null) {
			// Save As calls back into onSave once a name has been chosen, so there is no loop when
			// the dialog is cancelled.
			onSaveAs(event);
			return;
		}
	
		StringBuffer fileContent = new StringBuffer(10000);
		// append local time stamp info also to the data being saved
		fileContent.append(res.getString("Opchecks_performed")).append(" ").append(XTime.getTime()).append(" ( ")
			.append(XTime.getDate()).append(" ) ").append(XTool.lineSeparator());
		fileContent.append(getDataToBeSaved());
		
		// appendData decides between appending to the file and overwriting it.
		XTool.saveResults(OperationalChecks.parentAppFrame, resultsOutputDir + File.separator + resultsFileName, fileContent.toString(), appendData,
				res.getString("File_open_error"), res.getString("File_open_error_msg"));
    }

    // This method is used to get the list of filters to be used for the file
    // chooser
    protected String getFileFilters() {
		String filters = null;
	
		// this is to set the default type to be displayed in the file chooser
		if (resultsFileName != null && resultsFileName.endsWith(res.getString("_csv"))) {
	    	// Both branches build "name,ext;name,ext". Only the order of the two entries changes,
	    	// depending on whether the current file name ends with the csv extension.
	    	filters = res.getString("Text_files") + "," + res.getString("_txt") + ";" + res.getString("CSV_files")
			+ "," + res.getString("_csv");
		} else {
	    	filters = res.getString("CSV_files") + "," + res.getString("_csv") + ";" + res.getString("Text_files")
			+ "," + res.getString("_txt");
		}
		return filters;
    }

    // saves the data into a file. Prompts user for the name of the file
    protected void onSaveAs(ActionEvent event) {
		// pop up the file save dialog
		String[] results = XTool.openFileSaveAsChooser(OperationalChecks.parentAppFrame, res.getString("Save_As"), res
			.getString("Append_to_file"), appendData, resultsFileName, resultsOutputDir, getFileFilters(), res
			.getString("Invalid_file_error"), res.getString("Invalid_file_error_msg"));
	
		// operation was successful
		if (results != null) {
			// The append choice is read back from XTool after the dialog closes, not from the
			// returned array.
			appendData = XTool.isDataAppended();
	
			if (results[0] != null)
		    	resultsOutputDir = results[0];
	
			// The file is written only when the dialog returned a file name. Otherwise only the
			// directory and append flag change.
			if (results[1] != null) {
		    	resultsFileName = results[1];
		    	onSave(null);
			}
		}
    }

    // This method sends the command to the thread to go back to home position
    void onHome(ActionEvent event) {
		parentTabPane.stopFactoryBkndMeasurementForTargetPos();
	
		Object[] cmd = new Object[1];
		cmd[0] = new Integer(OpChecksThread.HOME);
		// beam break messages are ignored while the home command runs;
		// doThreadTransaction waits for the command to finish
		homeCmdInProgress = true;
		parentTabPane.doThreadTransaction(cmd, "", homeCmdListener, true);
		// Reset after the call returns, so beam-break messages are honoured again whatever the
		// outcome of the home command.
		homeCmdInProgress = false;
			
		Object[] result = null;
		// Without a thread the result stays null, and controls remain in their beam-break state.
		if (opChecksThread != null)
	    	result = opChecksThread.peekResponse();
	
		// no error in the response: home command succeeded
		if (result != null && result[0] == null) {
			// Clearing both flags lets the next beam break raise the error dialog again.
			beamBrokeErrorDisplayedOnce = false;
			beamBroken = false;
			enableAllControls(true);
			parentTabPane.startFactoryBkndMeasurementForTargetPos();
		}
    }

    private class AncestorListenerImplementer implements AncestorListener {
		// this method gets called even when the panel is created and added in a
		// container
		public void ancestorAdded(AncestorEvent event) {
			onFocusGained();
		}
	
		public void ancestorRemoved(AncestorEvent event) {
			onFocusLost();
		}
	
		public void ancestorMoved(AncestorEvent event) {
		}
    }

    protected void onFocusGained() {
		// Same forced recalculation as after a home command, because the panel may have been
		// resized while it was hidden.
		if (oldDimension.getHeight() != 0 && oldDimension.getWidth() != 0) {
			// these dimensions force recalculation of fonts and column
			// widths
			oldDimension.setSize(50000, 50000);
			fontCalculatedOnce = false;
		}
		if (beamBroken)
			// start thread to check if beam fixed
			parentTabPane.startFactoryBkndMeasurementForTargetPos();
		else
			enableAllControls(true);
    }
	
    protected void onFocusLost() {
		// Leaving the panel re-arms the beam-break error dialog for the next visit.
		beamBrokeErrorDisplayedOnce = false;
    }
	
    protected void initialize() {
		// set the texts for the buttons
		ctrlClear.setText(res.getString("Clear"));
		ctrlClear.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearResults();
			}
		});
	
		ctrlSave.setText(res.getString("Save"));
		ctrlSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSave(e);
			}
		});
	
		ctrlSaveAs.setText(res.getString("Save_As"));
		ctrlSaveAs.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSaveAs(e);
			}
		});
	
		// disable all output controls until there are results
		ctrlClear.setEnabled(false);
		ctrlClear.setMnemonic('L');
		ctrlSave.setEnabled(false);
		ctrlSave.setMnemonic('S');
		ctrlSaveAs.setEnabled(false);
		ctrlSaveAs.setMnemonic('A');
    }

}
