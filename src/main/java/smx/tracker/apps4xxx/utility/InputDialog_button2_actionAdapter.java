/*
 * Forwards the Cancel button's action events to InputDialog.button2_actionPerformed, which marks
 * the input rejected and hides the dialog.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialog_button2_actionAdapter implements ActionListener {
  InputDialog adaptee;

  InputDialog_button2_actionAdapter(InputDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
