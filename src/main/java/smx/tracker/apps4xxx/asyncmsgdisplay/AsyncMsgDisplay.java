package smx.tracker.apps4xxx.asyncmsgdisplay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import smx.tracker.Alarm;
import smx.tracker.Diagnostic;
import smx.tracker.InterfaceBusyException;
import smx.tracker.NoDataAvailableException;
import smx.tracker.Status;
import smx.tracker.Tracker;
import smx.tracker.TrackerApp;
import smx.tracker.TrackerException;
import smx.tracker.event.AlarmEvent;
import smx.tracker.event.AlarmListener;
import smx.tracker.event.DiagnosticEvent;
import smx.tracker.event.DiagnosticListener;
import smx.tracker.event.StatusEvent;
import smx.tracker.event.StatusListener;

/**
 *  Title:  AsyncMsgDisplay
 *  Description:
 *  This application displays all asynchronous messages from the
 *  laser tracker.  Currently these messages include, alarms, status
 *  messages and diagnostics.  Double clicking on individual messages
 *  brings up a window to displaying additional information if available.
 *
 */


public class AsyncMsgDisplay extends TrackerApp {

    /**
     * The listener instances are kept in fields so that stop() can remove the same objects the
     * constructor registered.
     */
    private AsyncDispStatusListener statusListener = new AsyncDispStatusListener();
    private AsyncDispAlarmListener alarmListener = new AsyncDispAlarmListener();
    private AsyncDispDiagListener diagListener = new AsyncDispDiagListener();
    /**
     * Guarded by this object's monitor. It only ever goes from false to true, and only AsyncThread
     * sets it.
     */
    private boolean applicationIsStable = false;

    /** Bundle containing locale specific strings for the display */
    public static ResourceBundle res =
        ResourceBundle.getBundle("smx.tracker.appskeystone.asyncmsgdisplay.AsyncMsgDisplayBundle", Locale.getDefault());

    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    TitledBorder titledBorder2;
    Border border3;
    TitledBorder titledBorder3;
    JScrollPane errorScrollPane = new JScrollPane ();
    JScrollPane statusScrollPane = new JScrollPane ();
    JScrollPane alarmScrollPane = new JScrollPane ();
    JList errorList = new JList(new DefaultListModel());
    JList statusList = new JList(new DefaultListModel());
    JList alarmList = new JList(new DefaultListModel());
    Border border4;
    TitledBorder titledBorder4;
    Border border5;
    TitledBorder titledBorder5;
    Border border6;
    TitledBorder titledBorder6;


    /**
     * The listeners are registered before the history thread starts, so changes that arrive during
     * the history fetch are still seen. A message that comes both live and from history is dropped
     * as a duplicate by the insert checks.
     */
    public AsyncMsgDisplay(String computerTrackerSpecifics, Tracker t, JFrame f) {
        super(computerTrackerSpecifics, t, f);
        try {
            jbInit();
            super.trk.addStatusListener(statusListener);
            super.trk.addAlarmListener(alarmListener);
            super.trk.addDiagnosticListener(diagListener);

            // Create a new thread to retreive and display all existing
            // alarm, status and diagnostic messages.
            new AsyncThread(super.trk);

        } catch(Exception e) {
            e.printStackTrace();
           }
    }


