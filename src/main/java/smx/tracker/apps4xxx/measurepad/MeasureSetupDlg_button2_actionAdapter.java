/*
 * Forwards action events from the control it is registered on to
 * MeasureSetupDlg.button2_actionPerformed, passing each event through unchanged.
 */
package smx.tracker.apps4xxx.measurepad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeasureSetupDlg_button2_actionAdapter implements ActionListener {
  MeasureSetupDlg adaptee;

  MeasureSetupDlg_button2_actionAdapter(MeasureSetupDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
