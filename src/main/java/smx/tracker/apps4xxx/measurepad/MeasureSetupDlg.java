/*
 * Swing dialog that edits Measure Pad settings: the initial and subsequent trigger mode with a
 * time or distance interval, whether data goes to a file and/or the socket, the output file
 * location, and the number of samples per point. The constructor seeds defaults, builds the layout
 * in jbInit, then copies the stored fields into the controls with initialiseDlg. OK runs
 * updateDlgData, which validates the controls, writes the fields and refreshes the *Old snapshot.
 * Cancel copies that snapshot back and re-syncs the controls. The results are kept in
 * package-visible fields that stay set after the dialog is hidden.
 */
package smx.tracker.apps4xxx.measurepad;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import smx.tracker.apps4xxx.utility.tools.XTool;

/////////////////////////////////////////////////////////////////////////////////
//
// Description: Measure Pad setup dialog 
//
//////////////////////////////////////////////////////////////////////////////////    
public class MeasureSetupDlg extends JDialog 
{
	/**
	 * Owner frame, kept so onBrowse can parent the file chooser to it.
	 */
	private JFrame frame;
	// res strings
	ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.measurepad.MeaurePadRes",Locale.getDefault());
	
	/**
	 * One listener instance shared by the None, Continuous and Digital subsequent-trigger radios;
	 * as a field initializer it exists before jbInit registers it.
	 */
	DisableTimeDistanceInputListener  noneContDigiListener = new DisableTimeDistanceInputListener();
	/**
	 * Holds one of the INITIAL_TRIGGER_* codes; updateDlgData writes it and initialiseDlg reads it
	 * back into the radios.
	 */
	int initialTriggerSet = 0;
	/**
	 * Holds one of the NEXT_TRIGGER_* codes; the time or distance interval only matters when it is
	 * NEXT_TRIGGER_TIME or NEXT_TRIGGER_DISTANCE.
	 */
	int nextTriggerSet = 0;
	boolean sendDataToFile = false;
	boolean sendDataToSocket = true;
	String outputFileName;
	String outputDirectory;
	/**
	 * Built by updateDlgData from outputDirectory and outputFileName; equals the bare name while
	 * the directory is still ".".
	 */
	String outputFileNamePath;
	/**
	 * Set only from the chooser in onBrowse; no control is read for it in updateDlgData.
	 */
	boolean appendToFile;
	String distanceUnits;
	/**
	 * Samples per point shown in ctrlSamples; stays 2000 until an OK parses a new value.
	 */
	int nsamples = 2000;
	/**
	 * -1.0 marks an interval that was never accepted; initialiseDlg blanks the matching text field
	 * while the value is still -1.
	 */
	double timeInterval = -1.0;
	double distanceInterval = -1.0;

	/**
	 * Readable summaries built on OK, e.g. a time of "0.5" gives "0.5 " followed by the Time_unit
	 * resource text.
	 */
	String initialTriggerString;
	String nextTriggerString;
	String samplesString;
	
	/**
	 * Snapshot of the settings that Cancel restores. It is refreshed only by a successful OK.
	 */
	String outputFileNameOld;
	String outputDirectoryOld;
	String outputFileNamePathOld;
	boolean appendToFileOld;
	int initialTriggerSetOld = 0;
	int nextTriggerSetOld = 0;
	boolean sendDataToFileOld = false;
	boolean sendDataToSocketOld = true;
	double timeIntervalOld = -1.0;
	double distanceIntervalOld = -1.0;
	String initialTriggerStringOld;
	String nextTriggerStringOld;
	String samplesStringOld;
	
	/**
	 * Codes stored in initialTriggerSet and nextTriggerSet; initialiseDlg's switch maps each
	 * NEXT_TRIGGER_* value to its radio, and a value outside 0 to 4 selects none of them.
	 */
	static final int INITIAL_TRIGGER_IMMEDIATE = 0;
	static final int INITIAL_TRIGGER_DIGITAL = 1;
	static final int NEXT_TRIGGER_NONE = 0;
	static final int NEXT_TRIGGER_TIME = 1;
	static final int NEXT_TRIGGER_DISTANCE = 2;
	static final int NEXT_TRIGGER_CONTINUOUS = 3;
	static final int NEXT_TRIGGER_DIGITAL = 4;
	
	
	/**
	 * Layout tree: panel1 holds panel2, the bordered settings area, above jPanel1 with OK and
	 * Cancel; panel2 stacks jPanel2 (initial trigger), jPanel3 (subsequent trigger), jPanel4
	 * (output) and jPanel5 (samples).
	 */
	JPanel panel1 = new JPanel();
	JPanel panel2 = new JPanel();

