/*
 * Forwards window-closing events to the owning PleaseWait dialog, whose handler is empty, so the
 * close box leaves the dialog open.
 */
package smx.tracker.apps4xxx;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PleaseWait_this_windowAdapter extends WindowAdapter {
    PleaseWait adaptee;

    PleaseWait_this_windowAdapter(PleaseWait adaptee) {
        this.adaptee = adaptee;
    }
    public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