    /**
     * Builds the three titled, fixed-size scroll panes, whose lists are as high as their entries,
     * and wires a double-click handler to each list.
     */
    private void jbInit() throws Exception {
        border4 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        border6 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        titledBorder4 = new TitledBorder(border4,res.getString("Alarm"));
        titledBorder5 = new TitledBorder(border5,res.getString("Status"));
        titledBorder6 = new TitledBorder(border6,res.getString("Error"));
        statusScrollPane.setBorder (titledBorder5);
        statusScrollPane.setMaximumSize (new Dimension (210, 110));
        statusScrollPane.setMinimumSize (new Dimension (210, 110));
        statusScrollPane.setPreferredSize (new Dimension (210, 110));
        alarmScrollPane.setBorder (titledBorder4);
        alarmScrollPane.setMaximumSize (new Dimension (170, 110));
        alarmScrollPane.setMinimumSize (new Dimension (170, 110));
        alarmScrollPane.setPreferredSize (new Dimension (170, 110));
        errorScrollPane.setBorder (titledBorder6);
        errorScrollPane.setMaximumSize (new Dimension (210, 110));
        errorScrollPane.setMinimumSize (new Dimension (210, 110));
        errorScrollPane.setPreferredSize (new Dimension (210, 110));
        errorList.setMaximumSize (new Dimension (170, 70));
        errorList.setMinimumSize (new Dimension (170, 70));
        errorList.setFixedCellWidth (170);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so only one row can be selected at a time.
        errorList.setSelectionMode (0);
        errorList.addMouseListener(new AsyncMsgDisplay_errorList_mouseAdapter(this));
        statusList.setMaximumSize (new Dimension (170, 70));
        statusList.setMinimumSize (new Dimension (170, 70));
        statusList.setFixedCellWidth (170);
        statusList.setSelectionMode (0);
        statusList.addMouseListener(new AsyncMsgDisplay_statusList_mouseAdapter(this));
        alarmList.setMaximumSize (new Dimension (130, 70));
        alarmList.setMinimumSize (new Dimension (130, 70));
        alarmList.setFixedCellWidth (130);
        alarmList.setSelectionMode (0);
        alarmList.addMouseListener(new AsyncMsgDisplay_alarmList_mouseAdapter(this));
        this.add(statusScrollPane, null);
        statusScrollPane.getViewport().add (statusList, null);
        this.add(alarmScrollPane, null);
        alarmScrollPane.getViewport().add (alarmList, null);
        this.add(errorScrollPane, null);
        errorScrollPane.getViewport().add (errorList, null);
    }


    /**
    * Notify this applet that it is ready to process events.  This method
    * is called by the AsyncThread after the initial asynchronous
    * messages have been retrieved and processed.
    */
    private synchronized void notifyAppStable() {
        // Only the first call wakes the waiters; later calls do nothing.
        if ( ! applicationIsStable ) {
            applicationIsStable = true;
            notifyAll();
       }
    }

    /**
    * Suspends the current thread until the applet is stable
    */
    public synchronized void waitUntilStable() {
        // The loop re-checks the flag so that a spurious wakeup does not return early. An
        // interrupt ends the wait and returns whether or not the app is stable.
        try {
            while ( ! applicationIsStable ) {
                wait();           // Wait for notifyAppStable
            }
        } catch (InterruptedException e) { }
    }

    /**
    * Removes this applet's listeners from the tracker as it is
    * unloading.
    */
    public void stop() {

       // These must be the same instances that were passed to the add calls in the constructor.
       super.trk.removeStatusListener(statusListener);
       super.trk.removeAlarmListener(alarmListener);
       super.trk.removeDiagnosticListener(diagListener);
       super.stop();
    }


    /**
    * Puts an alarm message into the list
    */
    private void insertAlarm(Alarm alrm) {

       // Keeps the list sorted ascending by alarm number with no repeated numbers. For example,
       // with [3, 7], inserting 5 goes to index 1, giving [3, 5, 7]. Inserting 7 changes nothing,
       // and inserting 9 appends at index 2.
       int index;
       DefaultListModel lm = (DefaultListModel)alarmList.getModel();
       int listSize = lm.getSize();

       // find the location to insert the alarm
       for ( index = 0 ; index < listSize ; index++ ) {
           AlarmListElement ale = (AlarmListElement)lm.getElementAt(index);

           if ( alrm.getAlarmNumber() < ale.msg.getAlarmNumber() ) {
               break;  // insert before this element
           }
           if ( alrm.getAlarmNumber() == ale.msg.getAlarmNumber() ) {
               return; // don't insert, it already exists
           }
       }

       // actial insertion
       lm.add(index, new AlarmListElement(alrm) );
    }


    /**
    * Removes an inactive alarm from the list
    */
    private void removeAlarm(Alarm alrm) {

       // Relies on the ascending order kept by insertAlarm. The search stops at the first larger
       // number, because the alarm cannot appear after it.
       int index;
       DefaultListModel lm = (DefaultListModel)alarmList.getModel();
       int listSize = lm.getSize();

       // trys to find the alarm in the list
       for ( index = 0 ; index < listSize ; index++ ) {
           AlarmListElement ale = (AlarmListElement)lm.getElementAt(index);

           if ( alrm.getAlarmNumber() < ale.msg.getAlarmNumber() ) {
               return; // don't remove it's not in list
           }
           if ( alrm.getAlarmNumber() == ale.msg.getAlarmNumber() ) {
               break; // remove this alarm
           }
       }

       // The loop ran to the end without a match, so index is one past the last element.
       if ( index == listSize )  // alarm not in list
           return;

       lm.removeElementAt(index);
    }


