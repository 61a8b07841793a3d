package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.Frame;

import smx.tracker.Status;

/**
 * Modal details of one status message, opened by a double click in the status list.
 */
class StatusDetails extends MsgDetails {

    StatusDetails(Frame owner, String title, boolean modal, Status msg) {
        super(owner, title, modal);
        button1.addActionListener(new StatusDetails_button1_actionAdapter(this));
        this.addWindowListener(new StatusDetails_this_windowAdapter(this));
        // showText only fills and places the dialog; the caller still makes it visible.
        showText(title, "Code: " + msg.getCode() + "   ID: " + msg.getID() + "   Active: " + msg.getState(),
                msg.getTimeStamp(), msg.getTrackerSpecifics());
    }
}
