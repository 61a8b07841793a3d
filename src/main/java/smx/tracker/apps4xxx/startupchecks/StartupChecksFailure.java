package smx.tracker.apps4xxx.startupchecks;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
	 * Dialog reporting a startup check failure, offering retry, ignore and quit
	 */
	public class StartupChecksFailure extends JDialog {
		/**
		 * Filled in before jbInit runs, because jbInit copies it into the label when the dialog is
		 * built.
		 */
		private String error = "";
		/**
		 * Starts as RETRY_CLICKED, so closing the window without pressing a button reads back as
		 * retry.
		 */
		private int keyClicked = RETRY_CLICKED;
		private boolean hide=false;
		
		public static final int RETRY_CLICKED = 0;
		public static final int QUIT_CLICKED = 1;
		public static final int IGNORE_CLICKED = 2;

		JPanel panel1 = new JPanel();
		JLabel failMessage = new JLabel();
		JButton retry = new JButton();
		JButton ignore = new JButton();
		JButton quit = new JButton();

		/**Overloaded constructor. Displays error message, 
		 * includes retry, ignore, and quit buttons and listeners
		 * @param parent frame
		 * @param errorMessage to be displayed
		 * @param hide whether the ignore button is hidden
		 * @param modal
		 */
		public StartupChecksFailure(Frame parent, String errorMessage, boolean hide, boolean modal) {
			super(parent, StartupChecks.res.getString("Error"), modal);
			error = errorMessage;
			this.hide = hide;
			try {
				jbInit();
				pack();
				setLocationRelativeTo(parent);
				setResizable(false);
				// For a modal dialog this call blocks until a button disposes the dialog, so
				// keyClicked() can be read as soon as the constructor returns.
				setVisible(true);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**Base constructor. Displays an empty, non-modal dialog
		 * with retry, ignore, and quit buttons and listeners
		 */
		public StartupChecksFailure(){
			// No parent and not modal, so the constructor returns at once and the dialog shows an
			// empty message.
			this(null,"",false,false);
		}

		void jbInit() throws Exception {
			// With no layout manager, the fixed setBounds values place each component, and the
			// panel's preferred size of 400x182 is what pack() uses.
			panel1.setLayout(null);
			retry.setText(StartupChecks.res.getString("Retry"));
			ignore.setText(StartupChecks.res.getString("Ignore"));
			quit.setText(StartupChecks.res.getString("Quit"));
			retry.setBounds(new Rectangle(65, 123, 79, 27));
			retry.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent e) {
					retry_actionPerformed(e);
				}

			});
			ignore.setBounds(new Rectangle(160, 123, 75, 27));
			ignore.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(ActionEvent e) {
					ignore_actionPerformed(e);
				}
			});
			failMessage.setHorizontalAlignment(SwingConstants.CENTER);
			failMessage.setText(error);
			failMessage.setBounds(new Rectangle(42, 40, 317, 44));
			quit.setBounds(new Rectangle(250, 123, 85, 27));
			quit.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent e) {
					quit_actionPerformed(e);
				}

			});
			// The button is hidden rather than left out, so the retry and quit positions stay the
			// same.
			if(hide) ignore.setVisible(false);	// Hide "ignore" when requested
			panel1.setMinimumSize(new Dimension(400, 182));
			panel1.setPreferredSize(new Dimension(400, 182));
			panel1.setSize(new Dimension(400, 182));
			getContentPane().add(panel1);
			panel1.add(retry, null);
			panel1.add(failMessage, null);
			panel1.add(ignore, null);
			panel1.add(quit, null);
		}
		void retry_actionPerformed(ActionEvent e) { 
			keyClicked = RETRY_CLICKED;
			dispose();
		}
		
		void ignore_actionPerformed(ActionEvent e) { 
			keyClicked = IGNORE_CLICKED;
			dispose();
		}

		/**
		 * Query for which button was clicked before dialog was closed.
		 * @return RETRY_CLICKED, IGNORE_CLICKED, or QUIT_CLICKED
		 */
		public int keyClicked() {
			return keyClicked;
		}
		
		void quit_actionPerformed(ActionEvent e) { 
			keyClicked = QUIT_CLICKED;
			dispose();
		}
	}
