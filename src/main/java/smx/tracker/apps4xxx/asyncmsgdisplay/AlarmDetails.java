package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.Frame;

import smx.tracker.Alarm;

/**
 * Modal details of one alarm, opened by a double click in the alarm list.
 */
class AlarmDetails extends MsgDetails {

    AlarmDetails(Frame owner, String title, boolean modal, Alarm msg) {
        super(owner, title, modal);
        button1.addActionListener(new AlarmDetails_button1_actionAdapter(this));
        this.addWindowListener(new AlarmDetails_this_windowAdapter(this));
        // showText only fills and places the dialog; the caller still makes it visible.
        showText(title, "Active: " + msg.getState(), msg.getTimeStamp(), msg.getTrackerSpecifics());
    }
}
