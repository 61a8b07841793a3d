/*
 * Forwards each action event it receives to the dialog's onOK method, passing the event object
 * through unchanged.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaserCycleDlg_button1_actionAdapter implements ActionListener{
  DiagnosticsLaserCycleDlg adaptee;

  LaserCycleDlg_button1_actionAdapter(DiagnosticsLaserCycleDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.onOK(e);
  }
}
