/*
 * Forwards the OK button's action events to InputDialog.button1_actionPerformed, which marks the
 * input accepted and hides the dialog.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialog_button1_actionAdapter implements ActionListener {
  InputDialog adaptee;

  InputDialog_button1_actionAdapter(InputDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