    private void onAlarm(Alarm msg) {
        // true means the alarm is active and is added; false means it has cleared and is removed.
        if ( true == msg.getState() )
            insertAlarm(msg);
        else
            removeAlarm(msg);
    }


    /**
    * Puts a status message into the list
    */
    private void insertStatus(Status st) {

       // Same ordering rule as insertAlarm, keyed by status code: ascending order, one entry per
       // code.
       int index;
       DefaultListModel lm = (DefaultListModel)statusList.getModel();
       int listSize = lm.getSize();

       // find the location to insert the Status
       for ( index = 0 ; index < listSize ; index++ ) {
           StatusListElement ale = (StatusListElement)lm.getElementAt(index);

           if ( st.getCode() < ale.msg.getCode() ) {
               break;  // insert before this element
           }
           if ( st.getCode() == ale.msg.getCode() ) {
               return; // don't insert, it already exists
           }
       }

       // actial insertion
       lm.add(index, new StatusListElement(st) );
    }


    /**
    * Removes an inactive status from the list
    */
    private void removeStatus(Status st) {

       // Relies on the ascending code order kept by insertStatus, so the search can stop at the
       // first larger code.
       int index;
       DefaultListModel lm = (DefaultListModel)statusList.getModel();
       int listSize = lm.getSize();

       // trys to find the Status in the list
       for ( index = 0 ; index < listSize ; index++ ) {
           StatusListElement ale = (StatusListElement)lm.getElementAt(index);

           if ( st.getCode() < ale.msg.getCode() ) {
               return; // don't remove it's not in list
           }
           if ( st.getCode() == ale.msg.getCode() ) {
               break; // remove this Status
           }
       }

       if ( index == listSize )  // status not in list
           return;

       lm.removeElementAt(index);
    }


    private void onStatus(Status msg) {
        // true means the status is active and is added; false means it is removed.
        if ( true == msg.getState() )
            insertStatus(msg);
        else
            removeStatus(msg);
    }


    /**
    * Returns true if the diagnostic is already in the list,
    * false otherwise
    */
    private boolean diagInList(Diagnostic d) {

        // linear search for matching Diagnostic
        DefaultListModel lm = (DefaultListModel)errorList.getModel();
        int listSize = lm.getSize();
        for ( int index = 0 ; index < listSize ; index++ ) {
            DiagListElement dle = (DiagListElement)lm.getElementAt(index);
            // A diagnostic counts as a duplicate only when both code and ID match. The same code
            // with a different ID is listed separately.
            if ( d.getCode() == dle.msg.getCode() &&
                 d.getID() == dle.msg.getID() )
                 return true;
        }
        return false;
    }

    private void onDiagnostic(Diagnostic msg) {

       // Diagnostics are not sorted: the newest goes at index 0, and the list holds at most 25
       // entries.
       DefaultListModel lm = (DefaultListModel)errorList.getModel();
       int listSize = lm.getSize();

       // does this diagnostic already exist in the list?
       if ( diagInList(msg) )
           return;

       // remove old elements in list if the list is full
       int maxErrors = 25;
       // When full, the last entry, which is the oldest, is dropped before the new one is added at
       // the top. For example, a list of 25 becomes 24 and then 25 again.
       if ( maxErrors == listSize ) {
           lm.removeElementAt(listSize-1);
       }

       // actial insertion
       lm.add(0, new DiagListElement(msg) );
    }


    /**
    * Shows the details of a diagnostic when it is double clicked
    */
    final void errorList_mouseClicked(MouseEvent e) {
        // A single click only selects. The details dialog opens on the second click of a double
        // click.
        if ( 2 == e.getClickCount() ) {
            DefaultListModel lm = (DefaultListModel)errorList.getModel();
            int index = errorList.locationToIndex(e.getPoint());
            // locationToIndex returns -1 only for an empty list. A click below the last row maps
            // to the nearest row.
            if ( index >= 0 ) {
                DiagListElement dle = (DiagListElement)lm.getElementAt(index);
                new DiagDetails(super.frame, dle.toString(), true, dle.msg).setVisible(true);
            }
        }
    }


    /**
    * Shows the details of a status message when it is double clicked
    */
    void statusList_mouseClicked(MouseEvent e) {
        if ( 2 == e.getClickCount() ) {
            DefaultListModel lm = (DefaultListModel)statusList.getModel();
            int index = statusList.locationToIndex(e.getPoint());
            if ( index >= 0 ) {
                StatusListElement sle = (StatusListElement)lm.getElementAt(index);
                new StatusDetails(super.frame, sle.toString(), true, sle.msg).setVisible(true);
            }
        }
    }