	JButton button1 = new JButton();
	JButton button2 = new JButton();
	Border raisedBorder;
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridLayout gridLayout1 = new GridLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	/**
	 * Empty labels placed in panel2's second column with vertical weight, so they take up extra
	 * height beside the trigger panel.
	 */
	JLabel jpanel2Dummy1 = new JLabel();
	JLabel jpanel2Dummy2 = new JLabel();
	GridLayout gridLayout2 = new GridLayout();
	/**
	 * Each group makes its radios mutually exclusive, so at most one initial and one subsequent
	 * trigger can be selected at a time.
	 */
	ButtonGroup initialTriggerGroup = new ButtonGroup();
	ButtonGroup nextTriggerGroup = new ButtonGroup();
	Border initialTriggerEtched;
	TitledBorder initialTriggerTitled;
	Border initialTriggerBorder;
	Border nextTriggerEtched;
	TitledBorder nextTriggerTitled;
	Border nextTriggerBorder;
	Border sendDataEtched;
	TitledBorder sendDataTitled;
	Border sendDataBorder;
	JRadioButton ctrlDigitalFirst = new JRadioButton();
	JRadioButton ctrlImmediate = new JRadioButton();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JRadioButton ctrlNone = new JRadioButton();
	JRadioButton ctrlTime = new JRadioButton();
	JRadioButton ctrlDistance = new JRadioButton();
	JRadioButton ctrlContinuous = new JRadioButton();
	JRadioButton ctrlDigitalNext = new JRadioButton();
	JTextField ctrlTimeInput = new JTextField();
	JTextField ctrlDistanceInput = new JTextField();
	JLabel ctrlTimeUnits = new JLabel();
	JLabel ctrlDistanceUnits = new JLabel();
	Component triggerSpacer;
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JCheckBox ctrlToSocket = new JCheckBox();
	JCheckBox ctrlToFile = new JCheckBox();
	JButton ctrlBrowse = new JButton();
	JTextField ctrlFileName = new JTextField();
	Component fileSpacer;
	Component toFileSpacer;
	Component browseSpacer;
	/**
	 * Empty labels in row 2 under the file name columns; their horizontal weight keeps columns 2
	 * and 3 stretching.
	 */
	JLabel jpanel4Dummy1 = new JLabel();
	JLabel jpanel4Dummy2 = new JLabel();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JLabel jLabel3 = new JLabel();
	JTextField ctrlSamples = new JTextField();
	Component samplesSpacer;
	Component samplesGapSpacer;


