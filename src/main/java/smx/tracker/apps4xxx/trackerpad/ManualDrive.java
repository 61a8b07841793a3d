/*
 * Shows live azimuth and zenith readings from tracker motor measurements taken in the background,
 * and lets the user turn the motors on or off and start a target search. The constructor builds
 * the layout and starts background measurement before showing the dialog. Each measurement event
 * is handed to the Swing event thread, where updateDisplay converts it and fills the two reading
 * fields. Motor commands go through padThread with a one-shot completion listener that reads the
 * response on the event thread and flips which buttons are enabled. Closing by button, Escape,
 * window close or encoder error stops the background measurement.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.MeasureData;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.GlassComponent;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.event.FactoryBkndMeasureDataEvent;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.utility.UnitsConversion;

public class ManualDrive extends JDialog 
{
	private Frame                frame            = new Frame();
	private UnitsConversion      angularUnits     = null;
	private UnitsConversion      lengthUnits      = null;
	private TrackerPadThread     padThread        = null;
	/**
	 * One listener instance is passed to both startBkndMeasure and stopBkndMeasure, so stopping
	 * unregisters the same object that was registered.
	 */
	private BkndMeasureData      bkndListener     = new BkndMeasureData();
	private Tracker              trk              = null;
	/**
	 * Latest batch read from the tracker; only measurement 0 of each batch is displayed.
	 */
	private MeasureData[]        dataDisplayed    = null;
	private double               az               = 0.0;
	private double               ze               = 0.0;
        /**
         * Empty until the first good reading; this_componentResized and calculateFont size the
         * font to these strings.
         */
        private String		     azStr            = "";
        private String		     zeStr	      = "";
	private int                  azStatus         = 0;
        private int                  zeStatus         = 0;
	/**
	 * Set on an encoder failure and not cleared anywhere in this class, so later events are read
	 * but no longer displayed.
	 */
	private boolean              error            = false;
	/**
	 * While true, updateDisplay returns before touching the readings, freezing the display.
	 */
	private boolean              searchInProgress = false;

	/**
	 * Each listener is reused for every command of its kind; it removes itself on completion so it
	 * can be added again.
	 */
	private motorsOnCmdComplete   motorsOnListener  = new motorsOnCmdComplete();
	private motorsOffCmdComplete  motorsOffListener = new motorsOffCmdComplete();

	JPanel panel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton motorsOff = new JButton();
	JButton motorsOn = new JButton();
	JButton search = new JButton();
	JButton close = new JButton();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField azReading = new JTextField();
	JTextField zeReading = new JTextField();
	JLabel azUnit = new JLabel();
	JLabel zeUnit = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

     	private void updateDisplay (FactoryBkndMeasureDataEvent event)
	{
		try 
		{
                        // The read comes before the early returns, so each event's measurements
                        // are consumed even when the display is not updated.
                        dataDisplayed = trk.readFactoryBkndMeasureData(event.getNumMeasurements());
			if (error)
				return;

			if (searchInProgress)
				return;

			/* Get data for az.
			 * Raw value is in arcseconds: wrap to one turn (1296000 arcsec),
			 * then convert to radians.
			 */

			az = Math.IEEEremainder (((Double)(dataDisplayed[0].getDataElement(0))).doubleValue(), 1.296E06);
			// IEEEremainder rounds to the nearest whole turn, so az lands in -648000..648000
			// arcsec (-180..180 degrees). Example: raw 1000000 gives quotient 0.77, rounded to 1,
			// so the remainder is -296000 arcsec = -82.22 degrees = -1.435 rad.
			az = Math.toRadians ((az/3600));
			// Element indexes follow the tag order in startBkndMeasure: 0 az output, 1 az status,
			// 2 el output, 3 el status.
			azStatus = ((Integer)(dataDisplayed[0].getDataElement(1))).intValue();
				 	 	
			/* Get data for ze.
			 */
			ze = Math.IEEEremainder (((Double)(dataDisplayed[0].getDataElement(2))).doubleValue(), 1.296E06);
			ze = Math.toRadians ((ze/3600));
			zeStatus = ((Integer)(dataDisplayed[0].getDataElement(3))).intValue();

			/* Bit 1 of the status word flags an encoder failure. */
			if (((azStatus & 2) != 0) || ((zeStatus & 2) != 0))
			{
				// Clearing the strings keeps resize handling from acting, and error blocks any
				// later update.
				azStr = "";
				zeStr = "";
				error = true;
				// The YES/NO answer is ignored; either choice stops measurement and closes the
				// dialog.
				JOptionPane.showConfirmDialog (this, TrackerPad.res.getString ("Encoder_Error"), TrackerPad.res.getString ("Error"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
				stopBkndMeasure();
				dispose();
				return;
			}

			// az and ze are in radians here; angularUnits formats them in the user's chosen angle
			// unit.
			azStr = angularUnits.convertToDisplayStr (az);
			azReading.setText (azStr);

			zeStr = angularUnits.convertToDisplayStr (ze);
			zeReading.setText (zeStr);
		}
		catch (smx.tracker.TrackerException e)
		{
			// A failed read is only printed; the fields keep their previous values.
			e.printStackTrace();
		}

		return;
     	}

	private void showMotorErrorDialog (String message)
	{
		JOptionPane.showMessageDialog (this, message, TrackerPad.res.getString ("Error"), JOptionPane.ERROR_MESSAGE);
		return;
	}
	/**
	 * Undoes setCursor; both completion handlers call it on success and on failure, so the wait
	 * state ends either way.
	 */
	public void restoreCursor()
	{
		GlassComponent.setWaitState (false, this);
		return;
	}

	/**
	 * Called from outside this class to pause or resume the live display.
	 */
	public void setSearchInProgressFlag(boolean flag)
	{
		searchInProgress = flag;
	}

     	/**
     	 * Installs a GlassComponent as glass pane because setCursor and restoreCursor work through
     	 * it. Any exception from building or starting is printed and swallowed, and the dialog is
     	 * then not shown.
     	 */
     	public ManualDrive(Frame frame, String title, UnitsConversion lenUnits, UnitsConversion angUnits, TrackerPadThread padThread, Tracker trk, boolean modal)
     	{
		super (frame, title, modal);
		this.frame = frame;
		angularUnits = angUnits;
		lengthUnits = lenUnits;
		this.padThread = padThread;
		this.trk = trk;
		setGlassPane (new GlassComponent());

		try
		{
			jbInit();
			pack();

			setLocationRelativeTo (frame);
			// Measurement starts before setVisible, because a modal dialog's setVisible(true)
			// blocks until the dialog closes. A failed start has disposed the dialog already, and
			// it stays closed.
			startBkndMeasure(bkndListener);
			if (isDisplayable())
				setVisible(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return;
      	}

     	public ManualDrive() 
	{
		this (null, "", null, null, null, null, false);
		return;
     	}

     	/**
     	 * Starts with motorsOff and search disabled and motorsOn enabled; the motor handlers use
     	 * this enabled state to tell whether the motors are on.
     	 */
     	void jbInit() throws Exception 
	{
        	panel1.setLayout(gridBagLayout1);
        	panel1.setPreferredSize(new Dimension(510, 320));
        	jPanel2.setLayout(gridBagLayout3);
        	motorsOff.setEnabled(false);
        	motorsOff.setMaximumSize(new Dimension(119, 27));
        	motorsOff.setMinimumSize(new Dimension(119, 27));
        	motorsOff.setText(TrackerPad.res.getString("Turn_Motors_Off"));
        	motorsOn.setText(TrackerPad.res.getString("Turn_Motors_On"));
        	search.setText(TrackerPad.res.getString("Search"));
        	close.setText(TrackerPad.res.getString("Close"));
        	jLabel1.setText(TrackerPad.res.getString("Az"));
        	jLabel2.setText(TrackerPad.res.getString("Ze"));
        	azUnit.setText(TrackerPad.res.getString("Radians"));
        	zeUnit.setText(TrackerPad.res.getString("Radians"));
        	motorsOff.setMnemonic(TrackerPad.res.getString("Mnemonic_Key_M_For_Motors").charAt(0));
        	motorsOff.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					motorsOff_actionPerformed(e);
				}
			}
		);

        	motorsOn.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					motorsOn_actionPerformed(e);
				}
			}
		);

        	// Both motor buttons share one mnemonic; only one of them is enabled at a time, so the
        	// key reaches that one.
        	motorsOn.setMnemonic(TrackerPad.res.getString("Mnemonic_Key_M_For_Motors").charAt(0));
        	search.setEnabled(false);
		search.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					search_actionPerformed(e);
				}
			}
		);

        	search.setMnemonic(TrackerPad.res.getString("Mnemonic_Key_S_For_Search").charAt(0));
        	close.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					close_actionPerformed(e);
				}
			}
		);

        	jPanel1.setLayout(gridBagLayout2);
        	jLabel1.setFont(new java.awt.Font("SansSerif", 1, 36));
        	jLabel2.setFont(new java.awt.Font("SansSerif", 1, 36));

        	// When the unit is the degree symbol, the unit labels get a bold 21-point Dialog font
        	// instead of their default.
        	if (angularUnits.displayName().equals(TrackerPad.res.getString("Angular_Degree_Symbol")))
        	{
			azUnit.setFont(new java.awt.Font("Dialog", 1, 21));
            		zeUnit.setFont(new java.awt.Font("Dialog", 1, 21));
		}

        	azUnit.setText(angularUnits.displayName());
        	zeUnit.setText(angularUnits.displayName());
        	// The readings are disabled and non-editable for display only; the black disabled
        	// colour keeps them from greying out.
        	azReading.setEnabled(false);
        	azReading.setFont(new java.awt.Font("SansSerif", 1, 46));
        	azReading.setDisabledTextColor(Color.black);
        	azReading.setEditable(false);
        	zeReading.setEnabled(false);
        	zeReading.setFont(new java.awt.Font("SansSerif", 1, 46));
        	zeReading.setDisabledTextColor(Color.black);
        	zeReading.setEditable(false);

        	this.getContentPane().add(panel1);
        	// Anchor 10 is CENTER and fill 1 is BOTH. Rows are az (0) and ze (1); columns are
        	// label (0), reading (1) and unit (2).
        	panel1.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(2, 2, 2, 2), 0, 0));
        	jPanel1.add(azReading, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(23, 6, 3, 2), 0, 10));
        	jPanel1.add(zeUnit, new GridBagConstraints(2, 1, 1, 1, 0.0D, 1.0D, 10, 1, new Insets(10, 6, 6, 2), 0, 0));
        	jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0D, 1.0D, 10, 1, new Insets(20, 10, 2, 2), 9, 19));
        	jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0D, 1.0D, 10, 1, new Insets(10, 10, 2, 2), 7, 19));
        	jPanel1.add(azUnit, new GridBagConstraints(2, 0, 1, 1, 0.0D, 1.0D, 10, 1, new Insets(20, 6, 2, 2), 0, 0));
        	jPanel1.add(zeReading, new GridBagConstraints(1, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(10, 6, 6, 2), 0, 10));
        	panel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(2, 2, 2, 2), 0, 0));
        	jPanel2.add(motorsOff, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(0, 0, 5, 15), 0, 0));
        	jPanel2.add(search, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 0, 0, 15), 0, 0));
        	jPanel2.add(motorsOn, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(0, 15, 5, 0), 0, 0));
        	// Close spans two columns in the lower button grid.
        	jPanel2.add(close, new GridBagConstraints(1, 1, 2, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 15, 0, 0), 0, 0));

        	this.addComponentListener(
			new ComponentAdapter() 
			{
				public void componentResized(ComponentEvent e)
				{
					this_componentResized(e);
				}
			}
		);

        	addWindowListener(
			new WindowAdapter() 
			{
				public void windowClosing(WindowEvent e)
				{
					stopBkndMeasure();
				}
			}
		);
		return;
     	}

     	/**
     	 * The early return ignores a click while the motors are already off. The command array is
     	 * MOTORS, keep exclusive access, and false for off.
     	 */
     	void motorsOff_actionPerformed(ActionEvent e)
	{
		Object[] command = new Object[3];

		if (motorsOn.isEnabled())
			return;

		command[0] = new Integer(TrackerPadThread.MOTORS);
		command[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
		command[2] = new Boolean(false);

		try 
		{
			// The listener is added before sending, so a fast completion is not missed. If adding
			// fails, nothing is sent and the cursor is left unchanged.
			padThread.addThreadListener(motorsOffListener);
		}
		catch (TooManyListenersException f)
		{
			JOptionPane.showMessageDialog (this, TrackerPad.res.getString ("Too_Many_Listener"), TrackerPad.res.getString ("Internal_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The wait cursor stays until motorsOffListener runs restoreCursor.
		setCursor();
		padThread.sendCommand (command);
		return;
     	}

     	void motorsOn_actionPerformed(ActionEvent e) 
	{
		Object[] command = new Object[3];

		// Same as motorsOff_actionPerformed with the roles swapped; true in command[2] turns the
		// motors on.
		if (motorsOff.isEnabled())
			return;

		command[0] = new Integer(TrackerPadThread.MOTORS);
		command[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
		command[2] = new Boolean(true);

		try 
		{
			padThread.addThreadListener(motorsOnListener);
		}
		catch (TooManyListenersException f)
		{
			JOptionPane.showMessageDialog (this, TrackerPad.res.getString ("Too_Many_Listener"), TrackerPad.res.getString ("Internal_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		setCursor();
		padThread.sendCommand (command);
		return;
     	}

     	/**
     	 * Registers this dialog with DriveOptUtil before starting the search with the pad thread,
     	 * tracker and length units.
     	 */
     	void search_actionPerformed(ActionEvent e)
	{
		DriveOptUtil.setParentDialog(this);
		DriveOptUtil.searchTarget (padThread, frame, trk, lengthUnits);
		return;
     	}

	/**
	 * A no-argument overload, separate from Window.setCursor(Cursor), that shows the wait state on
	 * the glass pane.
	 */
	public void setCursor()
	{
		GlassComponent.setWaitState (true, this);
		return;
     	}

     	void close_actionPerformed(ActionEvent e) 
	{
		stopBkndMeasure();
        	this.dispose();
		return;
     	}

     	/**
     	 * The four tags fix the element order that updateDisplay reads. A non-null trkErr[0] means
     	 * failure; the dialog is then disposed, so the constructor's isDisplayable check skips
     	 * showing it.
     	 */
     	private void startBkndMeasure(FactoryBkndMeasureDataListener listener)
	{
		DataTag[] motorTags = new DataTag[4];

		motorTags[0] = new DataTagDouble("az_motor_in.output");
		motorTags[1] = new DataTagUnsigned16("az_motor_in.status");
		motorTags[2] = new DataTagDouble("el_motor_in.output");
		motorTags[3] = new DataTagUnsigned16("el_motor_in.status");

		Object[] trkErr = DriveOptUtil.startBkndMeasure (padThread, motorTags, listener);
		if (trkErr[0] != null)
		{
			JOptionPane.showConfirmDialog (this, TrackerPad.res.getString ("Start_Measure_Failure"), TrackerPad.res.getString ("Error"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
			dispose();
			return;
		}

		return;
	}

	/**
	 * A failure shows an error but returns normally, so callers still go on to dispose.
	 */
	final void stopBkndMeasure()
	{
		Object[] trkErr = DriveOptUtil.stopBkndMeasure (padThread, bkndListener);
		if (trkErr[0] != null)
		{
			JOptionPane.showConfirmDialog (this,  TrackerPad.res.getString ("Stop_Measure_Failure"), TrackerPad.res.getString ("Error"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
			return;
		}

		return;
	}

	/**
	 * The superclass runs first so the normal key handling still happens, and Escape then closes
	 * like the Close button.
	 */
	protected void processKeyEvent (KeyEvent ev)
	{
		super.processKeyEvent(ev);
		if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			stopBkndMeasure();
			dispose();
		}

		return;
	}

	/**
	 * Nothing is resized until a reading has been shown, because calculateFont fits the font to
	 * the reading text.
	 */
	final void this_componentResized(ComponentEvent e)
	{
		if (azStr.equals("") && zeStr.equals(""))
			return;

		resizeFont();
		return;
     	}

     	private void resizeFont()
	{
		Font f = calculateFont();
		if (f == null)
			return;

		azReading.setFont(f);
		zeReading.setFont(f);
     		return;
     	}

    	/**
    	 * Shrinks one point at a time until both the line height and the width of the longer
    	 * reading fit the field, then grows until either reaches the edge, and returns two points
    	 * below that. Example: a 300x60 field at 46 points, 55 high and 250 wide: the first loop
    	 * does nothing, the second stops once height reaches 60, say at 50, and 48 is returned.
    	 */
    	private Font calculateFont()
	{
        	Font f = null;
		// The size fields are ints, so this rejects a zero or negative size, such as a field not
		// yet laid out.
		double MIN = 0.0000000001;
		FontMetrics fontMetrics = null;
		Dimension dim = azReading.getSize();
		int fontWidth = 0;
		int fontHeight = 0;
		int sz = 0;

		f = azReading.getFont();
		sz = f.getSize();

		if (dim.width < MIN || dim.height < MIN)
			return null;

		fontMetrics = azReading.getFontMetrics (f);
		// The longer string is picked by character count, and the extra "-" adds one character of
		// width as margin.
		if (azStr.length() > zeStr.length())
			fontWidth = fontMetrics.stringWidth (azStr + "-");
		else
			fontWidth = fontMetrics.stringWidth (zeStr + "-");
 
		fontHeight = fontMetrics.getHeight();
		while (fontHeight > dim.height || fontWidth > dim.width)
		{
			sz--;
			f = new Font (f.getFontName(), f.getStyle(), sz);
			fontMetrics = getFontMetrics(f); 
			if (azStr.length() > zeStr.length())
				fontWidth = fontMetrics.stringWidth (azStr + "-");
			else
				fontWidth = fontMetrics.stringWidth (zeStr + "-");

			fontHeight = fontMetrics.getHeight();
		}

		while (fontHeight < dim.height && fontWidth < dim.width)
		{
			sz++;
			f = new Font (f.getFontName(), f.getStyle(), sz);
			fontMetrics = getFontMetrics(f);
			if (azStr.length() > zeStr.length())
				fontWidth = fontMetrics.stringWidth (azStr + "-");
			else
				fontWidth = fontMetrics.stringWidth (zeStr + "-");

			fontHeight = fontMetrics.getHeight();
		}

		// Two points below the size where the loop stopped leaves room inside the field.
		return (new Font (f.getFontName(), f.getStyle(), sz-2));
   	}

	/**
	 * Bridges tracker events to the Swing thread. If several events arrive before run executes,
	 * data holds the newest, and each queued run displays whatever is stored at that time.
	 */
	private class BkndMeasureData implements FactoryBkndMeasureDataListener,
						  Runnable
	{
		FactoryBkndMeasureDataEvent data;

		public void dataAvailable (FactoryBkndMeasureDataEvent evt)
		{
			data = evt;
			SwingUtilities.invokeLater(this);
			return;
		}

		public void run()
		{
			updateDisplay (data);
		}
	}

	/**
	 * Removes itself in commandComplete so it fires once per command, then reads the response on
	 * the event thread. On failure the buttons stay as they were.
	 */
	private class motorsOffCmdComplete implements ThreadListener, Runnable
	{
		public void commandComplete()
		{
			padThread.removeThreadListener(this);
			SwingUtilities.invokeLater(this);
		}

		public void run()
		{
			Object[] trkErr = padThread.receiveResponse();
			if (trkErr[0] != null)
			{
				restoreCursor();
				showMotorErrorDialog (TrackerPad.res.getString ("Motor_Off_Failure"));
				return;
			}

			// Success means the motors are off, so only motorsOn stays usable and search is
			// disabled.
			motorsOn.setEnabled(true);
			motorsOff.setEnabled(false);
			search.setEnabled(false);
			restoreCursor();
		}
	 }

	private class motorsOnCmdComplete implements ThreadListener, Runnable
	{
		public void commandComplete()
		{
			padThread.removeThreadListener(this);
			SwingUtilities.invokeLater(this);
		}

		public void run()
		{
			Object[] trkErr = padThread.receiveResponse();
			if (trkErr[0] != null)
			{
				restoreCursor();
				showMotorErrorDialog (TrackerPad.res.getString ("Motor_On_Failure"));
				return;
			}

			// Motors are on, so turning them off and searching become available.
			motorsOn.setEnabled(false);
			motorsOff.setEnabled(true);
			search.setEnabled(true);
			restoreCursor();
		}
	 }
}
