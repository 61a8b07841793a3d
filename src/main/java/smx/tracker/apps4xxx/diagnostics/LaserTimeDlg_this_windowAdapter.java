/*
 * Passes window-closing events to the time dialog's this_windowClosing method; other window events
 * use WindowAdapter's empty defaults and do nothing.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LaserTimeDlg_this_windowAdapter extends WindowAdapter {
  DiagnosticsLaserTimeDlg adaptee;

  LaserTimeDlg_this_windowAdapter(DiagnosticsLaserTimeDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