    /**
    * Shows the details of an alarm when it is double clicked
    */
    void alarmList_mouseClicked(MouseEvent e) {
        if ( 2 == e.getClickCount() ) {
            DefaultListModel lm = (DefaultListModel)alarmList.getModel();
            int index = alarmList.locationToIndex(e.getPoint());
            if ( index >= 0 ) {
                AlarmListElement ale = (AlarmListElement)lm.getElementAt(index);
                new AlarmDetails(super.frame, ale.toString(), true, ale.msg).setVisible(true);
            }
        }
    }


    /**
     * Tracker events are queued, and each one posts this object to the Swing event thread. Each
     * run() takes one message from the head, so messages are handled in arrival order, one per
     * posted call.
     */
    private class AsyncDispStatusListener
        implements StatusListener, Runnable {

        private Vector msg = new Vector();

        public void statusChanged(StatusEvent event) {
            msg.add(event.getStatus());
            SwingUtilities.invokeLater( this );
        }

        public void run() {
            // Exactly one message was added for each invokeLater, so the queue is never empty
            // here.
            onStatus(  (Status)msg.remove(0)  );
        }
    }


    /**
     * Same queue-and-post scheme as the status listener, applied to alarms.
     */
    private class AsyncDispAlarmListener
        implements AlarmListener, Runnable {

        private Vector msg = new Vector();

        public void alarmChanged(AlarmEvent event) {
            msg.add(event.getAlarm());
            SwingUtilities.invokeLater( this );
        }

        public void run() {
            onAlarm( (Alarm)msg.remove(0) );
        }
    }


    /**
     * Same queue-and-post scheme as the status listener, applied to diagnostics.
     */
    private class AsyncDispDiagListener
        implements DiagnosticListener, Runnable {

        private Vector msg = new Vector();

        public void diagnosticReported(DiagnosticEvent event) {
            msg.add(event.getDiagnostic());
            SwingUtilities.invokeLater( this );
        }

        public void run() {
            onDiagnostic( (Diagnostic)msg.remove(0) );
        }
    }


