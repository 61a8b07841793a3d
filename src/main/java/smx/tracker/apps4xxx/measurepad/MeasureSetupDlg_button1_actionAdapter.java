/*
 * Forwards action events from the control it is registered on to
 * MeasureSetupDlg.button1_actionPerformed, passing each event through unchanged.
 */
package smx.tracker.apps4xxx.measurepad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MeasureSetupDlg_button1_actionAdapter implements ActionListener {
  MeasureSetupDlg adaptee;

  MeasureSetupDlg_button1_actionAdapter(MeasureSetupDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
