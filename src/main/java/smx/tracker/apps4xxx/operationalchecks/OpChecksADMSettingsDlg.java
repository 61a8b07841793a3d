package smx.tracker.apps4xxx.operationalchecks;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import smx.tracker.apps4xxx.utility.DoubleValidatingDocument;
import smx.tracker.apps4xxx.utility.IntegerValidatingDocument;

/**
 * ADM test settings: the number of interferometer samples per measurement and the ADM measurement
 * time in seconds. OK hands both to the ADM pane, Cancel drops them. The constructor does not
 * show the dialog.
 */
class OpChecksADMSettingsDlg extends JDialog
{
	/**
	 * The bundle is shared with OperationalChecks, so this dialog needs that class to load.
	 */
	ResourceBundle res = OperationalChecks.res;

	private OpChecksADMPane owner;
	JTextField ctrlSamples = new JTextField(8);
	JTextField ctrlMeasTime = new JTextField(8);
	JButton ctrlOK = new JButton();
	JButton ctrlCancel = new JButton();

	/**
	 * @param pOwner	The pane that receives the settings on OK.
	 * @param pTitle	Dialog title.
	 * @param pModal	true for a modal dialog.
	 */
	OpChecksADMSettingsDlg(OpChecksADMPane pOwner, String pTitle, boolean pModal)
	{
		// parentAppFrame is static and is set by the OperationalChecks constructor, which must
		// have run first.
		super(OperationalChecks.parentAppFrame, pTitle, pModal);
		owner = pOwner;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		pack();
	}

	private void jbInit() throws Exception
	{
		// These documents limit what can be typed, but an empty or partial entry can still fail to
		// parse in onOK.
		ctrlSamples.setDocument(new IntegerValidatingDocument());
		ctrlMeasTime.setDocument(new DoubleValidatingDocument());
		ctrlOK.setText(res.getString("OK"));
		ctrlOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onOK(e);
			}
		});
		ctrlCancel.setText(res.getString("Cancel"));
		ctrlCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		// Three rows of two: the samples row, the time row and the buttons.
		JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(new JLabel(res.getString("IF_samples")));
		panel.add(ctrlSamples);
		panel.add(new JLabel(res.getString("ADM_meas_time")));
		panel.add(ctrlMeasTime);
		panel.add(ctrlOK);
		panel.add(ctrlCancel);
		getContentPane().add(panel);
	}

	/**
	 * @param pSettings	{Integer IF samples, Double ADM measurement time in s, Boolean, Boolean};
	 *			only the first two are shown.
	 */
	void setUserSettings(Object[] pSettings)
	{
		// Needs at least two non-null entries.
		ctrlSamples.setText(pSettings[0].toString());
		ctrlMeasTime.setText(pSettings[1].toString());
	}

	/**
	 * An entry that does not parse (empty, or a lone ".") beeps and keeps the dialog open.
	 */
	void onOK(ActionEvent e)
	{
		// Only these two values are handed back; the Boolean entries of setUserSettings are not.
		Object[] settings = new Object[2];
		try
		{
			settings[0] = new Integer(Integer.parseInt(ctrlSamples.getText()));
			settings[1] = new Double(Double.parseDouble(ctrlMeasTime.getText()));
		}
		catch (NumberFormatException ex)
		{
			Toolkit.getDefaultToolkit().beep();
			// The dialog stays open and nothing is passed to the owner.
			return;
		}
		owner.setADMSettings(settings);
		dispose();
	}
}