	/**
	 * Construct the dialog
	 */
	public MeasureSetupDlg(String distanceUnits, JFrame frame, String title, boolean modal) 
	{
      super(frame, title, modal);
      this.frame = frame;
		this.distanceUnits = distanceUnits;
		try 
		{
			// Defaults put the file in the current directory, so the path is the bare name; the
			// snapshot is seeded with the same values so a Cancel before any OK restores them.
			outputFileName = new String("SMXHolos.csv");
			outputDirectory = new String(".");
			outputFileNamePath = outputFileName;
			outputFileNameOld = outputFileName;
			outputDirectoryOld = outputDirectory;
			outputFileNamePathOld = outputFileNamePath;
			appendToFileOld = appendToFile;
			// jbInit must run before initialiseDlg, which sets selection and enabled state on
			// controls that jbInit configures and groups; an exception from either is only
			// printed, and pack still sizes whatever was built.
			jbInit();
			initialiseDlg();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		pack();
	}

	// --------------------------
	// OK: interrupts dialog
	// --------------------------
	void button1_actionPerformed(ActionEvent e) 
	{
		// A failed validation has already shown its own error box, so the dialog stays open for
		// correction.
		if (updateDlgData() == false)
			return;
			
		// Hiding rather than disposing keeps the dialog and its fields for the next show.
		setVisible(false);
	}
	// --------------------------
	// read dialog controls into stored variables
	// --------------------------
	boolean updateDlgData() 
	{
		// Checks run in this order: initial trigger, subsequent trigger, file path, file name,
		// samples; the first failure shows a message and returns false. Fields assigned before
		// that point keep their new values, but the Old snapshot is refreshed only at the end, so
		// Cancel still rolls back to the last accepted OK.
		if (ctrlImmediate.isSelected())
		{
			initialTriggerSet = INITIAL_TRIGGER_IMMEDIATE;
			initialTriggerString = res.getString("Immediate");
		}
		else
		{
			initialTriggerSet = INITIAL_TRIGGER_DIGITAL;
			initialTriggerString = res.getString("Digital");
		}
		
		// If no subsequent radio is selected, none of these branches runs and nextTriggerSet and
		// nextTriggerString keep their previous values.
		if (ctrlNone.isSelected())
		{
			nextTriggerSet = NEXT_TRIGGER_NONE;
			nextTriggerString = res.getString("None");
		}
		else if (ctrlTime.isSelected())
		{
			String text = ctrlTimeInput.getText();
			
			// An empty field is reported before parsing, with the same message as an unparseable
			// number.
			if (text.length() < 1)
			{
				JOptionPane.showMessageDialog(this, res.getString("Time_Input_Error_Msg")
														, res.getString("Time_Input_Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			try
			{
				// Double.parseDouble trims surrounding whitespace and accepts forms such as "2",
				// "2.5" or "1e-3".
				timeInterval = Double.parseDouble(text);
			}
			catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this, res.getString("Time_Input_Error_Msg")
														, res.getString("Time_Input_Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The 1e-14 floor rejects zero as well as negatives: "0" parses to 0.0, which is below
			// it, while "0.001" passes.
			if (timeInterval < 0 || timeInterval < 0.00000000000001)
			{
				JOptionPane.showMessageDialog(this, res.getString("Time_Input_Error_Msg")
														, res.getString("Time_Input_Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			nextTriggerSet = NEXT_TRIGGER_TIME;
			// The summary keeps the text as typed rather than the parsed value, so "5" stays "5"
			// and does not become "5.0".
			nextTriggerString = text + " " + res.getString("Time_unit");
		}
		else if (ctrlDistance.isSelected())
		{
			String text = ctrlDistanceInput.getText();
			if (text.length() < 1)
			{
				JOptionPane.showMessageDialog(this, res.getString("Distance_Input_Error_Msg")
														, res.getString("Distance_Input_Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try
			{
				distanceInterval = Double.parseDouble(text);
			}
			catch (NumberFormatException ex)
			{
				JOptionPane.showMessageDialog(this, res.getString("Distance_Input_Error_Msg")
														, res.getString("Distance_Input_Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Same rule as for time: "0" or "-5" are refused and "0.25" is accepted.
			if (distanceInterval < 0 || distanceInterval < 0.00000000000001)
			{
				JOptionPane.showMessageDialog(this, res.getString("Distance_Input_Error_Msg")
														, res.getString("Distance_Input_Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}
			nextTriggerSet = NEXT_TRIGGER_DISTANCE;
			// The unit comes from the label that jbInit fills with the constructor's
			// distanceUnits, so the summary uses the caller's unit text.
			nextTriggerString = text + " " + ctrlDistanceUnits.getText();
		}
		else if (ctrlContinuous.isSelected())
		{
			nextTriggerSet = NEXT_TRIGGER_CONTINUOUS;
			nextTriggerString = res.getString("Continuous");
		}
		else if (ctrlDigitalNext.isSelected())
		{
			nextTriggerSet = NEXT_TRIGGER_DIGITAL;
			nextTriggerString = res.getString("Digital");
		}
		
		sendDataToFile = ctrlToFile.isSelected();
		// The name is read even when file output is off, and the path below is rebuilt from it
		// either way.
		outputFileName = ctrlFileName.getText();
		
		// With the default directory "." the name is used unchanged, even if it contains
		// separators.
		if (outputDirectory.equals("."))
			outputFileNamePath = outputFileName;
		else
		{
			// a name with a drive prefix is taken as an absolute path
			String wSep = ":"+File.separator;
			// regionMatches compares the characters at index 1 and 2 with ':' plus the separator,
			// so with a backslash separator "C:\out\a.csv" matches; names shorter than three
			// characters never match.
			if (outputFileName.regionMatches(1,wSep,0,2))
				outputFileNamePath = outputFileName;
			else
			{
				// A relative name may not contain a separator here, because it is joined to
				// outputDirectory below.
				if (outputFileName.indexOf(File.separatorChar) != -1)  
				{
					JOptionPane.showMessageDialog(this, res.getString("File_Name_Error_Msg"), 
										res.getString("File_Name_Error"),JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Example with a backslash separator: directory "D:\runs" and name "a.csv" give
				// "D:\runs\a.csv".
				outputFileNamePath = outputDirectory + File.separator + outputFileName;
			}
		}	
		
		
		// An empty name is an error only when file output is ticked; this check follows the path
		// build, so the path has already been set from the empty name.
		if (sendDataToFile && outputFileName.length() < 1)
		{
			JOptionPane.showMessageDialog(this, res.getString("File_Not_Specified_Error_Msg") , 
										res.getString("File_Not_Specified_Error"),JOptionPane.ERROR_MESSAGE);
			return false;
		}   
			
		sendDataToSocket = ctrlToSocket.isSelected();
		
		samplesString = ctrlSamples.getText();
		if (samplesString.length() < 1)
			{
				JOptionPane.showMessageDialog(this, res.getString("Sample_Pt_Error_Msg") , 
										res.getString("Sample_Pt_Error"),JOptionPane.ERROR_MESSAGE);
				return false;
			}	
		
		try
		{
			// Integer.parseInt rejects decimals, surrounding spaces and values beyond the int
			// range; any parseable int, including 0 or a negative, passes.
			nsamples = Integer.parseInt(samplesString);
		}
		catch (NumberFormatException ex)
		{
			JOptionPane.showMessageDialog(this, res.getString("Sample_Pt_Error_Msg") , 
									res.getString("Sample_Pt_Error"),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		//save old values
		outputFileNameOld = outputFileName;
		outputDirectoryOld = outputDirectory;
		outputFileNamePathOld = outputFileNamePath;
		appendToFileOld = appendToFile;
		// nsamples is not part of the snapshot; it changes only on this success path, so a later
		// Cancel still shows the last accepted count.
		initialTriggerSetOld = initialTriggerSet;
		nextTriggerSetOld = nextTriggerSet;
		sendDataToFileOld = sendDataToFile;
		sendDataToSocketOld = sendDataToSocket;
		timeIntervalOld = timeInterval;
		distanceIntervalOld = distanceInterval;
		initialTriggerStringOld = initialTriggerString;
		nextTriggerStringOld = nextTriggerString;
		samplesStringOld = samplesString;
		
		// Reaching here means every check passed, so the fields and the snapshot now agree.
		return true;
	}
	// --------------------------
	// set dialog controls from stored variables
	// --------------------------
	void initialiseDlg() 
	{
		//trigger
		if (initialTriggerSet == INITIAL_TRIGGER_IMMEDIATE)
			ctrlImmediate.setSelected(true);
		else
			ctrlDigitalFirst.setSelected(true);
		
		// Each case selects the radio and decides which interval field is editable; only the
		// active mode's field is refilled from its stored value.
		switch (nextTriggerSet) 
		{
		case NEXT_TRIGGER_NONE:
			ctrlNone.setSelected(true);
			disableTimeAndDistanceInput();
			break;
		case NEXT_TRIGGER_TIME:
			ctrlTime.setSelected(true);
			enableTimeInput();
			setTimeInterval(timeInterval);
			break;
		case NEXT_TRIGGER_DISTANCE:
			ctrlDistance.setSelected(true);
			enableDistanceInput();
			setDistanceInterval(distanceInterval);
			break;
		case NEXT_TRIGGER_CONTINUOUS:
			ctrlContinuous.setSelected(true);
			disableTimeAndDistanceInput();
			break;
		case NEXT_TRIGGER_DIGITAL:
			ctrlDigitalNext.setSelected(true);
			disableTimeAndDistanceInput();
			break;
		}
		
		
		// -1 means no interval was ever accepted, so the field is blanked instead of showing
		// "-1.0"; otherwise an inactive field keeps whatever text it had.
		if(timeInterval == -1)
			ctrlTimeInput.setText(null);
		if(distanceInterval == -1)
			ctrlDistanceInput.setText(null);
			
		
		//output options
		ctrlToFile.setSelected(sendDataToFile);
		// The name field and Browse follow the file checkbox, matching what
		// ctrlToFile_actionPerformed does on a click.
		ctrlFileName.setEnabled(sendDataToFile);
		ctrlFileName.setText(outputFileName);
		ctrlBrowse.setEnabled(sendDataToFile);
		
		ctrlToSocket.setSelected(sendDataToSocket);
		
		//number of samples
		ctrlSamples.setText(Integer.toString(nsamples));

	}
	// --------------------------
	// CANCEL: interrupts dialog
	// --------------------------
	void button2_actionPerformed(ActionEvent e) 
	{
		//restore old values
		outputFileName = outputFileNameOld;
		outputDirectory = outputDirectoryOld;
		outputFileNamePath = outputFileNamePathOld;
		appendToFile = appendToFileOld;
		initialTriggerSet = initialTriggerSetOld;
		nextTriggerSet = nextTriggerSetOld;
		sendDataToFile = sendDataToFileOld;
		sendDataToSocket = sendDataToSocketOld;
		timeInterval = timeIntervalOld;
		distanceInterval = distanceIntervalOld;
		initialTriggerString = initialTriggerStringOld;
		nextTriggerString = nextTriggerStringOld;
		samplesString = samplesStringOld;
		// Together with initialiseDlg this discards everything changed since the last OK,
		// including a directory or append choice made through Browse.
		ctrlFileName.setText(outputFileName);
		initialiseDlg();

		setVisible(false);
	
		setVisible(false);
	}
	// --------------------------
	// window closing
	// --------------------------
	void this_windowClosing(WindowEvent e) 
	{
		// Closing the window disposes the dialog without the Cancel roll-back, so the fields keep
		// whatever a failed OK or a Browse left in them.
		dispose();
	}
	// --------------------------
	// to file
	// --------------------------
	void ctrlToFile_actionPerformed(ActionEvent e) 
	{
		// Both controls follow the checkbox on each click; the stored sendDataToFile changes only
		// on OK.
		ctrlFileName.setEnabled(ctrlToFile.isSelected());
		ctrlBrowse.setEnabled(ctrlToFile.isSelected());
	}
	// --------------------------
	// triggers
	// --------------------------
	void enableTimeInput() 
	{
		// Time and distance inputs are mutually exclusive: enabling one disables the other and its
		// unit label.
		ctrlTimeInput.setEnabled(true);
		ctrlTimeUnits.setEnabled(true);
		ctrlDistanceInput.setEnabled(false);
		ctrlDistanceUnits.setEnabled(false);
	}
	void setTimeInterval(double interval)
	{
		// Double.toString writes whole numbers with a trailing ".0", e.g. 5 becomes "5.0", and 0.5
		// stays "0.5".
		ctrlTimeInput.setText(Double.toString(interval));
	}
	void enableDistanceInput() 
	{
		ctrlTimeInput.setEnabled(false);
		ctrlTimeUnits.setEnabled(false);
		ctrlDistanceInput.setEnabled(true);
		ctrlDistanceUnits.setEnabled(true);
	}
	void setDistanceInterval(double interval)
	{
		ctrlDistanceInput.setText(Double.toString(interval));
	}
	void disableTimeAndDistanceInput() 
	{
		// Used for None, Continuous and Digital, where no interval applies; any text stays in the
		// fields but cannot be edited.
		ctrlTimeInput.setEnabled(false);
		ctrlTimeUnits.setEnabled(false);
		ctrlDistanceInput.setEnabled(false);
		ctrlDistanceUnits.setEnabled(false);
	}
	
	/**
	 * Registered on three radios in jbInit; whichever of them fires, both interval inputs are
	 * disabled.
	 */
	private class DisableTimeDistanceInputListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			disableTimeAndDistanceInput();
		}
	}

	// --------------------------
	// handler for time trigger
	// --------------------------
	void onTimeTrigger(ActionEvent e)  
	{
		// Runs on each click of the Time radio, so its field becomes editable before OK validates
		// it.
		enableTimeInput();
	}
	

	// ---------------------------
	// handler for distance trigger
	// ---------------------------
	void onDistanceTrigger(ActionEvent e)  
	{
		// Distance counterpart of onTimeTrigger; its unit label is enabled too.
		enableDistanceInput();
	}
	
	// --------------------------
	// handler for Browse
	// --------------------------
	
	void onBrowse(ActionEvent e) 
	{
	
		// Filter spec for XTool made of description,extension pairs separated by ';', with each
		// part taken from the bundle.
		String strFilter = res.getString("Text_files")+","+res.getString("_txt")+";"
												+res.getString("CSV_files")+","+res.getString("_csv");
		// The chooser starts from the current name, directory and append flag; as used here, a
		// non-null result carries the directory at index 0 and the file name at index 1.
		String exportfile[] = 
		XTool.openFileSaveAsChooser(this.frame , res.getString("Save_results_to"), 
												null, res.getString("Append_to_file"), 
												appendToFile, outputFileName,outputDirectory,
												strFilter,
												res.getString("Invalid_file_error"),
												res.getString("Invalid_file_error_msg"),
												res.getString("File_open_error"),
												res.getString("File_open_error_msg")
												);
	    	
	    	
	    	// A null result leaves every setting untouched; chosen values go straight into the
	    	// fields, not the snapshot, so Cancel can still undo them.
	    	if (exportfile != null)
	    	{
	    		// The append choice is read from XTool after the chooser returns.
	    		appendToFile = XTool.isDataAppended();
	    		// A null entry keeps the current directory or name.
	    		if (exportfile[0] != null)
	    			outputDirectory = exportfile[0];
	    		if (exportfile[1] != null)
	    		{
	    			outputFileName = exportfile[1];
					// Only the name appears in the text field; the directory stays in
					// outputDirectory and is joined to the name on OK.
					ctrlFileName.setText(outputFileName);
				}

	    	}

	}
	
	
	
	// --------------------------
	// SUB CLASS TOOLS
	// --------------------------
	private static class CSVTextFileFilter extends FileFilter
	{
		/**
		 * Both strings are resource keys, not literal text; each call resolves them through
		 * owner.res.
		 */
		private String fileExtension;
		private String fileType;
		// owning dialog, used for resource lookups
		private final MeasureSetupDlg owner; 
		// ------------------------------------    
		CSVTextFileFilter(MeasureSetupDlg thisowner, String fileType, String fileExtension) 
		{
	     	owner = thisowner;
			this.fileType = fileType;
			this.fileExtension = fileExtension;
		}
		
    	//JFileChooser displays the "files of type" based on our description.
    	public String getDescription() { return owner.res.getString(fileType); }
    	
    	/**
    	 * Null is refused and directories are always accepted so the chooser can navigate; any
    	 * other file's name is lowercased and must end with the resolved extension string, so that
    	 * string must itself be lowercase to match.
    	 */
    	public boolean accept(File f) {
           if (f == null)
           	  return false;
    		if (f.isDirectory())
    			return true;
    			
           String endpath = f.getName();
         	return endpath.toLowerCase().endsWith(owner.res.getString(fileExtension));
           } 
     	}

	
   /**
    * Case-insensitive check on the last path element only: "DATA.CSV" passes, "data.csv.bak" does
    * not. The file must be non-null.
    */
   public static boolean isValidFile(File file) 
   {
		   // accepts file names ending in csv or txt
		   String name = file.getName().toLowerCase();
		   
		   return  (  name.endsWith(".csv") 
				   || name.endsWith(".txt")
				   );
   }


// builds the dialog layout
	private void jbInit() throws Exception 
	{
		// Initial control state is set first; initialiseDlg later overrides selection and enabled
		// state from the stored fields.
		ctrlDistanceUnits.setText(this.distanceUnits);
		ctrlImmediate.setSelected(true);
		ctrlNone.setSelected(true);
		ctrlFileName.setText(outputFileName);
		ctrlSamples.setText(Integer.toString(nsamples));
		
		raisedBorder = BorderFactory.createRaisedBevelBorder();
		// Three identical etched borders, each wrapped in a titled border and a 1-pixel empty
		// margin, frame the two trigger panels and the output panel.
		initialTriggerEtched = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
		initialTriggerTitled = new TitledBorder(initialTriggerEtched,res.getString("Initial_trigger"));
		initialTriggerBorder = BorderFactory.createCompoundBorder(initialTriggerTitled,BorderFactory.createEmptyBorder(1,1,1,1));
		nextTriggerEtched = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
		nextTriggerTitled = new TitledBorder(nextTriggerEtched,res.getString("Subsequent_trigger"));
		nextTriggerBorder = BorderFactory.createCompoundBorder(nextTriggerTitled,BorderFactory.createEmptyBorder(1,1,1,1));
		sendDataEtched = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
		sendDataTitled = new TitledBorder(sendDataEtched,res.getString("Send_data"));
		sendDataBorder = BorderFactory.createCompoundBorder(sendDataTitled,BorderFactory.createEmptyBorder(1,1,1,1));
		// 8-pixel struts used as spacer cells in the grid-bag panels.
		triggerSpacer = Box.createHorizontalStrut(8);
		fileSpacer = Box.createHorizontalStrut(8);
		toFileSpacer = Box.createHorizontalStrut(8);
		browseSpacer = Box.createHorizontalStrut(8);
		samplesSpacer = Box.createHorizontalStrut(8);
		samplesGapSpacer = Box.createHorizontalStrut(8);
		jPanel1.setLayout(gridLayout1);
		panel2.setBorder(raisedBorder);
		panel2.setLayout(gridBagLayout2);
		button1.setText(res.getString("OK"));
		button1.addActionListener(new MeasureSetupDlg_button1_actionAdapter(this));
		button2.setText(res.getString("Cancel"));
		gridLayout1.setHgap(4);
		button2.addActionListener(new MeasureSetupDlg_button2_actionAdapter(this));
		this.addWindowListener(new MeasureSetupDlg_this_windowAdapter(this));
		panel1.setLayout(gridBagLayout1);
		// The interval fields and unit labels start disabled to match the None radio selected
		// above.
		ctrlTimeInput.setEnabled(false);
		ctrlDistanceInput.setEnabled(false);
		ctrlTimeUnits.setEnabled(false);
		ctrlDistanceUnits.setEnabled(false);
		// One shared listener is registered on all three radios that take no interval.
		ctrlNone.addActionListener(noneContDigiListener);
		ctrlContinuous.addActionListener(noneContDigiListener);
		ctrlDigitalNext.addActionListener(noneContDigiListener);
		ctrlTime.addActionListener(new ActionListener() 
		{ public void actionPerformed(ActionEvent e) 
			{ onTimeTrigger(e); }
		} );
		ctrlDistance.addActionListener(new ActionListener() 
		{ public void actionPerformed(ActionEvent e) 
			{ onDistanceTrigger(e); }
		} );
		// The file name and Browse start disabled until To File is ticked.
		ctrlFileName.setEnabled(false);
		ctrlBrowse.setEnabled(false);
		ctrlBrowse.addActionListener(new ActionListener() 
			{ public void actionPerformed(ActionEvent e) 
				{ onBrowse(e); }
		} );
		ctrlDigitalNext.setActionCommand("DigitalNext");
		ctrlDigitalFirst.setActionCommand("DigitalFirst");
		// Fixed 89x25 radio and 87x25 checkbox sizes keep the columns aligned whatever length the
		// localized labels have.
		ctrlContinuous.setPreferredSize(new Dimension(89,25));
		ctrlContinuous.setMaximumSize(new Dimension(89,25));
		ctrlContinuous.setMinimumSize(new Dimension(89,25));
		ctrlToSocket.setPreferredSize(new Dimension(87,25));
		ctrlToSocket.setMaximumSize(new Dimension(87,25));
		ctrlToSocket.setMinimumSize(new Dimension(87,25));
		initialTriggerGroup.add(ctrlImmediate);
		initialTriggerGroup.add(ctrlDigitalFirst);
		nextTriggerGroup.add(ctrlNone);
		nextTriggerGroup.add(ctrlTime);
		nextTriggerGroup.add(ctrlDistance);
		nextTriggerGroup.add(ctrlContinuous);
		nextTriggerGroup.add(ctrlDigitalNext);
		jPanel2.setLayout(gridLayout2);
		jPanel3.setLayout(gridBagLayout3);
		jPanel4.setLayout(gridBagLayout4);
		jPanel5.setLayout(gridBagLayout5);
		// Two rows hold the two initial-trigger radios.
		gridLayout2.setRows(2);
		gridLayout2.setVgap(2);
		jPanel2.setBorder(initialTriggerBorder);
		jPanel3.setBorder(nextTriggerBorder);
		jPanel4.setBorder(sendDataBorder);
		ctrlDigitalFirst.setText(res.getString("Digital"));
		ctrlImmediate.setText(res.getString("Immediate"));
		ctrlNone.setPreferredSize(new Dimension(89,25));
		ctrlNone.setMaximumSize(new Dimension(89,25));
		ctrlNone.setMinimumSize(new Dimension(89,25));
		ctrlNone.setText(res.getString("None"));
		ctrlTime.setPreferredSize(new Dimension(89,25));
		ctrlTime.setMaximumSize(new Dimension(89,25));
		ctrlTime.setMinimumSize(new Dimension(89,25));
		ctrlTime.setText(res.getString("Time"));
		ctrlDistance.setPreferredSize(new Dimension(89,25));
		ctrlDistance.setMaximumSize(new Dimension(89,25));
		ctrlDistance.setMinimumSize(new Dimension(89,25));
		ctrlDistance.setText(res.getString("Distance"));
		ctrlContinuous.setText(res.getString("Continuous"));
		ctrlDigitalNext.setPreferredSize(new Dimension(89,25));
		ctrlDigitalNext.setMaximumSize(new Dimension(89,25));
		ctrlDigitalNext.setMinimumSize(new Dimension(89,25));
		ctrlDigitalNext.setText(res.getString("Digital"));
		ctrlTimeInput.setMaximumSize(new Dimension(63,21));
		ctrlTimeInput.setMinimumSize(new Dimension(63,21));
		ctrlTimeInput.setPreferredSize(new Dimension(63,21));
		ctrlTimeInput.setToolTipText("");
		ctrlDistanceInput.setMaximumSize(new Dimension(63,21));
		ctrlDistanceInput.setMinimumSize(new Dimension(63,21));
		ctrlDistanceInput.setPreferredSize(new Dimension(63,21));
		ctrlTimeUnits.setText(res.getString("Time_unit"));
		ctrlToSocket.setText(res.getString("To_Holos"));
		ctrlToFile.setPreferredSize(new Dimension(87,25));
		ctrlToFile.setMaximumSize(new Dimension(87,25));
		ctrlToFile.setMinimumSize(new Dimension(87,25));
		ctrlToFile.setText(res.getString("To_File"));
		ctrlToFile.addActionListener(new ActionListener() 
			{ public void actionPerformed(ActionEvent e) 
				{ ctrlToFile_actionPerformed(e); }
		} );
		ctrlBrowse.setMaximumSize(new Dimension(75,25));
		ctrlBrowse.setMinimumSize(new Dimension(75,25));
		ctrlBrowse.setPreferredSize(new Dimension(75,25));
		ctrlBrowse.setMargin(new Insets(2, 5, 2, 5));
		ctrlBrowse.setText(res.getString("Browse"));
		ctrlFileName.setMaximumSize(new Dimension(93,25));
		ctrlFileName.setMinimumSize(new Dimension(93,25));
		ctrlFileName.setPreferredSize(new Dimension(93,25));
		jLabel3.setMaximumSize(new Dimension(181,25));
		jLabel3.setMinimumSize(new Dimension(181,25));
		jLabel3.setPreferredSize(new Dimension(181,25));
		jLabel3.setText(res.getString("Number_of_samples_per_pt"));
		ctrlSamples.setMaximumSize(new Dimension(63,25));
		ctrlSamples.setMinimumSize(new Dimension(63,25));
		ctrlSamples.setPreferredSize(new Dimension(63,25));
		panel1.setMinimumSize(new Dimension(330,415));
		panel1.setPreferredSize(new Dimension(330,415));
		// panel2 spans two columns in row 0 and takes all extra space; the buttons go in row 1.
		panel1.add(panel2,    
		   new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		panel2.add(jPanel2,    
		   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		jPanel2.add(ctrlImmediate, null);
		jPanel2.add(ctrlDigitalFirst, null);
		// The subsequent-trigger panel spans rows 1 and 2, beside the two dummy labels.
		panel2.add(jPanel3,    
		   new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// jPanel3 grid: radios in column 1, rows 0 to 4; time and distance fields in column 2 on
		// rows 1 and 2 next to their radios; units in column 3; a weighted spacer in column 4 that
		// takes extra width.
		jPanel3.add(ctrlNone,    
		   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(ctrlTime,     
		   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(ctrlDistance,     
		   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(ctrlContinuous,     
		   new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(ctrlDigitalNext,     
		   new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(ctrlTimeInput,     
		   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(ctrlDistanceInput,     
		   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel3.add(ctrlTimeUnits,     
		   new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(ctrlDistanceUnits,     
		   new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel3.add(triggerSpacer,     
		   new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		panel2.add(jPanel4,         
		   new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// jPanel4 grid: To File in column 0, a spacer in column 1, the name field across columns 2
		// and 3 with horizontal weight, a spacer in column 4 and Browse in column 5; To Holos goes
		// in row 1.
		jPanel4.add(ctrlToFile,     
		   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel4.add(ctrlBrowse,     
		   new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
		jPanel4.add(ctrlFileName,     
		   new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		jPanel4.add(fileSpacer,    
		   new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(ctrlToSocket,     
		   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel4.add(toFileSpacer,         
		   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 5, 0));
		jPanel4.add(browseSpacer,         
		   new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 5, 0));
		jPanel4.add(jpanel4Dummy1,         
		   new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel4.add(jpanel4Dummy2,        
		   new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel2.add(jPanel5,        
		   new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 4, 2), 0, 0));
		// jPanel5 row: label, a gap padded by 15 pixels, the samples field, then a weighted spacer
		// that pushes the rest to the left.
		jPanel5.add(jLabel3,      
		   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		jPanel5.add(ctrlSamples,   
		   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
		jPanel5.add(samplesSpacer,  
		   new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		jPanel5.add(samplesGapSpacer,   
		   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 15, 0));
		panel2.add(jpanel2Dummy1,         
		   new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		panel2.add(jpanel2Dummy2,            
		   new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		// The OK/Cancel grid is centered below the settings without filling, with an 8-pixel top
		// inset.
		panel1.add(jPanel1,           
		   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 2, 2, 2), 0, 0));
		jPanel1.add(button1, null);
		jPanel1.add(button2, null);
		// Only panel1 goes into the content pane; the constructor's pack sizes the dialog from its
		// 330x415 preferred size.
		this.getContentPane().add(panel1);

	}
} // End of class
