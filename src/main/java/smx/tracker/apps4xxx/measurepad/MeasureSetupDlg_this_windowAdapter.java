/*
 * Forwards only window-closing events to MeasureSetupDlg.this_windowClosing; other window events
 * fall to the empty defaults of WindowAdapter.
 */
package smx.tracker.apps4xxx.measurepad;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MeasureSetupDlg_this_windowAdapter extends WindowAdapter {
  MeasureSetupDlg adaptee;

  MeasureSetupDlg_this_windowAdapter(MeasureSetupDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
