/*
 * Passes window-closing events to this_windowClosing on the given DiagDetails.
 */
package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//===================== DETAILS CLOSE WINDOW LISTENER ========================
class DiagDetails_this_windowAdapter
  extends WindowAdapter {
  DiagDetails adaptee;

  DiagDetails_this_windowAdapter(DiagDetails adaptee) {
    this.adaptee = adaptee;
  }
  /**
   * The other WindowAdapter callbacks keep their empty defaults, so they are ignored.
   */
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
