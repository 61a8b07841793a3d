/*
 * A modal dialog that asks for one line of text. The constructor stores the caption, the default
 * value and an optional validating Document, builds the layout in jbInit and packs. Showing the
 * dialog blocks the caller until OK or Cancel hides it or the window is closed, and getInput then
 * gives the field text after OK and null otherwise.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.Document;

import smx.tracker.apps4xxx.utility.tools.P;

/**
 * A simple input dialog.
 */
public class InputDialog extends JDialog {
   JPanel panel1 = new JPanel();
   JPanel panel2 = new JPanel();
   JButton button1 = new JButton();
   JButton button2 = new JButton();
   Border border1;
   JPanel jPanel1 = new JPanel();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   GridLayout gridLayout1 = new GridLayout();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JLabel jLabel1 = new JLabel();
   JTextField jTextField1 = new JTextField();
   private String inputFieldMessage;
   private String defaultInputValue;
   private Document validatingDoc;
   private String title;
   /**
    * Set only by the button handlers; closing the window leaves it unchanged, so after a first
    * close getInput returns null.
    */
   private boolean okPressed = false;

   public InputDialog(Frame frame, String title, String inputFieldMessage,
                      String defaultInputValue, Document validatingDoc) {
     super(frame, title, true);
     this.title = title;
     this.inputFieldMessage = inputFieldMessage;
     this.defaultInputValue = defaultInputValue;
     this.validatingDoc = validatingDoc;
     // A failure while building the layout is only printed, and the dialog is still packed.
     try {
       jbInit();
     }
     catch (Exception ex) {
       ex.printStackTrace();
     }
     pack();
   }

   /**
    * Uses an empty default and the field's own document, so any text is accepted.
    */
   public InputDialog(Frame frame, String title, String inputFieldMessage) {
     this(frame, title, inputFieldMessage, "", null);
   }

   /**
    * Meant to be read after the dialog has been shown and hidden again.
    */
   public String getInput() {
     if (okPressed)
       return jTextField1.getText();
     else
       return null;
   }

   private void jbInit() throws Exception {
     border1 = BorderFactory.createRaisedBevelBorder();
     jPanel1.setLayout(gridLayout1);
     panel2.setBorder(border1);
     panel2.setLayout(gridBagLayout2);
     button1.setText("OK");
     button1.addActionListener(new
                               InputDialog_button1_actionAdapter(this));
     button2.setText("Cancel");
     gridLayout1.setHgap(4);
     button2.addActionListener(new
                               InputDialog_button2_actionAdapter(this));
     this.addWindowListener(new InputDialog_this_windowAdapter(this));
     panel1.setLayout(gridBagLayout1);
     jLabel1.setText(inputFieldMessage);

     // The panel width follows the wider of message and title, clamped to 125..400 pixels, plus
     // 75: widths 90 and 200 give 275, widths 60 and 50 give 200, and 900 gives 475.
     FontMetrics fm = jLabel1.getFontMetrics(jLabel1.getFont());
     int len1 = fm.stringWidth(inputFieldMessage);
     int len2 = fm.stringWidth(title);
     int len;
     P.rintln("msg len = "+len1);
     P.rintln("title len = "+len2);
     len = len1 < len2 ? len2 : len1;

     if(len < 125)
        len = 125;
     else if(len > 400)
        len = 400;

     panel1.setMinimumSize(new Dimension(len+75, 100));
     panel1.setPreferredSize(new Dimension(len+75, 100));

     // The document is installed before the default text is set so that text goes through it; a
     // NumberFormatException raised there is only printed.
     if (validatingDoc != null)
       jTextField1.setDocument(validatingDoc);

     try {
       jTextField1.setText(defaultInputValue);
     }
     catch (NumberFormatException e) {
       e.printStackTrace();
     }
     jTextField1.setMinimumSize(new Dimension(50, 17));
     jTextField1.setPreferredSize(new Dimension(50, 17));
     // panel2, holding the label and field, fills row 0 of panel1; the button row sits below it
     // without stretching.
     panel1.add(panel2,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0), 0, 0));
     panel2.add(jLabel1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(2, 2, 2, 5), 0, 0));
     panel2.add(jTextField1,
                new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(2, 5, 2, 2), 0, 0));
     panel1.add(jPanel1,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(4, 8, 4, 8), 0, 0));
     jPanel1.add(button1, null);
     jPanel1.add(button2, null);
     this.getContentPane().add(panel1);
   }

   /**
    * Hiding the modal dialog returns control to the code that showed it.
    */
   void button1_actionPerformed(ActionEvent e) {
     okPressed = true;
     this.setVisible(false);
   }

   void button2_actionPerformed(ActionEvent e) {
     okPressed = false;
     this.setVisible(false);
   }

   /**
    * Disposes without touching okPressed.
    */
   void this_windowClosing(WindowEvent e) {
     this.dispose();
   }
}
