/*
 * Relays window-closing events to the dialog's this_windowClosing method; every other window event
 * falls to WindowAdapter's empty default and is ignored.
 */
package smx.tracker.apps4xxx.diagnostics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LaserCycleDlg_this_windowAdapter extends WindowAdapter {
  DiagnosticsLaserCycleDlg adaptee;

  LaserCycleDlg_this_windowAdapter(DiagnosticsLaserCycleDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
