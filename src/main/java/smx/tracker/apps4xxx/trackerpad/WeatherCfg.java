/*
 * A modal-capable Swing dialog for editing the tracker's weather inputs: air pressure, humidity
 * and air temperature, with a hardware-or-manual source choice for pressure and temperature. The
 * constructor takes a five-slot reading array, and jbInit turns it into text fields and radio
 * selections, converting through the supplied UnitsConversion objects. Apply and OK both run
 * saveParameters, which validates the text, rebuilds the five values in the same slot layout and
 * sends one asynchronous write command through TrackerPadThread. The nested listener is told when
 * that command finishes, reports any error on the Swing thread, and closes the dialog only when OK
 * started the save. Cancel instead sends a no-op command that only changes exclusive access, and
 * waits for its reply before disposing.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned8;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.GlassComponent;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.utility.UnitsConversion;

public class WeatherCfg extends JDialog
{
	/**
	 * Slot layout read by jbInit: [0] pressure Double, [1] pressure source Short, [2] humidity
	 * Double as a fraction, [3] temperature Double, [4] temperature source Short; source 1 means
	 * hardware and 2 manual.
	 */
	private Object dataReading[] = null;                     //Weather data after reading
	private TrackerPadThread padThread = null;                //Wrapper thread for tracker
	/**
	 * Set by the button handlers before each save and read later on the Swing thread by
	 * saveCmdComplete.run to decide whether the dialog closes once the write completes.
	 */
	private boolean okClicked = false;			             //Boolean value to see if OK is clicked
	/**
	 * One listener instance is reused for every save: it is registered in saveParameters and
	 * unregisters itself in commandComplete.
	 */
	private saveCmdComplete saveListener = new saveCmdComplete();    //Listener to save command 
	/**
	 * Used both ways, to show the stored value in jbInit and to convert the typed value back in
	 * saveParameters, so display and write stay in the same units.
	 */
	private UnitsConversion pressureUnits = null;
	private UnitsConversion temperatureUnits = null;
        
    JPanel panel1 = new JPanel();       //Main panel
    JPanel pressurePanel = new JPanel(); //Pressure panel
    JPanel humidityPanel = new JPanel(); //Humidity panel
    JPanel temperaturePanel = new JPanel(); //temperature panel
    JPanel buttonPanel = new JPanel();     //Button panel

    JRadioButton manualPressureRadio = new JRadioButton();     //Manual radio button
    JRadioButton hardwarePressureRadio = new JRadioButton();   //Hardware radio button
    JRadioButton manualTempRadio = new JRadioButton();     //Manual radio button
    JRadioButton hardwareTempRadio = new JRadioButton();   //Hardware radio button

    JTextField pressureText = new JTextField();     //Pressure text field
    JTextField humidityText = new JTextField();     //Humidity text field
    JTextField tempText = new JTextField();     //Temperature text field

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;

    JLabel jLabel1 = new JLabel();      //Humidity manual label
    JLabel jLabel2 = new JLabel();      //Humidity percentage label
    JLabel jLabel3 = new JLabel();      //Pressure units label
    JLabel jLabel4 = new JLabel();      //Temperature units label

    JButton Apply = new JButton();      //Apply button
    JButton OK = new JButton();         //OK button
    JButton Cancel = new JButton();     //Cancel button

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    
    
    
    // Restore the cursor from the busy cursor
    private void restoreCursor() 
	{ GlassComponent.setWaitState(false,this); }
	
    /**
     * @param frame             Parent frame
     * @param title             Dialog title
     * @param dataReading       Weather data after reading
     * @param padThread         Wrapper thread for tracker
     * @param pressureUnits     Pressure units object
     * @param temperatureUnits  Temperature units object
     * @param modal             Modal or not
     */
    public WeatherCfg(Frame frame, String title, Object dataReading[], TrackerPadThread padThread, 
                        UnitsConversion pressureUnits, UnitsConversion temperatureUnits, boolean modal)
    {
        // The fields are assigned before jbInit runs because jbInit reads dataReading and both
        // unit objects to fill the fields and labels.
        super(frame, title, modal);
        this.dataReading = dataReading;
        this.padThread = padThread;
        this.pressureUnits = pressureUnits;
        this.temperatureUnits = temperatureUnits;
        
        // Add the glass pane
        setGlassPane(new GlassComponent());
        try
        {
            // Any exception thrown while building the layout, such as a slot of an unexpected
            // type, is printed and the dialog is still returned to the caller.
            jbInit();
            // pack must follow jbInit so the preferred sizes and constraints set there decide the
            // dialog size before it is centred on the parent.
            pack();
            setLocationRelativeTo(frame);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Empty constructor--should not allow construction of an empty WeatherCfg class 
	 *
	 * <p><b>Usage:</b>This is not meant to be used.</p>
	 */
    public WeatherCfg()
	{ this(null,"",null, null, null, null, false); }

    //Component initialization
    void jbInit() throws Exception
    {
        // set layout managers for the panels
        panel1.setLayout(gridBagLayout5);
        // Each sub-panel gets its own GridBagLayout, because a layout instance keeps the
        // constraints of the components added to its container.
        pressurePanel.setLayout(gridBagLayout2);
        humidityPanel.setLayout(gridBagLayout3);
        temperaturePanel.setLayout(gridBagLayout4);

        // Create the border for the panels
        titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134)), TrackerPad.res.getString("Air_Pressure"));
        titledBorder2 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134)), TrackerPad.res.getString("Humidity"));
        titledBorder3 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134)), TrackerPad.res.getString("Air_Temperature"));

        // Set the labels
        manualPressureRadio.setText(TrackerPad.res.getString("Manual"));
        hardwarePressureRadio.setText(TrackerPad.res.getString("Hardware"));
        manualTempRadio.setText(TrackerPad.res.getString("Manual"));
        hardwareTempRadio.setText(TrackerPad.res.getString("Hardware"));

        jLabel1.setText(TrackerPad.res.getString("Manual"));
        jLabel2.setText(TrackerPad.res.getString("Percentage"));
        // This label text is replaced a few lines below by the pressure unit name, and jLabel4
        // likewise by the temperature unit name.
        jLabel3.setText(TrackerPad.res.getString("mmHg"));
        jLabel4.setText(TrackerPad.res.getString("Degree"));

        Apply.setText(TrackerPad.res.getString("Apply"));
        OK.setText(TrackerPad.res.getString("OK"));
        Cancel.setText(TrackerPad.res.getString("Cancel"));
                	
        // Set the units appropriately
        jLabel3.setText(pressureUnits.displayName());
        jLabel4.setText(temperatureUnits.displayName());
                
        // Set the text fields
        double value = ((Double)dataReading[0]).doubleValue();
        // Pressure and temperature are shown through convertToDisplayStr, which chooses the
        // displayed units and format.
        pressureText.setText(pressureUnits.convertToDisplayStr(value));
        value = ((Double)dataReading[2]).doubleValue();
        // Humidity is stored as a fraction and shown as a percentage: a stored 0.45 is formatted
        // from 45.0.
        humidityText.setText(TrackerPad.form.format(value*100));
        value = ((Double)dataReading[3]).doubleValue();
        tempText.setText(temperatureUnits.convertToDisplayStr(value));

        // Source 1 (hardware) selects the hardware radio and locks the pressure field; 2 (manual)
        // selects the manual radio and unlocks it. Any other value leaves both radios unselected
        // and the field in its default enabled state.
        if(((Short)dataReading[1]).shortValue() == 1) 
        {
        	hardwarePressureRadio.setSelected(true);
            pressureText.setEnabled(false);
            pressureText.setEditable(false);
        }
        else if(((Short)dataReading[1]).shortValue() == 2) 
        {
           	 manualPressureRadio.setSelected(true);
             pressureText.setEditable(true);
             pressureText.setEnabled(true);
        }
             
        // Same rule as the pressure source, applied to slot 4 and the temperature field.
        if(((Short)dataReading[4]).shortValue() == 1) 
        {
           	hardwareTempRadio.setSelected(true);
            tempText.setEditable(false);
            tempText.setEnabled(false);
        }
        else if(((Short)dataReading[4]).shortValue() == 2) 
        {
           	 manualTempRadio.setSelected(true);
             tempText.setEditable(true);
             tempText.setEnabled(true);
        }
             
        jLabel4.setForeground(Color.black);
        // The 4-pixel width fixed here is widened by the ipadx padding given when each label is
        // added to its panel below.
        jLabel4.setMaximumSize(new Dimension(4, 21));
        jLabel4.setMinimumSize(new Dimension(4, 21));
        jLabel4.setPreferredSize(new Dimension(4, 21));

        jLabel3.setForeground(Color.black);
        jLabel3.setMaximumSize(new Dimension(4, 21));
        jLabel3.setMinimumSize(new Dimension(4, 21));
        jLabel3.setPreferredSize(new Dimension(4, 21));

        jLabel2.setForeground(Color.black);
        jLabel2.setMaximumSize(new Dimension(4, 21));
        jLabel2.setMinimumSize(new Dimension(4, 21));
        jLabel2.setPreferredSize(new Dimension(4, 21));

        jLabel1.setForeground(Color.black); 
             	
        // The radio buttons are not in a ButtonGroup. Each handler clears the other button itself.
        // Clicking a selected button keeps it selected.
        manualPressureRadio.addActionListener
        (
        	new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                	  manualPressureRadio_actionPerformed(e);
                  }
            }
        );
        
        hardwarePressureRadio.addActionListener
        (
        	new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                	  hardwarePressureRadio_actionPerformed(e);
                  }
            }
        );
        
        manualTempRadio.addActionListener
        (
        	new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                	  manualTempRadio_actionPerformed(e);
                  }
            }
        );
        
        hardwareTempRadio.addActionListener
        (
        	new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                	  hardwareTempRadio_actionPerformed(e);
                  }
            }
        );
        
        // Add titled border to the various sub-panels
        pressurePanel.setBorder(titledBorder1);
        // All three sub-panels share the same 300x80 size so they line up in the single column of
        // panel1.
        pressurePanel.setMinimumSize(new Dimension(300, 80));
        pressurePanel.setPreferredSize(new Dimension(300, 80));
        
        humidityPanel.setBorder(titledBorder2);
        humidityPanel.setMinimumSize(new Dimension(300, 80));
        humidityPanel.setPreferredSize(new Dimension(300, 80));
        
        temperaturePanel.setBorder(titledBorder3);
        temperaturePanel.setMinimumSize(new Dimension(300, 80));
        temperaturePanel.setPreferredSize(new Dimension(300, 80));
        
        pressureText.setMaximumSize(new Dimension(4, 21));
        humidityText.setMaximumSize(new Dimension(4, 21));
        tempText.setMaximumSize(new Dimension(4, 21));
        buttonPanel.setLayout(gridBagLayout1);
        
        Apply.addActionListener
        (
        	new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                	  Apply_actionPerformed(e);
                  }
            }
        );
        
        OK.addActionListener
        (
        	new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                	  OK_actionPerformed(e);
                  }
            }
        );
          
        Cancel.addActionListener
        (
        	new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                	  Cancel_actionPerformed(e);
                  }
            }
        );
          
        // Add the panels to the underlying panel to bring up the dialog
    	getContentPane().add(panel1);
    	
    	// Add pressure panel
    	panel1.add(pressurePanel, 
                   new GridBagConstraints
                   (0, 0, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, 
                    new Insets(17, 21, 0, 23), 0, 0
                   )
                  );
    	
    	// In the pressure and temperature panels the two radios sit in column 0, rows 0 and 1, and
    	// the text field and unit label follow the manual radio on row 1, so the value reads as
    	// the manual input.
    	pressurePanel.add(hardwarePressureRadio, 
                          new GridBagConstraints
                          (0, 0, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.CENTER, 
                           GridBagConstraints.NONE, 
                           new Insets(12, 72, 0, 0), 0, -4
                          )
                         );
    	
    	pressurePanel.add(manualPressureRadio, 
                          new GridBagConstraints
                          (0, 1, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.CENTER, 
                           GridBagConstraints.NONE, 
                           new Insets(0, 72, 8, 0), 14, -4
                          )
                         );
    	
    	// Only the text field has a horizontal weight, so any extra panel width goes to it and not
    	// to the radios or the unit label.
    	pressurePanel.add(pressureText, 
                          new GridBagConstraints
                          (1, 1, 1, 1, 1.0, 0.0, 
                           GridBagConstraints.WEST, 
                           GridBagConstraints.HORIZONTAL, 
                           new Insets(0, 7, 8, 0), 55, 0
                          )
                         );
    	
    	pressurePanel.add(jLabel3, 
                          new GridBagConstraints
                          (2, 1, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.WEST, 
                           GridBagConstraints.NONE, 
                           new Insets(0, 8, 8, 51), 64, 0
                          )
                         );

    	// Add humidity panel
    	panel1.add(humidityPanel, 
                   new GridBagConstraints
                   (0, 1, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, 
                    new Insets(0, 21, 0, 23), 0, 0
                   )
                  );
    	
    	// Humidity has no source choice: its row is a fixed label, the field and the percent
    	// label, with the field placed in column 1 between them.
    	humidityPanel.add(jLabel2, 
                          new GridBagConstraints
                          (2, 0, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.WEST, 
                           GridBagConstraints.NONE, 
                           new Insets(26, 9, 8, 103), 29, 0
                          )
                         );
    	
    	humidityPanel.add(jLabel1, 
                          new GridBagConstraints
                          (0, 0, 1, 1, 0.0, 0.0, 
                           GridBagConstraints.WEST, 
                           GridBagConstraints.NONE, 
                           new Insets(26, 87, 8, 0), 24, 4
                          )
                         );
    	
    	humidityPanel.add(humidityText, 
                          new GridBagConstraints
                          (1, 0, 1, 1, 1.0, 0.0, 
                           GridBagConstraints.WEST, 
                           GridBagConstraints.HORIZONTAL, 
                           new Insets(26, 7, 8, 0), 37, 0
                          )
                         );

    	// Add temperature panel
    	panel1.add(temperaturePanel, 
                   new GridBagConstraints
                   (0, 2, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, 
                    new Insets(0, 21, 0, 23), 0, 0
                   )
                  );
    	
    	temperaturePanel.add(hardwareTempRadio, 
                             new GridBagConstraints
                             (0, 0, 1, 1, 0.0, 0.0, 
                              GridBagConstraints.CENTER, 
                              GridBagConstraints.NONE, 
                              new Insets(12, 72, 0, 0), 0, -4
                             )
                            );
    	
    	temperaturePanel.add(manualTempRadio, 
                             new GridBagConstraints
                             (0, 1, 1, 1, 0.0, 0.0, 
                              GridBagConstraints.CENTER, 
                              GridBagConstraints.NONE, 
                              new Insets(0, 72, 8, 0), 14, -4
                             )
                            );
    	
    	temperaturePanel.add(tempText, 
                             new GridBagConstraints
                             (1, 1, 1, 1, 1.0, 0.0, 
                              GridBagConstraints.WEST, 
                              GridBagConstraints.HORIZONTAL, 
                              new Insets(0, 7, 8, 0), 55, 0
                             )
                            );
    	
    	temperaturePanel.add(jLabel4, 
                             new GridBagConstraints
                             (2, 1, 1, 1, 0.0, 0.0, 
                              GridBagConstraints.WEST, 
                              GridBagConstraints.NONE, 
                              new Insets(0, 8, 8, 51), 64, 0
                             )
                            );
                  
    	// Add button panel
    	panel1.add(buttonPanel, 
                   new GridBagConstraints
                   (0, 3, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, 
                    new Insets(9, 15, 15, 16), 0, -3
                   )
                  );
    	
    	// The three buttons share one row with equal horizontal weight, and the outer insets of
    	// Apply and Cancel centre the group.
    	buttonPanel.add(Apply, 
                        new GridBagConstraints
                        (0, 0, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.CENTER, 
                         GridBagConstraints.BOTH, 
                         new Insets(2, 45, 2, 0), 17, 0
                        )
                       );
    	
    	buttonPanel.add(OK, 
                        new GridBagConstraints
                        (1, 0, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.CENTER, 
                         GridBagConstraints.BOTH, 
                         new Insets(2, 20, 2, 0), 29, 0
                        )
                       );
    	
    	buttonPanel.add(Cancel, 
                        new GridBagConstraints
                        (2, 0, 1, 1, 1.0, 0.0, 
                         GridBagConstraints.CENTER, 
                         GridBagConstraints.BOTH, 
                         new Insets(2, 20, 2, 44), 7, 0
                        )
                       );

    }
    
    /**
     * Apply saves but keeps the dialog open, because okClicked is false when the completion
     * listener runs.
     */
    void Apply_actionPerformed(ActionEvent e)
    {
    	// Prepare to perform the command
    	okClicked=false;
    	saveParameters();	    	
    }
    
    /**
     * OK runs the same save; the dialog closes only in the completion listener, so it stays
     * visible, with a busy cursor, until the tracker replies.
     */
    void OK_actionPerformed(ActionEvent e) 
   	{
    	// Prepare to perform the command
    	okClicked=true;
    	saveParameters();
    }
    
    /**
     * The request sent here is answered before dispose runs, since clearExclusiveAccess blocks on
     * receiveResponse on the Swing thread.
     */
    void Cancel_actionPerformed(ActionEvent e)
    {
    	// Clear the tracker
    	clearExclusiveAccess();
    	
		// Close the dialog box
		dispose();
    }
    
	/**
	 * Sends a command that writes nothing and only changes exclusive access, then blocks until the
	 * tracker thread answers; unlike saveParameters it uses no listener.
	 */
	private void clearExclusiveAccess()
	{
		// Build a request
		Object commandItem[] = new Object[2];
		// [0] is the command code and [1] the exclusive access flag, in the same layout as the write command in
		// saveParameters.
		commandItem[0] = new Integer(TrackerPadThread.NOP);
		commandItem[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);

		// Put the command into the processing block and wait
		padThread.sendCommand(commandItem);								
		padThread.receiveResponse();						
	}
    
    /**
     * Validates the three text fields, converts them back to stored units, pairs them with five
     * data tags in matching order and sends a single write command. It returns early, with nothing
     * sent and the cursor unchanged, on a non-numeric field, a humidity outside 0 to 100, or a
     * refused listener.
     */
    private void saveParameters()
    {
        // Indexed by field (0 pressure, 1 humidity, 2 temperature), unlike updatedValues, which
        // follows the five-slot reading layout where humidity is slot 2 and temperature slot 3.
        Object value[] = new Object[3];
        Object updatedValues[] = new Object[5];
        Object commandItem[] = new Object[4];
        String textValues[] = new String[3];
        DataTag fieldName[] = null;
        
        // Each field is read even when disabled, so a hardware-sourced pressure or temperature is
        // still parsed and written back as its manual input.
        textValues[0] = pressureText.getText().trim();
    	textValues[1] = humidityText.getText().trim();
    	textValues[2] = tempText.getText().trim();
   		
   		try
   		{
   			// A failure in any field stops the loop and shows one message; fields after the bad
   			// one are not checked.
   			for(int k=0; k<3; k++) 
   			{
   				// Check for non numeric value
   				char carr[] = textValues[k].toCharArray();
   				for(int m=0 ; m<carr.length; m++)
   				{
   					// Any letter anywhere rejects the field before parsing, so "12a" is refused as
   					// a whole; signs and other non-letter symbols pass this check and are left to
   					// the parser.
   					if(Character.isLetter(carr[m])) 
   						throw new ParseException("",m);
   				}
   				// TrackerPad.form parses with the same number format used to display the values,
   				// so a formatted value shown in jbInit parses back unchanged.
   				value[k] = new Double(TrackerPad.form.parse(textValues[k]).doubleValue());
   			}
   		}
   		catch(ParseException pe)
   		{
   			JOptionPane.showMessageDialog(this,
   				TrackerPad.res.getString("Enter_Number"),
   				TrackerPad.res.getString("Error"),
   				JOptionPane.ERROR_MESSAGE);
 
   			return;
   		}
	   
	   	// The range is inclusive: 0 and 100 are accepted, while 100.5 or -1 are rejected before
	   	// anything is sent.
	   	if (((Double)value[1]).doubleValue()>100 || ((Double)value[1]).doubleValue()<0) 
	   	{
	   		JOptionPane.showMessageDialog(this,
			TrackerPad.res.getString("Humidity_Check"),
			TrackerPad.res.getString("Error"),
			JOptionPane.ERROR_MESSAGE);
					  
			return;
	   	}

		// The typed value goes through convertFrom of the same UnitsConversion that displayed it,
		// the inverse step of convertToDisplayStr in jbInit.
		updatedValues[0] = new Double(pressureUnits.convertFrom(((Double)value[0]).doubleValue()));
		// Converts the percentage back to a fraction: 45 typed becomes 0.45, matching the slot
		// read in jbInit.
		updatedValues[2] = new Double (((Double)value[1]).doubleValue()/100.0);
		updatedValues[3] = new Double(temperatureUnits.convertFrom(((Double)value[2]).doubleValue()));

		// The radios are not grouped, but their handlers keep at most one of each pair selected,
		// so these checks pick exactly one code: 1, 2, or 0 when neither is selected.
		if(hardwarePressureRadio.isSelected()) 
			updatedValues[1] = new Short((short)1);
        
		if(manualPressureRadio.isSelected())
			updatedValues[1] = new Short((short)2);
        
		// Neither radio is selected only when the reading held a source other than 1 or 2 and the
		// user never clicked either button; 0 is then written.
		if(!hardwarePressureRadio.isSelected() && !manualPressureRadio.isSelected())
			updatedValues[1] = new Short((short)0);
    	
		if(hardwareTempRadio.isSelected()) 
			updatedValues[4] = new Short((short)1);
        
		if(manualTempRadio.isSelected())
			updatedValues[4] = new Short((short)2);
        
		if(!hardwareTempRadio.isSelected() && !manualTempRadio.isSelected())
			updatedValues[4] = new Short((short)0);
                 
	   // Build a list of fields to write
	   fieldName = new DataTag[5];
	   // Tag order must match updatedValues slot by slot: each tag names the field that the value
	   // at the same index is written to, and the selectors use an unsigned 8-bit tag to hold the
	   // codes 0, 1 or 2.
	   fieldName[0] = new DataTagDouble("air_pressure.manual_input");
	   fieldName[1] = new DataTagUnsigned8("air_pressure.input_selector");
	   fieldName[2] = new DataTagDouble("humidity.manual_input");
	   fieldName[3] = new DataTagDouble("ambient_temp.manual_input");
	   fieldName[4] = new DataTagUnsigned8("ambient_temp.input_selector");
	  
	   // Build a write command; OK requests exclusive access, Apply shared access
	   commandItem[0] = new Integer(TrackerPadThread.WRITE_ONE_TIME_DATA);
	   // OK passes the same exclusive-access flag that Cancel sends, since both end the dialog;
	   // Apply passes the keep flag and the dialog stays open for further saves.
	   if(okClicked)
		   commandItem[1] = new Integer(TrackerPadThread.CLEAR_EXCLUSIVE_ACCESS_AT_END);
	   else
		   commandItem[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
	   // The command array is positional: [0] command code, [1] access flag, [2] tags, [3] values.
	   commandItem[2] = fieldName;
	   commandItem[3] = updatedValues;
	  
	   // Set up the listener to save the command 
	   try
	   { padThread.addThreadListener(saveListener); } 
	   catch(TooManyListenersException te)
	   {
			// If the thread refuses the listener, the save is dropped before the wait cursor is
			// set, so no busy state is left behind.
			JOptionPane.showMessageDialog
			(
				 this,
				 TrackerPad.res.getString("Too_Many_Listener"),
				 TrackerPad.res.getString("Internal_Error"),
				 JOptionPane.ERROR_MESSAGE
			);
			return;
	   }
		   
	   // Put the command into the processing block and wait
	   GlassComponent.setWaitState(true,this);
	   // No receiveResponse follows here; the reply is read in saveCmdComplete.run after the
	   // thread signals completion, so the Swing thread is not blocked during the write.
	   padThread.sendCommand(commandItem);								
 	}
    
    /**
     * Clicking a radio that is already selected would clear it, so each handler forces its own
     * button back on and clears its partner, keeping each pair to exactly one choice.
     */
    void hardwarePressureRadio_actionPerformed(ActionEvent e)
    { 
    	hardwarePressureRadio.setSelected(true);
    	manualPressureRadio.setSelected(false);
    	// The lock on the text field follows the radio: hardware disables pressure input, and the
    	// manual handler below unlocks it again.
    	pressureText.setEditable(false);
    	pressureText.setEnabled(false); 
    }

    void manualPressureRadio_actionPerformed(ActionEvent e)
    {
    	manualPressureRadio.setSelected(true);
    	hardwarePressureRadio.setSelected(false);
    	pressureText.setEditable(true);
    	pressureText.setEnabled(true);
    }
    
    /**
     * Mirrors the pressure handlers for the temperature pair and its text field.
     */
    void hardwareTempRadio_actionPerformed(ActionEvent e)
    { 
    	hardwareTempRadio.setSelected(true);
    	manualTempRadio.setSelected(false);
    	tempText.setEditable(false);
    	tempText.setEnabled(false); 
    }

    void manualTempRadio_actionPerformed(ActionEvent e)
    {
    	manualTempRadio.setSelected(true);
    	hardwareTempRadio.setSelected(false);
    	tempText.setEditable(true);
    	tempText.setEnabled(true);
    }
    
    interface Marker {};
    
    /**
	 * The saveCmdComplete class implements a thread listener for the save command
	 *
	 * <p><b>Usage:</b>This implements a nested thread class.</p>
	 */
    private class saveCmdComplete implements ThreadListener, Runnable 	
    {

		/**
		 * Called by notifier thread,should be short and return quickly
		 */
		public void commandComplete() 
		{
			// Remove thread listener
        	padThread.removeThreadListener(this);
	    
			// Get processing set up in AWT thread
			SwingUtilities.invokeLater(this);
		}

		/**
		 * Report errors occurred from save operation
		 */
		public void run() 
		{
			// Check for errors 
	    	Object[] response = padThread.receiveResponse();
	    	// The first response slot holds a TrackerException when the write failed and null
	    	// otherwise.
	    	if(response[0] != null)
	    	{
	    		// The error is shown with no parent component, and the code goes on to close the
	    		// dialog on OK whether or not the write failed.
	    		TrackerExceptionString.displayErrorToUser(null, (TrackerException) response[0],
	    			TrackerPad.res.getString("Error"), "");
	    	}
	    	
	    	// Close the dialog box
	    	if(okClicked) dispose();
	    	
	    	// Restore the cursor
	    	restoreCursor();
		}

    }
    
}
