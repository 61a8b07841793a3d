/*
 * Lets the user pick a target type from radio buttons and returns the choice through
 * getTargetType() once the dialog closes. The constructor builds the buttons, preselects the one
 * that matches the given type, and then shows the dialog. OK turns the selection into a new
 * TargetType, with a fixed diameter for each SMR choice. Cancel, or OK with only the hidden
 * unknown button selected, leaves the result null.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import smx.tracker.MirrorTargetType;
import smx.tracker.SMRTargetType;
import smx.tracker.TargetType;

/**
 * configure target type
 */
public class TargetTypeCfg extends JDialog
{
	/**
	 * Null until OK maps a visible selection to a type.
	 */
	TargetType type = null;

	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel buttonPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton okButton = new JButton();
	JPanel jPanel1 = new JPanel();
	JRadioButton smr_3_2_Radio = new JRadioButton();
	JRadioButton smr_1_2_Radio = new JRadioButton();
	JRadioButton smr_7_8_Radio = new JRadioButton();
	JRadioButton smr_Other_Radio = new JRadioButton();
	JRadioButton mirrorRadio = new JRadioButton();
	GridLayout gridLayout1 = new GridLayout();
	ButtonGroup targetGroup = new ButtonGroup();
	JRadioButton unknownRadio = new JRadioButton();
    
    /**
     * SMR diameters are matched within narrow windows, so a type built by okButton_actionPerformed
     * selects its own button again; e.g. 0.022225 falls within 0.0221 to 0.0223 and selects
     * smr_7_8_Radio. A null or unrecognised type selects the hidden unknownRadio.
     */
    private void setRadioButtons(TargetType ttype) {
        
        if (ttype instanceof SMRTargetType) {
            double diameter = ((SMRTargetType)ttype).getDiameter();
            
            if (diameter >= 0.0126 && diameter <= 0.0128)
                smr_1_2_Radio.setSelected(true);
            else if (diameter >= 0.038 && diameter <= 0.0382)
                smr_3_2_Radio.setSelected(true);
            else if (diameter >= 0.0221 && diameter <= 0.0223)
                smr_7_8_Radio.setSelected(true);
            else
                smr_Other_Radio.setSelected(true);
        }
        else if (ttype instanceof MirrorTargetType)
            mirrorRadio.setSelected(true);
        else
             unknownRadio.setSelected(true);
    }
	
public TargetTypeCfg(Frame parent, String title, boolean modal, TargetType tempTT)
{
	super(parent, title, modal);	
	
	try {	
		jbInit();
	    pack();
	    setLocationRelativeTo(parent);
        // Runs after jbInit, which preselects unknownRadio, so the given type's button replaces
        // that default.
        setRadioButtons(tempTT);
		setVisible(true);
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}

// Component initialization
void jbInit() throws Exception
{ 
	panel1.setLayout(borderLayout1);
	cancelButton.setText(TrackerPad.res.getString("Cancel"));
	okButton.setText(TrackerPad.res.getString("OK"));
	smr_3_2_Radio.setText(TrackerPad.res.getString("Big_SMR"));
	smr_1_2_Radio.setText(TrackerPad.res.getString("Small_SMR"));
	smr_7_8_Radio.setText(TrackerPad.res.getString("Medium_SMR"));
	smr_Other_Radio.setText(TrackerPad.res.getString("Other_SMR"));
	mirrorRadio.setText(TrackerPad.res.getString("Mirror"));
	cancelButton.addActionListener(new ActionListener()	{
		public void actionPerformed(ActionEvent e) {
			cancelButton_actionPerformed(e);
		}
	});

	okButton.addActionListener(new ActionListener()	{
		public void actionPerformed(ActionEvent e) {
			okButton_actionPerformed(e);
		}
	});
	jPanel1.setLayout(gridLayout1);
	gridLayout1.setColumns(1);
	// Six rows: five visible choices plus the hidden unknown button.
	gridLayout1.setRows(6);

    // We don't want the user to be able to select this. It is used
    // automatically to pre-select an unknown target type
    unknownRadio.setVisible(false);
    // Selecting it leaves every visible choice clear until setRadioButtons runs.
    unknownRadio.setSelected(true);
	getContentPane().add(panel1);
	panel1.add(buttonPanel, BorderLayout.SOUTH);
	buttonPanel.add(okButton, null);
	buttonPanel.add(cancelButton, null);
	panel1.add(jPanel1, BorderLayout.CENTER);
	targetGroup.add(smr_3_2_Radio);
	targetGroup.add(smr_1_2_Radio);
	targetGroup.add(smr_7_8_Radio);
	targetGroup.add(smr_Other_Radio);
	targetGroup.add(mirrorRadio);
    targetGroup.add(unknownRadio);
	jPanel1.add(smr_3_2_Radio, null);
	jPanel1.add(smr_1_2_Radio, null);
	jPanel1.add(smr_7_8_Radio, null);
	jPanel1.add(smr_Other_Radio, null);
	jPanel1.add(mirrorRadio, null);
	jPanel1.add(unknownRadio, null);
}

void cancelButton_actionPerformed(ActionEvent e)
{
	// Cancel yields null even if an earlier OK had set a type.
	type = null;
	dispose();
}

void okButton_actionPerformed(ActionEvent e)
{
	// The radio buttons keep their state after dispose, and type is set before this handler
	// returns.
	dispose();
	if(smr_3_2_Radio.isSelected()) {
		type = new SMRTargetType(0.0381);
	}
	else if(smr_1_2_Radio.isSelected()) {
		type = new SMRTargetType(0.0127);
	}
	else if(smr_7_8_Radio.isSelected()) {
		type = new SMRTargetType(0.022225);
	}
	else if(smr_Other_Radio.isSelected()) {
		type = new SMRTargetType(0.0001);
	}
	else if(mirrorRadio.isSelected()) {
		type = new MirrorTargetType();
	}
	else {		
		type = null;
	}
}

public TargetType getTargetType() {
	return type;
}

}
