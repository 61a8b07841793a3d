/*
 * Shows a dialog where the user picks one of two distance modes, interferometer only or
 * interferometer set by ADM, and enters an ADM measurement time. The constructor builds the layout
 * in jbInit, selects the radio that matches the mode it was given, fills the time field and then
 * shows itself. When the dialog is modal, setVisible blocks, so the caller reads getMode and
 * getADMMeasTime only after the dialog is disposed. OK stores the parsed time. Cancel and closing
 * the window both set the mode to null, so a null mode means no choice was made.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import smx.tracker.DistanceMode;
import smx.tracker.InterferometerOnly;
import smx.tracker.InterferometerSetByADM;

public class DistanceModeCfg extends JDialog
{
	/**
	 * Holds the mode passed in until a radio is clicked, which replaces it with a new object. It
	 * becomes null after Cancel, after a window close, or after OK with no radio selected.
	 */
	private DistanceMode workingMode=null;
	/**
	 * Stays 0 unless OK parses the text field successfully. After Cancel or a window close it is
	 * still 0.
	 */
	private double admMeasTimevalue=0;
	JPanel panel1 = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel choicePanel = new JPanel();
	  JButton okButton = new JButton();
	  JButton cancelButton = new JButton();
	  JRadioButton interferometerRadio = new JRadioButton();
	  JRadioButton interferometerByADMRadio = new JRadioButton();
	  JLabel admTimeLabel = new JLabel();
	JTextField admTime = new JTextField();
	Component component2;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * component1, component3 and component4 are 8-pixel horizontal struts that jbInit places
	 * around the OK and Cancel buttons.
	 */
	Component component1;
	Component component3;
	Component component4;
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	/**
	 * component5 to component7 are 8-pixel vertical struts that space the rows of choicePanel.
	 */
	Component component5;
	Component component6;
	Component component7;
	/**Build the dialog.
	 * @param frame Parent frame
	 * @param title Dialog title bar text
	 * @param modal Modal flag
	 * @param mode Current measurement mode
	 * @param admSecondsSetupVal Current ADM measurement time setup value, in a string
	*/
	public DistanceModeCfg(Frame frame, String title, boolean modal, DistanceMode mode, String admSecondsSetupVal)
	{
		super(frame, title, modal);
		// If jbInit throws, the trace is printed and construction goes on, so the dialog may show
		// with an incomplete layout.
		try
		{
			jbInit();
			pack();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		// This must be set before initRadioButtons, which reads it to choose the selected radio.
		workingMode=mode;
		initRadioButtons();
		admTime.setText(admSecondsSetupVal);
		setLocationRelativeTo(frame);
		// With modal true, this call returns only after one of the handlers calls dispose.
		this.setVisible(true);
	}

	/**
	 * Builds panel1 at a fixed 250 by 145 size, with choicePanel on top and buttonPanel below it.
	 */
	void jbInit()
	throws Exception
	{
		component1=Box.createHorizontalStrut(8);
		component3=Box.createHorizontalStrut(8);
		component4=Box.createHorizontalStrut(8);
		component5=Box.createVerticalStrut(8);
		component6=Box.createVerticalStrut(8);
		component7=Box.createVerticalStrut(8);
		panel1.setLayout(gridBagLayout1);
		panel1.setMaximumSize(new Dimension(250, 145));
		panel1.setMinimumSize(new Dimension(250, 145));
		panel1.setPreferredSize(new Dimension(250, 145));
		// Routes the window close button to this_windowClosing, so closing counts as a cancel.
		this.addWindowListener(new DistanceModeCfg_this_windowAdapter(this));
		okButton.setMaximumSize(new Dimension(100, 100));
		okButton.setMinimumSize(new Dimension(30, 20));
		okButton.setPreferredSize(new Dimension(30, 20));
		okButton.setMargin(new Insets(2,2,2,2));
		// Button and label texts are looked up by key in the TrackerPad.res resource bundle.
		okButton.setText(TrackerPad.res.getString("OK"));
		cancelButton.setMaximumSize(new Dimension(100, 100));
		cancelButton.setMinimumSize(new Dimension(50, 20));
		cancelButton.setPreferredSize(new Dimension(50, 20));
		cancelButton.setMargin(new Insets(2,2,2,2));
		cancelButton.setText(TrackerPad.res.getString("Cancel"));
		interferometerRadio.setText(TrackerPad.res.getString("IFM_Only"));
		interferometerByADMRadio.setText(TrackerPad.res.getString("IFM_Set_By_ADM"));
		admTimeLabel.setText(TrackerPad.res.getString("ADM_Measure_time_secs"));
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okButton_actionPerformed(e);
			}
		});
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_actionPerformed(e);
			}
		});
		interferometerRadio.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				interferometerRadio_actionPerformed(e);
			}
		});
		interferometerByADMRadio.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				interferometerByADMRadio_actionPerformed(e);
			}
		});
		buttonPanel.setMinimumSize(new Dimension(150, 25));
		buttonPanel.setPreferredSize(new Dimension(150, 25));
		admTime.setMaximumSize(new Dimension(200, 21));
		admTime.setMinimumSize(new Dimension(35, 21));
		admTime.setPreferredSize(new Dimension(35, 21));
		this.getContentPane().add(panel1);
		choicePanel.setLayout(gridBagLayout3);
		// Weights of 0.8 and 0.2 give choicePanel four fifths of any extra height and buttonPanel
		// the rest.
		panel1.add(choicePanel,        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.8
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// choicePanel rows: radios in rows 0 and 2, struts in rows 1 and 3, the label with the
		// time field in column 1 of row 4, and a strut in row 5 with weight 1.0 that pushes the
		// content up.
		choicePanel.add(interferometerRadio,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		choicePanel.add(interferometerByADMRadio,       new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		choicePanel.add(admTimeLabel,      new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 1), 0, 0));
		choicePanel.add(admTime,    new GridBagConstraints(1, 4, 1, 1, 0.2, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		choicePanel.add(component5,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.25
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		choicePanel.add(component6,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.25
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		choicePanel.add(component7,    new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.setLayout(gridBagLayout2);
		panel1.add(buttonPanel,        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.2
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		// Across columns 0 to 4 the weights are 1, 0.25, 1, 0.35 and 1, for a total of 3.6. OK
		// gets about 7% of any extra width, Cancel about 10%, and the struts take the rest.
		buttonPanel.add(okButton,     new GridBagConstraints(1, 0, 1, 1, 0.25, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		buttonPanel.add(cancelButton,    new GridBagConstraints(3, 0, 1, 1, 0.35, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
		buttonPanel.add(component1,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(component3,     new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(component4,     new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
 
	  /**
	   * If the mode is of neither type, for example null, no radio starts out selected.
	   */
	  private void initRadioButtons()
	  {
	    if(workingMode instanceof InterferometerOnly)
	    {
	      interferometerRadio.setSelected(true);
	    }
	    else if(workingMode instanceof InterferometerSetByADM)
	    {
	      interferometerByADMRadio.setSelected(true);
	    }
	  }
 
	  /**
	   * The two radios share no ButtonGroup, so each handler clears the other radio itself to keep
	   * the choice exclusive.
	   */
	  void interferometerRadio_actionPerformed(ActionEvent e)
	  {
	    interferometerRadio.setSelected(true);
	    interferometerByADMRadio.setSelected(false);
	    // A new instance is made even when this mode type was already chosen, so the object passed
	    // in is discarded.
	    workingMode=new InterferometerOnly();
	  }
 
	  void interferometerByADMRadio_actionPerformed(ActionEvent e)
	  {
	    interferometerByADMRadio.setSelected(true);
	    interferometerRadio.setSelected(false);
	    workingMode=new InterferometerSetByADM();
	  }
 
	  /**Get selected mode.
	   * @return mode.*/
	  public DistanceMode getMode()
	  {
	    return workingMode;
	  }
 
	  /**Get selected ADM measurement time.
	   * @return ADM measurement time.*/
	  public double getADMMeasTime()
	  {
	    return admMeasTimevalue;
	  }
 
	  /**
	   * parseDouble runs for either mode. Empty or non-numeric text throws NumberFormatException
	   * before dispose, so the dialog stays open and admMeasTimevalue keeps its old value.
	   */
	  void okButton_actionPerformed(ActionEvent e)
	  {
	    admMeasTimevalue=Double.parseDouble(admTime.getText());
	    // This case arises only when the starting mode matched neither radio and the user clicked
	    // neither.
	    if(!interferometerRadio.isSelected()&&!interferometerByADMRadio.isSelected())
	    {
			workingMode=null;
	    }
	    this.dispose();
	  }
 
	  void cancelButton_actionPerformed(ActionEvent e)
	  {
	    workingMode=null;
	    this.dispose();
	  }
 
	  /**
	   * Handles a window close the same way as Cancel.
	   */
	  void this_windowClosing(WindowEvent e)
	  {
	    workingMode=null;
	    this.dispose();
	  }

	  /**
	   * Forwards windowClosing to the dialog it was given in its constructor.
	   */
	  class DistanceModeCfg_this_windowAdapter extends java.awt.event.WindowAdapter
	  {
	    DistanceModeCfg adaptee;
     
		DistanceModeCfg_this_windowAdapter(DistanceModeCfg adaptee){this.adaptee = adaptee;}
		public void windowClosing(WindowEvent e){adaptee.this_windowClosing(e);}
	  }

}
