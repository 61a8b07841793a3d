package smx.tracker.apps4xxx;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import smx.tracker.Tracker;

/**
 * Provides a dialog with only an Abort button, shown while an operation
 * is in progress.
 * The reason the window is not shown immediately is because for
 * short-lived dialogs, the window can flash up and distract the user. 
 * To solve this, we wait one second before showing the dialog, which will take 
 * care of the problem. 
 */
public class PleaseWait extends JDialog {

	/**
	 * Delay in milliseconds before the dialog is shown; operations that finish sooner never show
	 * it.
	 */
	private static final int VISIBLE_DELAY_TIME = 1000; // 1 second

	private Tracker trk = null;
	
	/** Used to resolve the delay before showing the Please Wait dialog */
	private Timer timer = null;
	
	/** The message box text */
	private String text = "";
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    JButton abortButton = new JButton();
    Border border1;
    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridLayout gridLayout1 = new GridLayout();
    JLabel jLabel1 = new JLabel();

    private PleaseWait(Frame frame, String title) {
    }

    public PleaseWait(Frame frame) {
    }

    @Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/** Creates a new <code>PleaseWait</code> pop-up dialog frame with the specified 
     * title and the specified modality. 
     * 
     * @param frame The owner frame of this dialog
     * @param title The dialog's title
     * @param text Text to use in the message box
     * @param trk The abstract handle to the user's code. Used for abort purposes
     * @param showAbort If true, shows the abort button, else hides it
     * @param modal If true, make the dialog modal, else makes it non-modal
     */
    public PleaseWait(Frame frame, String title, String text, Tracker trk, boolean showAbort, boolean modal) {
        super(frame, title, modal);
        this.text = text;

        try {
            jbInit();
            abortButton.setVisible(showAbort);
            this.trk = trk;
            // The tick runs on the Swing event thread after the delay, so a dialog disposed within
            // the first second is never shown.
            timer = new Timer(VISIBLE_DELAY_TIME, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onTimer(e);
                }
            });
            timer.start();
            // Ignores the window's close button, so only Abort or a call to dispose() closes the
            // dialog.
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // Sizing and centring run even if building the contents threw, so the dialog always gets a
        // size and a position.
        this.pack();
        setLocationRelativeTo(frame);

    }

    /** Creates a new <code>PleaseWait</code> pop-up dialog frame with the abort
     * button shown and the default text. 
     * 
     * @param frame The owner frame of this dialog
     * @param title The dialog's title
     * @param trk The abstract handle to the user's code. Used for abort purposes
     * @param modal If true, make the dialog modal, else makes it non-modal
     */
    public PleaseWait(Frame frame, String title, Tracker trk, boolean modal) {
        // Empty text makes jbInit fall back to the "Please Wait" label.
        this(frame, title, "", trk, true, modal);
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createRaisedBevelBorder();
        jPanel1.setLayout(gridLayout1);
        abortButton.setText("Abort");
        abortButton.addActionListener(new PleaseWait_abortButton_actionAdapter(this));
        gridLayout1.setHgap(4);
        this.addWindowListener(new PleaseWait_this_windowAdapter(this));
        panel1.setLayout(gridBagLayout1);
        jLabel1.setMaximumSize(new Dimension(200, 30));
        jLabel1.setPreferredSize(new Dimension(200, 50));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        if (text.equals(""))
            jLabel1.setText("Please Wait");
        else
            jLabel1.setText(text);

        panel1.setMaximumSize(new Dimension(210, 95));

        // Row 0 holds the label and takes all spare space; row 1 keeps the button at its natural
        // size, with 4 pixel top and bottom and 8 pixel side margins.
        panel1.add(
                panel2,
                new GridBagConstraints(
                        0,
                        0,
                        1,
                        1,
                        1.0,
                        1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0),
                        0,
                        0));

        panel2.add(jLabel1, null);

        panel1.add(
            jPanel1,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(4, 8, 4, 8),
                0,
                0));
                
        jPanel1.add(abortButton, null);

        this.getContentPane().add(panel1);

    }
    
    void onTimer(ActionEvent event)
    {
        setVisible(true);	//Now show the message box
    	if (timer == null) {
    		return;
    	}
        // A Swing Timer repeats by default, so stopping and clearing it here makes the delay fire
        // once.
        timer.stop();
        timer = null;
    }
    
    /** Overrides the dialog's dispose member function to clean up the timer
     * and release the tracker. 
     */
    @Override
	public void dispose() {
    	// Stopping the timer first means no pending tick can show a dialog that is being disposed.
    	if (timer != null) {
	    	timer.stop();
	    	timer = null;
    	}
    	// Drops the tracker reference once the dialog goes away.
    	trk = null;
    	super.dispose();
    }

    /**
     * Asks the tracker to abort its operation, then closes the dialog.
     */
    void abortButton_actionPerformed(ActionEvent e) {
        trk.abort();
        this.dispose();
    }

    void this_windowClosing(WindowEvent e) {
        // Closing the window does nothing; the dialog is closed through dispose
    }
    
}
