package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.Frame;

import smx.tracker.Diagnostic;

/**
 * Modal details of one diagnostic, opened by a double click in the error list.
 */
class DiagDetails extends MsgDetails {

    DiagDetails(Frame owner, String title, boolean modal, Diagnostic msg) {
        super(owner, title, modal);
        button1.addActionListener(new DiagDetails_button1_actionAdapter(this));
        this.addWindowListener(new DiagDetails_this_windowAdapter(this));
        // showText only fills and places the dialog; the caller still makes it visible.
        showText(title, "Code: " + msg.getCode() + "   ID: " + msg.getID(), msg.getTimeStamp(), msg.getTrackerSpecifics());
    }
}