    /** Thread used to retrieve the asynchronous messages while the
        application is initializing.
    */
    private class AsyncThread
        implements Runnable {

        private Tracker trk;

        /**
         * Makes up to 10 attempts, 100 ms apart (about 1 s in all). Only InterfaceBusyException is
         * retried; any other TrackerException leaves at once.
         */
        private void setExclusiveAccess() throws TrackerException {
            int retryAttempts = 10;
            int retryDelay = 100; // milliseconds
            int count = 0;

            while (count < retryAttempts) {
                try {
                    trk.setExclusiveAccess();
                } catch(InterfaceBusyException e) {
                    // sleep for retry delay
                    try {
                        Thread.sleep(retryDelay);
                    } catch(InterruptedException ie) { }
                    count++;
                    continue;
                }
                // Reached only when the call succeeded.
                break;
            }

            // After all retries fail, one last call is made, and its exception reaches the caller.
            if (count == retryAttempts) {
                // This will propagate out if the exception occurs
                // on this attempt
                trk.setExclusiveAccess();
            }
        }

        private void clearExclusiveAccess() throws TrackerException {
            trk.clearExclusiveAccess();
        }

        /** Creates and starts the thread */
        public AsyncThread(Tracker trk) {
            Thread runner = new Thread(this, "Async Display Thread");
            // Daemon, so this thread never keeps the JVM running on its own.
            runner.setDaemon(true);
            // trk is set before start(), so run() never sees it unset.
            this.trk = trk;
            runner.start();
        }

        /**
         * Loads the current alarms, diagnostics and status messages under exclusive access, then
         * releases any waiters.
         */
        public void run() {
            try {
                setExclusiveAccess();
                try {

                // Retreive the alarm history.  The alarm history contains
                // only active alarms.  If there are no active alarms for
                // the tracker a NoDataAvailableException may be thrown.  If
                // a NoDataAvailableException is thrown we will continue trying
                // to retrieve the non-existent status and diagnostic history.
                try {
                    // Each history is read in its own try block, so an empty alarm history does
                    // not skip the diagnostics or status steps.
                    final Alarm [] alarms = trk.alarmHistory();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            for ( int index = 0 , len = alarms.length ; index < len ; index++ ) {
                                onAlarm(alarms[index]);
                            }
                        }
                    });
                } catch (NoDataAvailableException e) { }

                // Retreive the diagnostic history.  If there are no diagnostics
                // in the diagnostic layer a NoDataAvailableException may be
                // thrown.  If a NoDataAvailableException is thrown we will
                // continue trying to retrieve the non-existent status history.
                try {
                    final Diagnostic [] diags = trk.diagnosticHistory();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            for ( int index = 0 , len = diags.length ; index < len ; index++ ) {
                                onDiagnostic(diags[index]);
                            }
                        }
                    });
                } catch (NoDataAvailableException e) { }

                // Retreive the status history.  If there are no status messages
                // in the status layer a NoDataAvailableException may be
                // thrown.
                try {
                    final Status [] stats = trk.statusHistory();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            for ( int index = 0 , len = stats.length ; index < len ; index++ ) {
                                onStatus(stats[index]);
                            }
                        }
                    });
                } catch (NoDataAvailableException e) { }

                } finally {
                    clearExclusiveAccess();
                }

            } catch (TrackerException e) {
                // A TrackerException here skips whatever history steps are left.
                e.printStackTrace();
            }

            // notify that we are done setting up
            notifyAppStable();

        }

    }


    /**
    * Class:
    * Creates a list element for which toString is overloaded
    * to return a nicely formated diagnostic string when
    * passed a diagnostic code.
    *
    * This class is used by the "errorList" to display the list
    * of error messages to the user.
    */
    private class DiagListElement {

        public Diagnostic msg;

        /**
         * Pairs a Diagnostic with display text. The list shows toString().
         */
        DiagListElement(Diagnostic m) {
            msg = m;
        }

        /**
        * Method: toString
        *
        * Formats the list element message text based on the
        * diagnostic code.
        *
        * @return formated String representation of the field
        */
        public String toString() {

            // Every path in the switch replaces this value.
            String str = "Unknown";

            // Codes 1 to 8 have their own bundle keys; any other code gets the generic key.
            switch (msg.getCode()) {
                case 1:
                  str = AsyncMsgDisplay.res.getString("Motor_Failure");
                  break;
                case 2:
                  str = AsyncMsgDisplay.res.getString("Device_Reset");
                  break;
                case 3:
                  str = AsyncMsgDisplay.res.getString("Device_Failed");
                  break;
                case 4:
                  str = AsyncMsgDisplay.res.getString("Realtime_Clock_Has_Been_Reset");
                  break;
                case 5:
                  str = AsyncMsgDisplay.res.getString("Realtime_Clock_Not_Set");
                  break;
                case 6:
                  str = AsyncMsgDisplay.res.getString("Default_Cfg_Loaded");
                  break;
                case 7:
                  str = AsyncMsgDisplay.res.getString("No_Encoder_Maps_Loaded");
                  break;
                case 8:
                  str = AsyncMsgDisplay.res.getString("Internal_Tracker_Error");
                  break;
                default:
                    str = AsyncMsgDisplay.res.getString("Unkown_Error");
            }

            return str;
        }
    }


    /**
    * Class:
    * Creates a list element for which toString is overloaded
    * to return a nicely formated status string when
    * passed a status code.
    *
    * This class is used by the "statusList" to display the list
    * of status messages to the user.
    */
    private class StatusListElement {

        public Status msg;

        /**
         * Pairs a Status with display text. The list shows toString().
         */
        StatusListElement(Status st) {
            msg = st;
        }

        /**
        * Method: toString
        *
        * Formats the status text string based on the
        * status code.
        *
        * @return formated string
        */
        public String toString() {

            String str = "Unknown";

            // Codes 1 to 21 have their own bundle keys; any other code uses "Unknown".
            switch (msg.getCode()) {
                case Status.MEASURING:
                  str = AsyncMsgDisplay.res.getString("Measuring");
                  break;
                case Status.NEED_DISTANCE_RESET:
                  str = AsyncMsgDisplay.res.getString("Need_Distance_Reset");
                  break;
                case Status.LASER_NOT_LOCKED:
                  str = AsyncMsgDisplay.res.getString("Laser_Not_Locked");
                  break;
                case Status.ISOLATOR_OUT_OF_RANGE:
                  str = AsyncMsgDisplay.res.getString("Isolator_Temp_Out_Of_Range");
                  break;
                case Status.BAD_WEATHER_DATA:
                  str = AsyncMsgDisplay.res.getString("Weather_Reading_Inaccurate");
                  break;
                case Status.MOTORS_OFF:
                  str = AsyncMsgDisplay.res.getString("Motors_Turned_Off");
                  break;
                case Status.MARGINAL_TARGET:
                  str = AsyncMsgDisplay.res.getString("Marginal_Target");
                  break;
                case Status.IFM_DROPOUT:
                  str = AsyncMsgDisplay.res.getString("IFM_Dropout");
                  break;
                case Status.ADM_DROPOUT:
                  str = AsyncMsgDisplay.res.getString("ADM_Dropout");
                  break;
                case Status.HIGH_RADIAL_SPEED:
                  str = AsyncMsgDisplay.res.getString("High_Radial_Speed");
                  break;
                case Status.NO_TARGET:
                  str = AsyncMsgDisplay.res.getString("No_Target");
                  break;
                case Status.SEARCHING_FOR_TARGET:
                  str = AsyncMsgDisplay.res.getString("Searching_For_Target");
                  break;
                case Status.SHUTTER_CLOSED:
                  str = AsyncMsgDisplay.res.getString("Shutter_Closed");
                  break;
                case Status.LASER_OFF:
                  str = AsyncMsgDisplay.res.getString("Laser_Off");
                  break;
                case Status.LEVEL_ENABLED:
                  str = AsyncMsgDisplay.res.getString("Level_Enabled");
                  break;
                case Status.MOTOR_POSITION_INACCURATE:
                  str = AsyncMsgDisplay.res.getString("Motor_Position_Inaccurate");
                  break;
                case Status.MANUAL_POSITION_CHANGE:
                  str = AsyncMsgDisplay.res.getString("Manual_Position_Change");
                  break;
                case Status.CLOCK_SET_PENDING:
                  str = AsyncMsgDisplay.res.getString("Clock_Set_Pending");
                  break;
                case Status.CLOSE_TO_LOW_PHYSICAL_STOP:
                  str = AsyncMsgDisplay.res.getString("Close_To_Low_Physical_Stop");
                  break;
                case Status.CLOSE_TO_HIGH_PHYSICAL_STOP:
                  str = AsyncMsgDisplay.res.getString("Close_To_High_Physical_Stop");
                  break;
                case Status.ADM_INACCURATE:
                  str = AsyncMsgDisplay.res.getString("ADM_Inaccurate");
                  break;
                default:
                    str = AsyncMsgDisplay.res.getString("Unknown");

            }

            return str;
        }
    }


    /**
    * Class:
    * Creates a list element for which toString is overloaded
    * to return an alarm string built from the alarm number.
    *
    * This class is used by the "alarmList" to display the list of alarm
    * messages to the user.
    */
    private class AlarmListElement {

        public Alarm msg;

        /**
         * Pairs an Alarm with display text. The list shows toString().
         */
        AlarmListElement(Alarm ale) {
            msg = ale;
        }

        /**
        * Method: toString
        *
        * Formats the alarm text string based on the
        * alarm number.
        *
        * @return formated String representation of the field
        */
        public String toString() {
            // The bundle prefix is followed directly by the number. For example, alarm 12 shows as
            // the prefix text then "12".
            return
               AsyncMsgDisplay.res.getString("Alarm_Number")+msg.getAlarmNumber();
        }
    }
}


/**
 * Passes status-list clicks on to the display's package-private handler.
 */
class AsyncMsgDisplay_statusList_mouseAdapter extends MouseAdapter {
    private AsyncMsgDisplay adaptee;
    AsyncMsgDisplay_statusList_mouseAdapter(AsyncMsgDisplay adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.statusList_mouseClicked(e);
    }
}


/**
 * Passes alarm-list clicks on to the display's package-private handler.
 */
class AsyncMsgDisplay_alarmList_mouseAdapter extends MouseAdapter {
    private AsyncMsgDisplay adaptee;
    AsyncMsgDisplay_alarmList_mouseAdapter(AsyncMsgDisplay adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.alarmList_mouseClicked(e);
    }
}


/**
 * Passes error-list clicks on to the display's package-private handler.
 */
class AsyncMsgDisplay_errorList_mouseAdapter extends MouseAdapter {
    private AsyncMsgDisplay adaptee;
    AsyncMsgDisplay_errorList_mouseAdapter(AsyncMsgDisplay adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.errorList_mouseClicked(e);
    }
}
