/*
 * Edits a distance and sends it to TrackerPadThread as an asynchronous SET_DISTANCE command. The
 * starting value comes from tempDistance[0] and is shown in display units. Apply and OK both go
 * through saveDistance, which parses the entry, registers setDistListener, turns on the wait state
 * and sends the command. On completion the listener unregisters itself and handles the response on
 * the Swing event thread: it reports any tracker error, closes the dialog if OK started the
 * command, and clears the wait state. okClicked carries which button was pressed across that gap.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.TooManyListenersException;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.GlassComponent;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerExceptionString;
import smx.utility.UnitsConversion;

/**
 * change the distance
 */
public class SetDistance extends JDialog {
	
	private TrackerPadThread padThread = null;
	private Object[] distance = null;
	private UnitsConversion lengthUnits = null;
	/**
	 * A single listener instance is reused for every command; it removes itself on completion so a
	 * later Apply or OK can register it again.
	 */
	private setDistCmdComplete setDistListener = new setDistCmdComplete();
    /**
     * Read later on the event thread when the response arrives, so it is set before saveDistance
     * sends.
     */
    private boolean okClicked = false;

	/**
	 * The text shown when the dialog opens; an entry equal to it counts as unchanged, and nothing
	 * is sent.
	 */
	private String oldDistance = "";

	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTextField distReading = new JTextField();
	JLabel unit = new JLabel();
	JButton applyButton = new JButton();
	JButton cancelButton = new JButton();
	JButton OKButton = new JButton();
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

private void restoreCursor() {
   GlassComponent.setWaitState(false, this);
}

public SetDistance(Frame parent, String title, TrackerPadThread thread, Object[] tempDistance, UnitsConversion lengthUnits, boolean modal)  {
	super(parent, title, modal);
	padThread = thread;
	distance = tempDistance;
	this.lengthUnits = lengthUnits;
	
	// GlassComponent becomes the glass pane that saveDistance and restoreCursor switch into and
	// out of the wait state.
	setGlassPane(new GlassComponent());
	try	{
		jbInit();	
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);	
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}

public SetDistance() {
	this(null, "", null, null, null,false);
} 

// Component initialization
void jbInit() throws Exception  {
	 panel1.setLayout(gridBagLayout2);
	 jLabel1.setText(TrackerPad.res.getString("Enter_Distance"));
	 unit.setText(TrackerPad.res.getString("Meters"));
	 OKButton.setText(TrackerPad.res.getString("OK"));
	 cancelButton.setText(TrackerPad.res.getString("Cancel"));
	 applyButton.setText(TrackerPad.res.getString("Apply"));
     // Installs a process-wide focus manager that drops Tab events. The one it replaces is put
     // back when this dialog closes, by any of its buttons or the window's close action.
     final KeyboardFocusManager previousManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
     FocusManager.setCurrentManager(new MyFocusManager());
     setDefaultCloseOperation(DISPOSE_ON_CLOSE);
     addWindowListener(new WindowAdapter() {
		public void windowClosed(WindowEvent e) {
			KeyboardFocusManager.setCurrentKeyboardFocusManager(previousManager);
		}
	 });
	 // The stored value is divided by one million before conversion to display units, e.g. 2500000
	 // becomes 2.5.
	 double d = ((Double)distance[0]).doubleValue() /1000000;
	 oldDistance = lengthUnits.convertToDisplayStr(d);
	 distReading.setMaximumSize(new Dimension(4, 21));
	 distReading.setText(oldDistance);
	 distReading.addKeyListener(new KeyAdapter() {
		public void keyReleased(KeyEvent e) {
			// Releasing Tab keeps focus in the field and selects its whole text for retyping.
			if (e.getKeyCode() == KeyEvent.VK_TAB) {
				distReading.requestFocus();
				distReading.selectAll();
			}
			else {
				// Apply stays disabled until a digit key is released here. Edits such as deleting
				// do not enable it, though OK still saves them.
				if (Character.isDigit(e.getKeyChar()))
					applyButton.setEnabled(true);
			}
		}

	});
	unit.setMaximumSize(new Dimension(4, 21));
	unit.setMinimumSize(new Dimension(4, 21));
	unit.setPreferredSize(new Dimension(4, 21));
	unit.setText(lengthUnits.displayName());
	applyButton.setEnabled(false);
	applyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
			applyButton_actionPerformed(actionEvent);
		}
	});
	cancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
			cancelButton_actionPerformed(actionEvent);
		}
	});
	panel1.setMinimumSize(new Dimension(328, 180));
	panel1.setPreferredSize(new Dimension(328, 180));
	OKButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
			OKButton_actionPerformed(actionEvent);
		}
	});
	jPanel1.setLayout(gridBagLayout1);
	getContentPane().add(panel1);
	// Row 0 holds the prompt across both columns, row 1 the field and its units label, and row 2
	// the panel with Apply, OK and Cancel.
	panel1.add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(29, 24, 0, 54), 29, 5));
	panel1.add(distReading, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 84, 0, 0), 83, 0));
	panel1.add(unit, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(17, 8, 0, 80), 71, 0));
	panel1.add(jPanel1, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(27, 24, 28, 19), 0, 0));
	jPanel1.add(applyButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 15, 7, 0), 16, 0));
	jPanel1.add(OKButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 7, 7, 0), 28, 0));
	jPanel1.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 7, 7, 25), 6, 0));
}

