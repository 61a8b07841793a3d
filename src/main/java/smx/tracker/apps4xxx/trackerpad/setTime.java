/*
 * Shows the tracker's clock, the PC's clock and an editable new time in one dialog, and on OK
 * writes the new time to the tracker through the pad thread. The constructor builds the widgets
 * with jbInit first, then fills the three fields, then packs and shows the dialog. One
 * SimpleDateFormat both formats the shown times and parses the entered one, so a time shown by the
 * dialog can be read back unchanged. OK sends one command, waits for its response, reports any
 * TrackerException in it, and then closes the dialog.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;

/**
 * Shows the tracker's clock next to the PC's and sets the tracker's clock. The time stamp is the
 * time of a tracker measurement in seconds since 1970-01-01 UTC, the time base of the simulated
 * tracker's records. The new time is written with WRITE_TIME_STAMP as the command
 * "settime &lt;seconds&gt;".
 */
class setTime extends JDialog {

	private static final String SET_TIME_COMMAND = "settime ";

	private TrackerPadThread padThread = null;
	/**
	 * Built from the Time_Format resource pattern and shared by the constructor, the Use PC Time
	 * button and the OK parse.
	 */
	private SimpleDateFormat timeFormat = null;

	JPanel panel1 = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel trackerLabel = new JLabel();
	JLabel pcLabel = new JLabel();
	JLabel newLabel = new JLabel();
	JTextField trackerTime = new JTextField(16);
	JTextField pcTime = new JTextField(16);
	JTextField newTime = new JTextField(16);
	JButton pcTimeButton = new JButton();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

/**
 * Builds and shows the dialog; when modal, this returns once OK or Cancel disposes it.
 * pTimeStamp[0] is the tracker's time stamp as a Double.
 */
setTime(Frame pParent, String pTitle, Object[] pTimeStamp, TrackerPadThread pPadThread, boolean pModal) {
	super(pParent, pTitle, pModal);
	padThread = pPadThread;
	timeFormat = new SimpleDateFormat(TrackerPad.res.getString("Time_Format"));
	// Any exception while building or filling the dialog is printed and swallowed, so the dialog
	// may then never be shown.
	try {
		jbInit();
		// With pTimeStamp null the tracker field stays empty; seconds become milliseconds by the
		// long cast, e.g. 2.5 s gives 2500 ms, and fractions below a millisecond are dropped.
		if (pTimeStamp != null)
			trackerTime.setText(timeFormat.format(new Date((long) (((Double) pTimeStamp[0]).doubleValue() * 1000))));
		pcTime.setText(timeFormat.format(new Date()));
		// Starts as a copy of the PC time, so pressing OK without editing sets the tracker to the
		// PC clock as read when the dialog opened.
		newTime.setText(pcTime.getText());
		// pack comes before setLocationRelativeTo so the centring uses the final dialog size.
		pack();
		setLocationRelativeTo(pParent);
		setVisible(true);
	}
	catch (Exception e) {
		e.printStackTrace();
	}
}

void jbInit() throws Exception {
	panel1.setLayout(gridBagLayout1);
	trackerLabel.setText(TrackerPad.res.getString("Tracker_Time"));
	pcLabel.setText(TrackerPad.res.getString("PC_Time"));
	newLabel.setText(TrackerPad.res.getString("New_Time"));
	pcTimeButton.setText(TrackerPad.res.getString("Use_PC_Time"));
	okButton.setText(TrackerPad.res.getString("OK"));
	cancelButton.setText(TrackerPad.res.getString("Cancel"));
	// Only newTime stays editable, so it is the only value OK reads.
	trackerTime.setEditable(false);
	pcTime.setEditable(false);
	pcTimeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			pcTimeButton_actionPerformed(e);
		}
	});
	okButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			okButton_actionPerformed(e);
		}
	});
	cancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			cancelButton_actionPerformed(e);
		}
	});
	getContentPane().add(panel1);
	// Column 0 holds labels with weight 0 anchored west; column 1 holds fields with weight 1 and
	// horizontal fill, so only the fields widen with the dialog.
	panel1.add(trackerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
	panel1.add(trackerTime, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 8, 0, 12), 0, 0));
	panel1.add(pcLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 12, 0, 0), 0, 0));
	panel1.add(pcTime, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 12), 0, 0));
	panel1.add(newLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 12, 0, 0), 0, 0));
	panel1.add(newTime, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 12), 0, 0));
	// Spans both columns so the three buttons sit centred under the grid.
	panel1.add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
	buttonPanel.add(pcTimeButton, null);
	buttonPanel.add(okButton, null);
	buttonPanel.add(cancelButton, null);
}

void pcTimeButton_actionPerformed(ActionEvent e) {
	// Only the new time is refreshed; the PC Time field keeps the value from when the dialog
	// opened.
	newTime.setText(timeFormat.format(new Date()));
}

/**
 * Writes the entered time to the tracker and waits for the answer; exclusive access is kept,
 * the caller releases it afterwards.
 */
void okButton_actionPerformed(ActionEvent e) {
	Date time = null;
	try {
		// A parse failure shows the expected pattern and returns without sending anything, leaving
		// the dialog open for another try.
		time = timeFormat.parse(newTime.getText().trim());
	}
	catch (ParseException pe) {
		JOptionPane.showMessageDialog(this, MessageFormat.format(TrackerPad.res.getString("Enter_Time"), new Object[] {timeFormat.toPattern()}), TrackerPad.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
		return;
	}
	// Element 0 is the operation, element 1 the access mode after it, element 2 the command text.
	Object[] command = new Object[3];
	command[0] = new Integer(TrackerPadThread.WRITE_TIME_STAMP);
	command[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
	// Milliseconds become seconds as a double, e.g. 1700000000500 ms gives "settime
	// 1.7000000005E9" because Double's text form uses an exponent for values this large.
	command[2] = SET_TIME_COMMAND + (time.getTime() / 1000.0);
	padThread.sendCommand(command);
	Object[] response = padThread.receiveResponse();
	// A non-null element 0 of the response is taken as the failure; the dialog is disposed whether
	// or not the write failed.
	if (response != null && response[0] != null)
		TrackerExceptionString.displayErrorToUser(this, (TrackerException) response[0], TrackerPad.res.getString("Error"), "");
	dispose();
}

void cancelButton_actionPerformed(ActionEvent e) {
	// Cancel sends no command.
	dispose();
}
}
