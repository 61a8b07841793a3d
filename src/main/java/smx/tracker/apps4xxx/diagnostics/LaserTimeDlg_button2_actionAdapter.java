/*
 * Forwards each action event to the time dialog's button2_actionPerformed method; the adaptee is
 * never null-checked, so it must be set before events arrive.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaserTimeDlg_button2_actionAdapter implements ActionListener{
  DiagnosticsLaserTimeDlg adaptee;

  LaserTimeDlg_button2_actionAdapter(DiagnosticsLaserTimeDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
