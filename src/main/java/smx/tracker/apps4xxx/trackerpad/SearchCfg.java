/*
 * Collects the parameters of a search: a circle radius and, optionally, an estimated range. Both
 * are shown in the caller's display units and kept in the internal units that UnitsConversion
 * converts from. The constructor seeds the fields and then shows the dialog. The Search handler
 * checks every entry and only then sets shouldSearch and disposes, while Cancel disposes without
 * changing it. After the dialog closes, the radius and range getters should be read only when
 * paramsSet() is true.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import smx.utility.UnitsConversion;

/**
 * Dialog to get search parameters.
 */
public class SearchCfg extends JDialog {

	// Default search circle radius
	private static final double DEFAULT_RADIUS = 0.02;
	
	// Minimum estimated range allowed for a search
	private static final double MINIMUM_RANGE = 0.2;
	
	/**
	 * Set only by a Search press that passes every check; nothing resets it.
	 */
	private boolean shouldSearch = false;
	/**
	 * Radius in internal units, assigned by each Search press even when a later check rejects that
	 * attempt.
	 */
	private double radius;
	/**
	 * Estimated range in internal units: seeded in the constructor and replaced by a Search press
	 * when the checkbox is ticked.
	 */
	private double range;
	private UnitsConversion lengthUnits;
	
	/**
	 * The minimum range as its display string parsed back to a Double, so the Search check
	 * compares against the value the user actually sees.
	 */
	private Object displayedMinRange = null;
	
	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTextField radiusText = new JTextField();
	JLabel unitsText1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField estimatedRange = new JTextField();
	JLabel unitsText2 = new JLabel();
	JPanel jPanel1 = new JPanel();
	GridLayout gridLayout2 = new GridLayout();
	BorderLayout borderLayout1 = new BorderLayout();
	JCheckBox useRange = new JCheckBox();
	JPanel jPanel2 = new JPanel();
	JButton cancelButton = new JButton();
	JButton searchButton = new JButton();

/**
 * Builds and shows the dialog; when modal, this returns only after Search or Cancel disposes it.
 * searchData[0] must be a Double. Any exception is only printed, so the dialog is never shown and
 * paramsSet() stays false.
 */
public SearchCfg(Frame parent, String title, boolean modal, UnitsConversion lengthUnits, Object[] searchData)  {
	
	super(parent, title, modal);
	try {
		jbInit();	
	 
		// The incoming value is divided by one million, and a result under MINIMUM_RANGE is raised
		// to it; e.g. 150000 gives 0.15, which becomes 0.2.
		range = ((Double)searchData[0]).doubleValue() / 1000000;
		range = Math.max(range, MINIMUM_RANGE);
		 
		this.lengthUnits = lengthUnits;
		// These replace the fixed unit labels that jbInit sets, so jbInit must run first.
		unitsText1.setText(lengthUnits.displayName());
		unitsText2.setText(lengthUnits.displayName());
		estimatedRange.setText(lengthUnits.convertToDisplayStr(range));
		displayedMinRange = new Double(lengthUnits.convertToDisplayStr(MINIMUM_RANGE));
		radiusText.setText(lengthUnits.convertToDisplayStr(DEFAULT_RADIUS));
		pack();
		
		setLocationRelativeTo(parent);
		setVisible(true);	
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}


private void jbInit() throws Exception {
	panel1.setLayout(borderLayout1);
	jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
	jLabel1.setLabelFor(radiusText);
	radiusText.setHorizontalAlignment(SwingConstants.RIGHT);
	jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
	jLabel2.setLabelFor(estimatedRange);
	
	// The checkbox and the range field start in the state of the stored drive option, and
	// useRange_actionPerformed keeps them in step afterwards.
	if (DriveOptUtil.getUseEstimatedRangeFlag()) {
		estimatedRange.setEnabled(true);
		useRange.setSelected(true);
	}
	else {
		estimatedRange.setEnabled(false);
		useRange.setSelected(false);
	}
	
	estimatedRange.setHorizontalAlignment(SwingConstants.RIGHT);
	jPanel1.setLayout(gridLayout2);
	jLabel1.setText(TrackerPad.res.getString("Radius"));
	unitsText1.setText(TrackerPad.res.getString("Meters_Small_Case"));
	jLabel2.setText(TrackerPad.res.getString("Estimated_Range"));
	unitsText2.setText(TrackerPad.res.getString("Meters_Small_Case"));
	useRange.setText(TrackerPad.res.getString("Use_Estimated_Range"));
	cancelButton.setText(TrackerPad.res.getString("Cancel"));
	searchButton.setText(TrackerPad.res.getString("SearchT"));
	useRange.setHorizontalAlignment(SwingConstants.CENTER);
	useRange.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {
			useRange_actionPerformed(actionEvent);
		}
	});
	// Two rows of three cells, filled in adding order: each label, its text field, then its units
	// label.
	gridLayout2.setColumns(3);
	gridLayout2.setRows(2);
	cancelButton.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {
			cancelButton_actionPerformed(actionEvent);
		}
	});
	searchButton.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {
			searchButton_actionPerformed(actionEvent);
		}
	});
	getContentPane().add(panel1);
	panel1.add(jPanel1, BorderLayout.NORTH);
	jPanel1.add(jLabel1, null);
	jPanel1.add(radiusText, null);
	jPanel1.add(unitsText1, null);
	jPanel1.add(jLabel2, null);
	jPanel1.add(estimatedRange, null);
	jPanel1.add(unitsText2, null);
	panel1.add(useRange, BorderLayout.CENTER);
	panel1.add(jPanel2, BorderLayout.SOUTH);
	jPanel2.add(searchButton, null);
	jPanel2.add(cancelButton, null);
}


