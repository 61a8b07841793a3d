/*
 * Passes window-closing events to this_windowClosing on the given StatusDetails.
 */
package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//===================== Window Listener =======================

class StatusDetails_this_windowAdapter extends WindowAdapter {
    StatusDetails adaptee;

    StatusDetails_this_windowAdapter(StatusDetails adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * The other WindowAdapter callbacks keep their empty defaults, so they are ignored.
     */
    public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
