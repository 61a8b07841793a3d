/*
 * Passes window-closing events to AlarmDetails.this_windowClosing; all other window events keep
 * WindowAdapter's empty default handlers.
 */
package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AlarmDetails_this_windowAdapter extends WindowAdapter {
    AlarmDetails adaptee;

    AlarmDetails_this_windowAdapter(AlarmDetails adaptee) {
        this.adaptee = adaptee;
    }
    public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