/**
 * Checks the radius and then, if the checkbox is ticked, the range. Any failure shows a message
 * and returns with the dialog still open, so the user can correct the entry.
 */
final void searchButton_actionPerformed(ActionEvent actionEvent) {
	Number radArg = null;
	Number rangeArg = null;
	String str = radiusText.getText().trim();
	
	char[] ach = str.toCharArray();
		
	try {
		// Any letter anywhere rejects the entry before parsing, e.g. "5m" or "1e3".
		for (int i = 0; i < ach.length; i++)
			if (Character.isLetter(ach[i]))
				throw new ParseException("", i);

		// A ParseException from TrackerPad.form takes the same error path as the letter check.
		radArg = new Double(TrackerPad.form.parse(str).doubleValue());	
	}
    catch (ParseException pe) {
		JOptionPane.showMessageDialog(this, TrackerPad.res.getString("Enter_Number"), TrackerPad.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
		return;
	}
	radius = ((Double)radArg).doubleValue();
	
	// From here on radius is in internal units; zero or a negative value is refused.
	radius = lengthUnits.convertFrom(radius);
	
	if (radius <= 0) {
		JOptionPane.showMessageDialog(this, TrackerPad.res.getString("Radius_Validate"), TrackerPad.res.getString("User_Entry_Error"), JOptionPane.ERROR_MESSAGE);
		return;
	}
	if (useRange.isSelected()) {
		str = estimatedRange.getText().trim();
		ach = str.toCharArray();
		try {
			for (int i = 0; i < ach.length; i++)
				if (Character.isLetter(ach[i]))
					throw new ParseException("", i);

			rangeArg = new Double(TrackerPad.form.parse(str).doubleValue());
		    }
		catch (ParseException pe) {
			JOptionPane.showMessageDialog(this, TrackerPad.res.getString("Enter_Number"), TrackerPad.res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		    }
					
		// update the actual range variable with the new value
		range = ((Double)rangeArg).doubleValue();
			
		// Adjust value to internally stored range units
		range = lengthUnits.convertFrom(range);
				
		// Convert the displayed minimum range back to internal units
		double mrInInternalUnits = lengthUnits.convertFrom(((Double)displayedMinRange).doubleValue());
	
		// Because the threshold is the round-tripped displayed minimum, typing exactly the shown
		// minimum passes even when display rounding changed it.
		if (range < mrInInternalUnits) {
				
			TrackerPad.formatter.applyPattern(TrackerPad.res.getString("Range_Validate_Template"));
			Object []messageArguments = new Object[1];
			// The message shows MINIMUM_RANGE converted with convertTo and concatenated as a raw
			// double, not the rounded display string.
			messageArguments[0] =  new String("" + (lengthUnits.convertTo(MINIMUM_RANGE)));
			JOptionPane.showMessageDialog(this, TrackerPad.formatter.format(messageArguments), TrackerPad.res.getString("User_Entry_Error"), JOptionPane.ERROR_MESSAGE);
					
			return;
		}
	}
	// Reached only when every entry passed, so paramsSet() now reports true.
	shouldSearch = true;
	dispose();
}

final void cancelButton_actionPerformed(ActionEvent actionEvent) {
	dispose();
}


void useRange_actionPerformed(ActionEvent actionEvent) {
	estimatedRange.setEnabled(useRange.isSelected());
}



public boolean paramsSet() {
	return(shouldSearch);
}

public double searchRadius() {
	
	return(radius);
}

public double estimatedRange() {
	
// Returns 0 when the checkbox is clear, whatever value range holds.
if (useRange.isSelected())
	return(range);
else
	return 0;
}

public boolean useEstimatedRange() {
	return (useRange.isSelected());
}

}
