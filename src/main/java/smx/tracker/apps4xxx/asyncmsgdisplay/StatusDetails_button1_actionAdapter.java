/*
 * Passes every action event it receives to button1_actionPerformed on the StatusDetails given at
 * construction.
 */
package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//======================== Action Listener =======================

class StatusDetails_button1_actionAdapter implements ActionListener {
    StatusDetails adaptee;

    /**
     * A null adaptee fails only later, when an event arrives.
     */
    StatusDetails_button1_actionAdapter(StatusDetails adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.button1_actionPerformed(e);
    }
}
