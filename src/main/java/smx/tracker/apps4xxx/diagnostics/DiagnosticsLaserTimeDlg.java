/*
 * Shows a countdown until the laser is turned back on, starting from the given whole minutes. A
 * Swing Timer fires every 1000 ms on the event thread; onTimer steps the minute and second
 * counters down, writes them to two read-only fields, and at 0:00 stops the timer, calls
 * setLaserOnOffFlag(true) on the laser pane when there is one, and disposes the dialog. Cancel and
 * closing the window stop the timer and dispose the dialog without that call. The timer is started
 * inside the constructor before setVisible, because for a modal dialog setVisible blocks until
 * disposal.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

/*****************************************************************************************
    public  class DiagnosticsLaserTimeDlg		DiagnosticsLaserTimeDlg.java

    Purpose:    To count down until the laser is turned back on

*************************************************************************************/

public class DiagnosticsLaserTimeDlg extends JDialog
{

	JPanel panel1 = new JPanel();
	ResourceBundle res = null;

	JPanel panel2 = new JPanel();
	JButton button2 = new JButton();
	Border border1;
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridLayout gridLayout1 = new GridLayout();
	JLabel jLabel1 = new JLabel();
	JTextField jTxtMinutes = new JTextField();
	JLabel jLabel2 = new JLabel();
	JTextField jTxtSeconds = new JTextField();
	FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel3 = new JLabel();
  	/**
  	 * minRemaining starts at the given minutes and secRemaining at 0, so the fields stay empty
  	 * until the first tick, which shows one second less, for example 4:59 for 5 minutes.
  	 */
  	private int minRemaining;
  	private int secRemaining;
  	/**
  	 * Set to null once stopped; each handler that stops it also disposes the dialog.
  	 */
  	private Timer timer = null;
  	private DecimalFormat posForm = new DecimalFormat();
    DiagnosticsLaserPane parentWnd = null;

	public DiagnosticsLaserTimeDlg(Frame parent, String title, boolean modal, int minutes, DiagnosticsLaserPane parentPane )
	{
  		super(parent, title, modal);
  		res = Diagnostics.res;
  		try
  		{
            // The counter is set before the timer exists, so the first tick already has the
            // starting value.
            minRemaining = minutes;
            parentWnd = parentPane;
  			jbInit();
            timer = new Timer(1000, new ActionListener()
 			{
                public void actionPerformed(ActionEvent e)
                {
                    onTimer(e);
                }
            });

 			// With zero fraction digits both counters print as plain integers, and with no minimum
 			// integer digits 5 seconds shows as "5", not "05".
 			posForm.setMinimumFractionDigits(0);
    	  	posForm.setMaximumFractionDigits(0);
            timer.start();
    	}
    	catch(Exception e)
    	{
			  e.printStackTrace();
		}
		this.pack();
		setLocationRelativeTo(parent);
    	setVisible(true);
	}

	public DiagnosticsLaserTimeDlg(Frame parent, String title)
	{
		// Counts down one minute without a pane, so reaching zero only closes the dialog.
		this(parent, title, false, 1, null);
	}

	public DiagnosticsLaserTimeDlg(Frame parent)
	{
		this(parent, "", false, 1, null);
	}

	private void jbInit() throws Exception
	{
		this.border1 = BorderFactory.createRaisedBevelBorder();
		jPanel1.setLayout(gridLayout1);
		panel2.setLayout(flowLayout1);
		button2.setText(res.getString("Cancel"));
		gridLayout1.setHgap(4);
        button2.addActionListener(new LaserTimeDlg_button2_actionAdapter(this));
		this.addWindowListener(new LaserTimeDlg_this_windowAdapter(this));
		panel1.setLayout(gridBagLayout1);
		jLabel1.setText(res.getString("Laser_will_be_turned_on"));
		// Both fields are grey and not editable; only onTimer writes to them.
		jTxtMinutes.setBackground(Color.lightGray);
		jTxtMinutes.setMaximumSize(new Dimension(35, 21));
		jTxtMinutes.setMinimumSize(new Dimension(35, 21));
		jTxtMinutes.setPreferredSize(new Dimension(35, 21));
        jTxtMinutes.setEditable(false);
        jTxtMinutes.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setText("min");

		jTxtSeconds.setBackground(Color.lightGray);
		jTxtSeconds.setMaximumSize(new Dimension(35, 21));
		jTxtSeconds.setMinimumSize(new Dimension(35, 21));
		jTxtSeconds.setPreferredSize(new Dimension(35, 21));
        jTxtSeconds.setEditable(false);
        jTxtSeconds.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel3.setMaximumSize(new Dimension(35, 21));
		jLabel3.setMinimumSize(new Dimension(35, 21));
		jLabel3.setPreferredSize(new Dimension(35, 21));
    	jLabel3.setText("s");

        panel1.add(panel2,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   		panel2.add(jLabel1, null);
    	panel2.add(jTxtMinutes, null);
    	panel2.add(jLabel2, null);
  		panel2.add(jTxtSeconds, null);
    	panel2.add(jLabel3, null);

        panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 8, 4, 8), 0, 0));
   		jPanel1.add(button2, null);
    	getContentPane().add(panel1);
	}

	/**
	 * Stopping the timer first keeps it from ticking on a disposed dialog; the laser is not turned
	 * back on.
	 */
	void button2_actionPerformed(ActionEvent e)
	{
 		timer.stop();
 		timer = null;
        dispose();
  	}

	void this_windowClosing(WindowEvent e)
  	{
 		timer.stop();
 		timer = null;
  		dispose();
  	}

    /**
     * For 1 minute the first tick turns 1:00 into 0:59, and the 60th tick reaches 0:00 and ends
     * the countdown, so N minutes take N times 60 ticks. The calling dialog never passes less than
     * 1 minute.
     */
    void onTimer(ActionEvent e)
    {
  		// ready for next second
  		if (secRemaining == 0)
  		{
  			minRemaining--;
  			secRemaining = 59;
  		}
  		else
  			secRemaining--;

    	// Test for end of time

  		if (secRemaining == 0 && minRemaining == 0)
        {
  			timer.stop();
  			timer = null;

            if (parentWnd != null)
                parentWnd.setLaserOnOffFlag(true);

  			dispose();
        }

    	// These two lines also run on the final tick, after dispose, and show 0 and 0.
    	jTxtMinutes.setText(posForm.format(minRemaining));
    	jTxtSeconds.setText(posForm.format(secRemaining));
  	}
}