/**
 * Sends the value but leaves the dialog open when the response arrives.
 */
void applyButton_actionPerformed(ActionEvent actionEvent) {
    okClicked = false;
	saveDistance();
}

void cancelButton_actionPerformed(ActionEvent actionEvent) {
	dispose();
}


void OKButton_actionPerformed(ActionEvent actionEvent) {
    okClicked = true;
	saveDistance();
}

private void saveDistance() {
	String str = distReading.getText().trim();
	// The command array holds the command code, the access mode and the new distance.
	Object[] obj = new Object[3];
	Double tempLength = null;
	// Unchanged text sends nothing: OK just closes and Apply does nothing, e.g. when the dialog
	// opens showing 2.5 and OK is pressed without edits.
	if (oldDistance.equals(str)) {
        if (okClicked)
            dispose();
        return;
    }
	try {
			char[] ach = str.toCharArray();
						
			for (int i = 0; i < ach.length; i++) {
				if (Character.isLetter(ach[i])) {
					throw new ParseException("", i);
				}
			}
			tempLength = new Double(TrackerPad.form.parse(str).doubleValue());
	   }
	catch (ParseException pe) {
			JOptionPane.showMessageDialog(this, TrackerPad.res.getString("Enter_Number"), TrackerPad.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
	// command code for setting the distance
	obj[0] = new Integer(TrackerPadThread.SET_DISTANCE);
	obj[1] = new Integer(TrackerPadThread.KEEP_EXCLUSIVE_ACCESS_AT_END);
	// The entry is converted from display units to internal units before it is sent.
	obj[2] = new Double(lengthUnits.convertFrom(tempLength.doubleValue()));
	// Registration comes before sending so the completion has a listener to reach. If registration
	// is refused, nothing is sent and the wait state is never set.
	try {
			padThread.addThreadListener(setDistListener);
	}
	catch (TooManyListenersException tme) {
			JOptionPane.showMessageDialog(this, TrackerPad.res.getString("Too_Many_Listener"), TrackerPad.res.getString("Internal_Error"), JOptionPane.ERROR_MESSAGE);
			return;
	}
	
	// Stays on until the listener's run() calls restoreCursor.
	GlassComponent.setWaitState(true, this);
	
	
	padThread.sendCommand(obj);
}


/**
 * Swallows Tab and passes every other key to the default handling.
 */
private class MyFocusManager  extends DefaultFocusManager {

    public void processKeyEvent(Component component, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_TAB)
        	return;
        super.processKeyEvent(component, keyEvent);
    }
}

private class setDistCmdComplete implements ThreadListener, Runnable {

	public void commandComplete() {
		// Removing itself first lets a later Apply or OK register the same instance again.
		padThread.removeThreadListener(setDistListener);
		// Response handling moves to the event dispatch thread, where the dialog and message boxes
		// may be touched.
		SwingUtilities.invokeLater(this);
	}

	public void run() {
		Object[] result = padThread.receiveResponse();
		// result[0] holds a TrackerException when the command failed.
		if (result[0] != null)
			TrackerExceptionString.displayErrorToUser(null, (TrackerException)result[0], TrackerPad.res.getString("Error"), "");
    
        // After an error OK still closes the dialog, while Apply leaves it open for another try.
        if (okClicked)
		    dispose();
        restoreCursor();
	}
 }
}
