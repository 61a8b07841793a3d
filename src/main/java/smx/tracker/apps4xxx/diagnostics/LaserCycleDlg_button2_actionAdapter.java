/*
 * Forwards each action event it receives to the held dialog's button2_actionPerformed method,
 * passing the same event object through unchanged.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaserCycleDlg_button2_actionAdapter implements ActionListener{
  DiagnosticsLaserCycleDlg adaptee;

  LaserCycleDlg_button2_actionAdapter(DiagnosticsLaserCycleDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
