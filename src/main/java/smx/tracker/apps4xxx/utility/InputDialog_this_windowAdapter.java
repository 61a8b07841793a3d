/*
 * Forwards the window-closing event to InputDialog.this_windowClosing, which disposes the dialog
 * without changing okPressed.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputDialog_this_windowAdapter extends WindowAdapter {
  InputDialog adaptee;

  InputDialog_this_windowAdapter(InputDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
