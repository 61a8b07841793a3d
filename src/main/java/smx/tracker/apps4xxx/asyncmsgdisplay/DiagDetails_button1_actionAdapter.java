/*
 * Passes every action event it receives to button1_actionPerformed on the DiagDetails given at
 * construction.
 */
package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//===================== DETAILS BUTTON ACTION LISTENER ========================
class DiagDetails_button1_actionAdapter implements ActionListener {
  DiagDetails adaptee;

  /**
   * A null adaptee fails only later, when an event arrives.
   */
  DiagDetails_button1_actionAdapter(DiagDetails adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
