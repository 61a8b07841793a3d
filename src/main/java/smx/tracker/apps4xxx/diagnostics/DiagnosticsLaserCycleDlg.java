/*
 * Shows a dialog saying the laser has been turned off and asking after how many minutes to turn it
 * back on. The constructor builds, packs, centres and shows the dialog, so with modal set to true
 * it blocks until the dialog is disposed. onOK clamps the minutes to at least 1, passes them to
 * the laser pane and opens a modal DiagnosticsLaserTimeDlg countdown; this dialog is disposed only
 * after that countdown closes. Cancel and closing the window dispose it without any change. The
 * checkbox forwards its state to the pane's setCycleDlgFlag.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import smx.tracker.apps4xxx.utility.IntegerValidatingDocument;

/*****************************************************************************************
    public  class DiagnosticsLaserCycleDlg		DiagnosticsLaserCycleDlg.java

    Purpose:    To tell the user that the laser has been turned off and ask when
                to turn it back on.

*************************************************************************************/

public class DiagnosticsLaserCycleDlg extends JDialog
{

	JPanel panel1 = new JPanel();
	/**
	 * Filled from Diagnostics.res in the constructor before jbInit runs, because jbInit reads
	 * every label from it.
	 */
	ResourceBundle res = null;

	JPanel panel2 = new JPanel();
	JButton button1 = new JButton();
	JButton button2 = new JButton();
	Border border1;
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridLayout gridLayout1 = new GridLayout();
	JLabel jLabel1 = new JLabel();
	JTextField jTxtMinutes = new JTextField();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	Frame parentFrame = null;
	GridBagLayout gridBagLayout2 = new GridBagLayout();
    JCheckBox jCheckBox1 = new JCheckBox();
	/**
	 * Null when one of the shorter constructors is used, so each use below checks it first.
	 */
	DiagnosticsLaserPane parentWnd = null;


	public DiagnosticsLaserCycleDlg(Frame parent, String title, boolean modal, DiagnosticsLaserPane parentPane )
	{
		super(parent, title, modal);
		res = Diagnostics.res;
		try
		{
			  parentFrame = parent;
			  parentWnd = parentPane;
			  jbInit();
		}
		catch(Exception e)
		{
			  e.printStackTrace();
		}
		// Packing and showing happen even if jbInit threw, which can produce a partly filled
		// dialog.
		this.pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public DiagnosticsLaserCycleDlg(Frame parent, String title)
	{
		// Non-modal and without a pane, so OK only opens the countdown and tells no pane the delay
		// or the outcome.
		this(parent, title, false, null);
	}

	public DiagnosticsLaserCycleDlg(Frame parent)
	{
		this(parent, "", false, null);
	}

	private void jbInit() throws Exception
	{
		this.border1 = BorderFactory.createRaisedBevelBorder();
		jPanel1.setLayout(gridLayout1);
		panel2.setLayout(gridBagLayout2);
		button1.setText(res.getString("OK"));
		button1.addActionListener(new LaserCycleDlg_button1_actionAdapter(this));
		button2.setText(res.getString("Cancel"));
		gridLayout1.setHgap(4);
		button2.addActionListener(new LaserCycleDlg_button2_actionAdapter(this));
		this.addWindowListener(new LaserCycleDlg_this_windowAdapter(this));
		panel1.setLayout(gridBagLayout1);
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 25));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText(res.getString("Laser_turned_off"));
		jTxtMinutes.setDocument(new IntegerValidatingDocument());
		jTxtMinutes.setMaximumSize(new Dimension(35, 21));
		jTxtMinutes.setMinimumSize(new Dimension(35, 21));
		jTxtMinutes.setPreferredSize(new Dimension(35, 21));
		// The minutes field starts at 5, and onOK uses that value unless the user edits it.
		jTxtMinutes.setText("5");
		jTxtMinutes.setHorizontalAlignment(SwingConstants.RIGHT);

		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText(res.getString("Turn_the_laser_back"));
    	jLabel3.setText("min");
        jCheckBox1.setText(res.getString("Donot_show_this"));
        jCheckBox1.setHorizontalAlignment(SwingConstants.CENTER);
        jCheckBox1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox1_actionPerformed(e);
            }
        });
        // panel2 holds the heading in row 0, the prompt, minutes field and "min" in row 1, and the
        // checkbox in row 2; the buttons sit below it in panel1.
        panel1.add(panel2, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 2), 0, 0));
        panel2.add(jLabel1,   new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel2.add(jLabel2,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    	panel2.add(jLabel3,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel2.add(jCheckBox1,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    	panel2.add(jTxtMinutes,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jPanel1,  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));
    	jPanel1.add(button1, null);
        jPanel1.add(button2, null);
		getContentPane().add(panel1);
	}

    void onOK(ActionEvent e)
    {
        // An empty field gives 1, and values below 1 are raised to 1: "" and "0" both give 1, and
        // "12" gives 12. Integer.parseInt throws NumberFormatException on text it cannot parse,
        // and nothing here catches it.
        int minutes = 1;

        String strText = jTxtMinutes.getText();
        if (strText.length() > 0)
        {
            minutes = Integer.parseInt(strText);
            if (minutes < 1)
                minutes = 1;
        }

        if (parentWnd != null)
            parentWnd.setLaserCycleDelay(minutes);

        // The second dialog counts down and turns the laser back on when the time is up

new DiagnosticsLaserTimeDlg(parentFrame, res.getString("Time_remaining"), true, minutes, parentWnd);
        // Runs only after the modal countdown dialog has closed, because its constructor blocks in
        // setVisible.
        dispose();
    }
	/**
	 * Cancelling leaves the pane's delay and its dialog flag untouched.
	 */
	void button2_actionPerformed(ActionEvent e)
	{
            dispose();
	}

    void this_windowClosing(WindowEvent e)
    {
        dispose();
    }

    /**
     * Passes the current tick state on each click, so clearing the box again restores the flag.
     */
    void jCheckBox1_actionPerformed(ActionEvent e)
    {
        if (parentWnd != null)
            parentWnd.setCycleDlgFlag(jCheckBox1.isSelected());
    }
}
