package smx.tracker.apps4xxx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listens for when the user presses the Abort button on the Please Wait
 * dialog. 
 */
class PleaseWait_abortButton_actionAdapter implements ActionListener {
    
    PleaseWait adaptee;

    PleaseWait_abortButton_actionAdapter(PleaseWait adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * Passes each Abort click to the dialog, which aborts the tracker and disposes itself.
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.abortButton_actionPerformed(e);
    }
    
}
