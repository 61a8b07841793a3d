/*
 * Passes each action event from the button this listener is registered on to the adaptee's
 * button1_actionPerformed, so the handling stays in AlarmDetails.
 */
package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlarmDetails_button1_actionAdapter implements ActionListener {
    AlarmDetails adaptee;

    AlarmDetails_button1_actionAdapter(AlarmDetails adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.button1_actionPerformed(e);
    }
}
