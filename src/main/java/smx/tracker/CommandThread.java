package smx.tracker;

import java.awt.Container;
import java.io.IOException;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import smx.tracker.event.AlarmEvent;
import smx.tracker.event.AlarmListener;
import smx.tracker.event.ApplicationEvent;
import smx.tracker.event.ApplicationListener;
import smx.tracker.event.BkndMeasureDataListener;
import smx.tracker.event.BusyEvent;
import smx.tracker.event.BusyListener;
import smx.tracker.event.ChangeEvent;
import smx.tracker.event.ChangeListener;
import smx.tracker.event.CommandCompleteEvent;
import smx.tracker.event.CommandCompleteListener;
import smx.tracker.event.ConnectEvent;
import smx.tracker.event.ConnectListener;
import smx.tracker.event.DiagnosticEvent;
import smx.tracker.event.DiagnosticListener;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.tracker.event.MeasureDataListener;
import smx.tracker.event.StatusEvent;
import smx.tracker.event.StatusListener;
import smx.tracker.event.VideoDataListener;

/**
* The CommandThread class runs the commands of one Tracker on its driver,
* one at a time and in the order they were sent. A command is an Object
* array whose element 0 is the Integer command code; its reply is
* {result} or {TrackerException}.<p>
* It owns the measure threads (foreground, background, factory background)
* and the video thread, reads asynchronous messages while they are started,
* and fires busy, connect, command complete, change, application and
* asynchronous events from its own event thread, so no listener is called
* while a lock of this object is held.
* @see    MeasureThread
* @see    VideoThread
*/

class CommandThread implements Runnable
{
    private TrackerInterface tracker;   /* Driver the commands run on */
    /**
     * Listeners can be added or removed from any thread. Delivery walks the array from
     * getListenerList, so a change during delivery does not disturb it.
     */
    private EventListenerList listeners=new EventListenerList(); /* Shared with the data threads */
    private MeasureThread measure, bkndMeasure, factoryBkndMeasure;
    private VideoThread video;

    /**
     * Commands not yet started, the one running, and the latest command sent, whose reply
     * ReceiveResponse returns. All are guarded by this object's lock.
     */
    private LinkedList queue=new LinkedList();
    /**
     * current is set only while run executes a command. lastReply is cleared on every send, so
     * ReceiveResponse never returns the reply of an earlier command.
     */
    private Object[] current, last, lastReply;
    /**
     * Unread replies keyed by the full command code; a later reply to the same code replaces the
     * earlier one.
     */
    private HashMap replies=new HashMap();
    /**
     * Written under this object's lock but read by the event thread under the events lock, hence
     * volatile.
     */
    private volatile boolean terminated=false;

    /**
     * The reader loop runs only while this field points at its own thread. Setting it to null or
     * to a new thread ends the old reader after its current read.
     */
    private volatile Thread asyncReader;	/* Reads asynchronous messages between startAsync and stopAsync */
    /**
     * Guarded by its own monitor, not by this object, so posting never needs the command lock.
     */
    private LinkedList events=new LinkedList(); /* Events waiting for the event thread */

    /**
     * Longest wait of ReceiveSpecificResponse for a command of that code still queued or running.
     */
    private static final int RESPONSE_TIMEOUT = 60000;

    /**
     * Codes of the commands that change what the state queries report: initialize, initialize
     * smart, toggle sight orientation, move and home (which can change the sight orientation),
     * motors, tracking, distance mode and target type.
     */
    private static final List STATE_CHANGES=Arrays.asList(new Integer[] {
        new Integer(268435459),new Integer(268435520),new Integer(268435460),new Integer(268435461),
        new Integer(268435462),new Integer(92),new Integer(19),new Integer(20),new Integer(21),
        new Integer(22)});

    /**
     * Both threads are daemons, so they never keep the JVM alive.
     */
    CommandThread(TrackerInterface pTracker)
    {
        tracker=pTracker;
        // The three measure threads share one listener list; startMeasure and stopMeasure tell
        // them apart by identity.
        measure=new MeasureThread(tracker,false,false,listeners);
        bkndMeasure=new MeasureThread(tracker,true,false,listeners);
        factoryBkndMeasure=new MeasureThread(tracker,true,true,listeners);
        video=new VideoThread(tracker,listeners);
        Thread thread=new Thread(this,"Command Thread");
        thread.setDaemon(true);
        thread.start();
        thread=new Thread(new Runnable() {public void run() {deliverEvents();}},"Event Thread");
        thread.setDaemon(true);
        thread.start();
        return;
    }

    /**
     * Queues a command; the reply is read with ReceiveResponse or, later, with
     * ReceiveSpecificResponse.
     */
    synchronized void SendCommand(Object[] pCommand) throws IOException
    {
        // After shutdown every send fails, so no command is queued that would never run.
        if (terminated)
            throw new IOException("Command thread shut down");
        queue.addLast(pCommand);
        last=pCommand;
        // Makes ReceiveResponse wait for this command's reply, even if an earlier one is still
        // unread.
        lastReply=null;
        notifyAll();
        return;
    }

    /**
     * Waits for and returns the reply to the command sent last.
     */
    synchronized Object[] ReceiveResponse() throws IOException, InterruptedException
    {
        Object[] reply;

        // notifyAll wakes this loop for every finished command, so it waits again until the latest
        // one has a reply.
        while (null==lastReply)
        {
            if (terminated)
                throw new IOException("Command thread shut down");
            wait();
        }
        reply=lastReply;
        lastReply=null;
        // The map entry is removed only if it still holds this same reply object.
        if (replies.get(last[0])==reply)
            replies.remove(last[0]);
        return reply;
    }

    /**
     * Returns and removes the unread reply to the given command code, null if there is none.
     * While such a command is still queued or running, waits for it up to RESPONSE_TIMEOUT.
     */
    synchronized Object[] ReceiveSpecificResponse(int pCode) throws IOException
    {
        Integer key=new Integer(pCode);
        // The deadline is fixed once, so wake-ups do not extend it. Example: woken after 20 s, the
        // next wait is 40000 ms.
        long end=System.currentTimeMillis()+RESPONSE_TIMEOUT;

        // With no such command queued or running, the method returns at once, with null if no
        // reply is stored.
        while (pending(key))
        {
            long left=end-System.currentTimeMillis();
            // This also prevents wait(0), which would wait without limit.
            if (left<=0)
                throw new IOException("Timeout waiting for reply to command "+pCode);
            try
            {wait(left);}
            catch(InterruptedException e)
            {throw new IOException("Interrupted waiting for reply to command "+pCode);}
        }
        // Removing means each reply is handed out at most once.
        return (Object[])replies.remove(key);
    }

    /**
     * Caller holds this object's lock. Codes are compared with equals because they are Integer
     * objects.
     */
    private boolean pending(Integer pKey)
    {
        if (null!=current && pKey.equals(current[0]))
            return true;
        for (int i=0;i<queue.size();i++)
            if (pKey.equals(((Object[])queue.get(i))[0]))
                return true;
        return false;
    }

    /**
     * True while a command is queued or running.
     */
    synchronized boolean isBusy()
    {return null!=current || !queue.isEmpty();}

    /**
     * Runs the commands in order. The busy state is cleared together with posting the reply;
     * events follow: connect or change events when the command succeeded, then command complete
     * and busy.
     */
    public void run()
    {
        Object[] command, reply;
        int code;
        TrackerException failure;

        while (true)
        {
            synchronized(this)
            {
                // An interrupt is ignored, and the loop checks again.
                while (queue.isEmpty() && !terminated)
                {
                    try {wait();}
                    catch(InterruptedException e){}
                }
                // Checked even with commands queued, so shutdown drops them. Their callers leave
                // ReceiveResponse with an IOException.
                if (terminated)
                    return;
                command=(Object[])queue.removeFirst();
                // Taken off the queue and marked current under one lock, so isBusy and pending
                // always see the command in one place.
                current=command;
            }
            post(busyEvent());

            // Every Throwable becomes a reply, so the thread keeps running and the caller is never
            // left waiting. Non-tracker errors keep only their toString().
            try
            {reply=new Object[] {execute(command)};}
            catch(TrackerException e)
            {reply=new Object[] {e};}
            catch(Throwable e)
            {reply=new Object[] {new InternalTrackerException(e.toString())};}

            // The command's events are queued before its caller gets the reply, so they come before
            // any event the caller causes next.
            code=((Integer)command[0]).intValue();
            failure=(reply[0] instanceof TrackerException) ? (TrackerException)reply[0] : null;
            // Codes 1 and 65 connect, and 2 and 66 disconnect. The flag is true for the connects.
            if (null==failure && (1==code || 2==code || 65==code || 66==code))
                post(new ConnectEvent(this,1==code || 65==code));
            if (null==failure && STATE_CHANGES.contains(command[0]))
                post(new ChangeEvent(this));
            // Posted for every command, with failure null on success.
            post(new CommandCompleteEvent(this,code,failure));

            synchronized(this)
            {
                // Cleared under the same lock as the reply, so isBusy() is already false when a
                // waiter wakes.
                current=null;
                replies.put(command[0],reply);
                // Only the latest sent command fills lastReply; replies to earlier ones stay only
                // in replies.
                if (command==last)
                    lastReply=reply;
                notifyAll();
            }
            // Reports the state after this command; it can still be busy if more are queued.
            post(busyEvent());
        }
    }

    /**
     * A snapshot; the state can change before listeners see it.
     */
    private BusyEvent busyEvent()
    {return new BusyEvent(this,isBusy(),measure.isBusy(),bkndMeasure.isBusy());}

    /**
     * Runs one command on the driver and returns its result, null for none.
     */
    private Object execute(Object[] pCmd) throws TrackerException
    {
        switch (((Integer)pCmd[0]).intValue())
        {
        case 1: tracker.connect((String)pCmd[1],(String)pCmd[2],(String)pCmd[3]); break;
        case 2:
            tracker.disconnect();
            // The driver disconnects first. Driver errors while stopping the streams are then
            // ignored.
            stopStreams();
            break;
        case 268435459: tracker.initialize(bool(pCmd[1])); break;
        case 268435460: tracker.toggleSightOrientation(); break;
        case 268435461:
            // Five elements call the four-argument move; otherwise a sixth element supplies the
            // extra flag.
            if (5==pCmd.length)
                tracker.move(dbl(pCmd[1]),dbl(pCmd[2]),dbl(pCmd[3]),bool(pCmd[4]));
            else tracker.move(dbl(pCmd[1]),dbl(pCmd[2]),dbl(pCmd[3]),bool(pCmd[4]),bool(pCmd[5]));
            break;
        case 268435462: tracker.home(bool(pCmd[1])); break;
        case 7: tracker.writeOneTimeData((DataTag[])pCmd[1],(Object[])pCmd[2]); break;
        case 8: return tracker.readOneTimeData((DataTag[])pCmd[1]);
        case 268435465: tracker.trackerCommand((String)pCmd[1],num(pCmd[2])); break;
        case 10: startMeasure(measure,pCmd); break;
        case 11: stopMeasure(measure,num(pCmd[1])); break;
        case 268435468:
            // The overload is chosen by length and, for three elements, by the type of element 2.
            // Example: {code, 0.1, 5} calls search(0.1, 5), while {code, 0.1, 5.0} calls
            // search(0.1, 5.0).
            if (2==pCmd.length)
                tracker.search(dbl(pCmd[1]));
            else if (4==pCmd.length)
                tracker.search(dbl(pCmd[1]),dbl(pCmd[2]),num(pCmd[3]));
            else if (pCmd[2] instanceof Integer)
                tracker.search(dbl(pCmd[1]),num(pCmd[2]));
            else tracker.search(dbl(pCmd[1]),dbl(pCmd[2]));
            break;
        case 13: startMeasure(bkndMeasure,pCmd); break;
        case 14: stopMeasure(bkndMeasure,num(pCmd[1])); break;
        case 15:
            // The driver starts first, so a failure leaves no reader running.
            tracker.startAsync();
            startAsyncReader();
            break;
        case 16:
            // Cleared before the driver call, so the reader ends even if stopAsync throws.
            asyncReader=null;
            tracker.stopAsync();
            break;
        case 268435473: return tracker.measureLevel();
        case 18: return tracker.measureMaterialTemperature();
        case 19: tracker.changeMotorState(bool(pCmd[1])); break;
        case 20: tracker.changeTrackingState(bool(pCmd[1])); break;
        case 21: tracker.changeDistanceMeasureMode((DistanceMode)pCmd[1]); break;
        case 22: tracker.changeTargetType((TargetType)pCmd[1]); break;
        case 23: return startApplication(pCmd);
        case 24: return Boolean.valueOf(tracker.connected());
        case 25: return Boolean.valueOf(tracker.targetPresent());
        case 26: return Boolean.valueOf(tracker.targetLocationValid());
        case 27: return Boolean.valueOf(tracker.motorsOn());
        case 28: return Boolean.valueOf(tracker.trackingOn());
        case 29: return Boolean.valueOf(tracker.admCapable());
        case 30: return Boolean.valueOf(tracker.interferometerCapable());
        case 268435487: tracker.writeFile((String)pCmd[1],(String)pCmd[2]); break;
        case 268435488: tracker.readFile((String)pCmd[1],(String)pCmd[2]); break;
        case 33: tracker.changeAlarmCfg(num(pCmd[1]),(AlarmType)pCmd[2]); break;
        case 34: return tracker.alarmCfg(num(pCmd[1]));
        case 35: return tracker.diagnosticHistory();
        case 36: return tracker.alarmHistory();
        case 37: return tracker.statusHistory();
        case 38: break; /* Exclusive access is kept by Tracker; no driver call */
        case 39: return tracker.distanceMeasureMode();
        case 40: return tracker.targetType();
        case 50: return Boolean.valueOf(tracker.backsightOrientation());
        case 51: return Boolean.valueOf(tracker.levelCapable());
        case 52: return Boolean.valueOf(tracker.initialized(bool(pCmd[1])));
        case 53: return tracker.externalTempType(num(pCmd[1]));
        case 54: tracker.changeExternalTempType(num(pCmd[1]),(ExtTempType)pCmd[2]); break;
        case 55: return Boolean.valueOf(tracker.externalTempTypeChangeable());
        case 56: return new Integer(tracker.sampleRate());
        case 57: return Boolean.valueOf(tracker.standardPrivilege());
        case 58: return Boolean.valueOf(tracker.adminPrivilege());
        case 59: return Boolean.valueOf(tracker.factoryPrivilege());
        case 60: return new Double(tracker.measureExternalTempSensor(num(pCmd[1])));
        case 61: return new Integer(tracker.numExternalTempSensors());
        case 62: startMeasure(factoryBkndMeasure,pCmd); break;
        case 63: stopMeasure(factoryBkndMeasure,num(pCmd[1])); break;
        case 268435520: tracker.initializeSmart(bool(pCmd[1])); break;
        case 65: tracker.factoryConnect((String)pCmd[1],(String)pCmd[2],(String)pCmd[3]); break;
        case 66:
            if (1==pCmd.length)
                tracker.factoryDisconnect();
            else tracker.factoryDisconnect((String)pCmd[1]);
            break;
        case 67: tracker.changeAirTemperatureToHardware(); break;
        case 68: tracker.changeAirPressureToHardware(); break;
        case 69: tracker.changeHumidityToHardware(); break;
        case 70: tracker.changeAirTemperatureToManual(dbl(pCmd[1])); break;
        case 71: tracker.changeAirPressureToManual(dbl(pCmd[1])); break;
        case 72: tracker.changeHumidityToManual(dbl(pCmd[1])); break;
        case 73:
            // Refused before touching the driver, so a running video is not restarted.
            if (video.isBusy())
                throw new InterfaceBusyException("Video in progress");
            // Driver first; if it fails, the video thread stays idle.
            tracker.startVideo((VideoCfg)pCmd[1]);
            video.startVideo((Object[])pCmd[2]);
            break;
        case 74:
            tracker.stopVideo();
            // The driver stop is always sent; the thread is stopped only while it runs.
            if (video.isBusy())
                video.stopVideo();
            break;
        case 75: tracker.changeGestureState(bool(pCmd[1])); break;
        case 76: return Boolean.valueOf(tracker.gestureRecognitionOn());
        case 77: return Boolean.valueOf(tracker.wirelessCapable());
        case 78: return Boolean.valueOf(tracker.videoCapable());
        case 79: return Boolean.valueOf(tracker.gesturesCapable());
        case 80: tracker.searchUsingCamera(); break;
        case 81: return tracker.checkAngularAccuracyError((SimplePointPairData)pCmd[1]);
        case 82: return tracker.applicationResults((String)pCmd[1]);
        case 83: return tracker.checkADMAgainstIFM((SimplePointPairData)pCmd[1]);
        case 84: return tracker.getSerialNumber();
        case 85: return tracker.getWeatherInfo();
        case 86: tracker.changeLedState(num(pCmd[1]),num(pCmd[2])); break;
        case 87: return Boolean.valueOf(tracker.readyToInitialize(bool(pCmd[1])));
        case 88: tracker.releaseLock(); break;
        case 91: return new Integer(tracker.smartWarmupWaitState());
        case 92: return Boolean.valueOf(tracker.home(bool(pCmd[1]),bool(pCmd[2])));
        case 93: tracker.resetCameras(); break;
        case 94: tracker.comboSearch(dbl(pCmd[1]),dbl(pCmd[2]),dbl(pCmd[3]),dbl(pCmd[4]),dbl(pCmd[5]),bool(pCmd[6])); break;
        case 95: tracker.comboSearchInternal(dbl(pCmd[1]),dbl(pCmd[2]),dbl(pCmd[3])); break;
        case 96: return Boolean.valueOf(tracker.didAACPassSinceInitialization());
        case 97: return new Integer(tracker.batteryChargeRemaining(num(pCmd[1])));
        case 100: return new Integer(tracker.batteryState(num(pCmd[1])));
        case 101: tracker.changePowerButtonState(bool(pCmd[1])); break;
        case 102: return Boolean.valueOf(tracker.powerButtonState());
        case 103: tracker.reboot(); break;
        // An unknown code becomes a failed reply, not a failure of the thread.
        default: throw new UnsupportedFeatureException("Unknown command "+pCmd[0]);
        }
        return null;
    }

    /**
     * A wrong type or null throws a runtime exception, which run turns into
     * InternalTrackerException.
     */
    private static boolean bool(Object pValue)
    {return ((Boolean)pValue).booleanValue();}

    private static double dbl(Object pValue)
    {return ((Double)pValue).doubleValue();}

    private static int num(Object pValue)
    {return ((Integer)pValue).intValue();}

    /**
     * Commands 10, 13 and 62: {code, kind, event rate, cfg[, tags]}. The driver starts first; the
     * measure thread only reads once it has.
     */
    private void startMeasure(MeasureThread pThread, Object[] pCmd) throws TrackerException
    {
        // pCmd[1] is the kind. The tags in pCmd[4] are read only for kinds other than a point
        // measurement.
        boolean point=MeasureThread.POINT_MEASUREMENT==num(pCmd[1]);
        MeasureCfg cfg=(MeasureCfg)pCmd[3];

        // Checked before the driver call, so a running stream is never started twice.
        if (pThread.isBusy())
            throw new InterfaceBusyException("Measurement in progress");
        if (pThread==measure)
        {
            if (point) tracker.startMeasurePoint(cfg);
            else tracker.startMeasure(cfg,(DataTag[])pCmd[4]);
        }
        else if (pThread==bkndMeasure)
        {
            if (point) tracker.startBkndMeasurePoint(cfg);
            else tracker.startBkndMeasure(cfg,(DataTag[])pCmd[4]);
        }
        else
        {
            if (point) tracker.startFactoryBkndMeasurePoint(cfg);
            else tracker.startFactoryBkndMeasure(cfg,(DataTag[])pCmd[4]);
        }
        // The thread gets the kind and the event rate.
        pThread.startMeasurements(new Object[] {pCmd[1],pCmd[2]});
        return;
    }

    /**
     * Commands 11, 14 and 63: {code, kind}. The driver stops first, which ends a read in
     * progress; the measure thread is stopped only while it runs, as it would wait forever
     * otherwise.
     */
    private void stopMeasure(MeasureThread pThread, int pKind) throws TrackerException
    {
        boolean point=MeasureThread.POINT_MEASUREMENT==pKind;

        if (pThread==measure)
        {
            if (point) tracker.stopMeasurePoint();
            else tracker.stopMeasure();
        }
        else if (pThread==bkndMeasure)
        {
            if (point) tracker.stopBkndMeasurePoint();
            else tracker.stopBkndMeasure();
        }
        else
        {
            if (point) tracker.stopFactoryBkndMeasurePoint();
            else tracker.stopFactoryBkndMeasure();
        }
        if (pThread.isBusy())
            pThread.stopMeasurements();
        return;
    }

    /**
     * Stops every running stream; used on disconnect and shutdown. Driver errors are ignored.
     */
    private void stopStreams()
    {
        MeasureThread[] threads={measure,bkndMeasure,factoryBkndMeasure};

        asyncReader=null;
        for (int i=0;i<threads.length;i++)
        {
            if (threads[i].isBusy())
            {
                // type() is the kind the thread was started with, so the matching driver stop is
                // used. If the driver stop fails, the thread is still stopped locally.
                try {stopMeasure(threads[i],threads[i].type());}
                catch(TrackerException e)
                {if (threads[i].isBusy()) threads[i].stopMeasurements();}
            }
        }
        if (video.isBusy())
        {
            // A driver error is ignored; the local thread is stopped anyway.
            try {tracker.stopVideo();}
            catch(TrackerException e){}
            video.stopVideo();
        }
        return;
    }

    /**
     * Command 23. Layout {code, name, commandLine, tracker, alwaysOnTop} gets its own
     * TrackerAppFrame, made before the application so that the application can use it; layout
     * {code, name, commandLine, tracker, parent, title, helpStringID} is placed in parent.
     */
    private TrackerApp startApplication(Object[] pCmd) throws TrackerException
    {
        String name=(String)pCmd[1];
        Tracker trk=(Tracker)pCmd[3];
        final TrackerAppFrame frame;
        JFrame parent;
        TrackerApp app;

        // With five elements the frame is also the parent passed to the driver.
        if (5==pCmd.length)
            parent=frame=new TrackerAppFrame(name,trk,bool(pCmd[4]));
        else
        {
            frame=null;
            parent=(JFrame)pCmd[4];
        }
        try
        {app=tracker.startApplication(name,(String)pCmd[2],trk,parent);}
        catch(TrackerException e)
        {
            if (null!=frame)
                onEventThread(new Runnable() {public void run() {frame.appRemoved();}});
            throw e;
        }
        if (null!=frame)
            frame.getAppPanel().add(app);
        else if (null!=parent && null!=app)
        {
            parent.getContentPane().add(app);
            parent.validate();
        }
        // Posted only after a successful start.
        post(new ApplicationEvent(this,name,true));
        return app;
    }

    /**
     * Stops an application on the caller's thread (the application may still send commands while
     * it stops), then takes it out of its frame, which closes a TrackerAppFrame.
     */
    void stopApplication(String pName, boolean pFlag) throws TrackerException
    {
        final TrackerApp app;

        // Runs outside the queue, so it changes no busy state and fires no command complete event.
        // TrackerException passes through; other runtime errors are wrapped.
        try
        {app=tracker.stopApplication(pName,pFlag);}
        catch(RuntimeException e)
        {throw new InternalTrackerException(e.toString());}

        // With no application returned, there is no event and nothing is removed.
        if (null!=app)
        {
            post(new ApplicationEvent(this,pName,false));
            onEventThread(new Runnable() {
                public void run()
                {
                    Container parent=app.getParent();
                    if (null!=parent)
                    {
                        parent.remove(app);
                        parent.validate();
                        parent.repaint();
                    }
                }
            });
        }
        return;
    }

    /**
     * Frames are closed on the event dispatch thread: their container listeners run inside the
     * AWT tree lock, and dispose() waits for that thread, which may itself be waiting for the
     * caller.
     */
    private static void onEventThread(Runnable pJob)
    {
        // Either way the caller does not wait for the job.
        if (SwingUtilities.isEventDispatchThread())
            pJob.run();
        else SwingUtilities.invokeLater(pJob);
        return;
    }

    /**
     * Runs on the caller's thread and may block it.
     */
    void waitUntilApplicationStable(TrackerApp pApp)
    {
        if (null!=pApp)
            pApp.waitUntilStable();
        return;
    }

    String[] availableApplications() throws TrackerException
    {
        try
        {return tracker.availableApplications();}
        catch(RuntimeException e)
        {throw new InternalTrackerException(e.toString());}
    }

    String[] startedApplications() throws TrackerException
    {return tracker.startedApplications();}

    void modifyApplication(String pName, String pCommandLine) throws TrackerException
    {
        try
        {tracker.modifyApplication(pName,pCommandLine);}
        catch(RuntimeException e)
        {throw new InternalTrackerException(e.toString());}
    }

    /**
     * The following run on the caller's thread, so they work while a command is running.
     */
    void abort()
    {tracker.abort();}

    /**
     * Also bypasses the queue, so it can end a file command that is running.
     */
    void readFileAbort()
    {tracker.readFileAbort();}

    void writeFileAbort()
    {tracker.writeFileAbort();}

    boolean measureInProgress()
    {return measure.isBusy();}

    /**
     * The kind counts only while the thread is busy.
     */
    boolean measureInProgress(int pKind)
    {return measure.isBusy() && measure.type()==pKind;}

    boolean bkndMeasureInProgress()
    {return bkndMeasure.isBusy();}

    boolean bkndMeasureInProgress(int pKind)
    {return bkndMeasure.isBusy() && bkndMeasure.type()==pKind;}

    boolean factoryBkndMeasureInProgress()
    {return factoryBkndMeasure.isBusy();}

    boolean factoryBkndMeasureInProgress(int pKind)
    {return factoryBkndMeasure.isBusy() && factoryBkndMeasure.type()==pKind;}

    int measureRecordsAvailable()
    {return measure.recordsAvailable();}

    int bkndMeasureRecordsAvailable()
    {return bkndMeasure.recordsAvailable();}

    int factoryBkndMeasureRecordsAvailable()
    {return factoryBkndMeasure.recordsAvailable();}

    MeasurePointData[] readMeasurePointData(int pCount) throws IOException
    {return measure.readPointData(pCount);}

    MeasurePointData[] readBkndMeasurePointData(int pCount) throws IOException
    {return bkndMeasure.readPointData(pCount);}

    MeasurePointData[] readFactoryBkndMeasurePointData(int pCount) throws IOException
    {return factoryBkndMeasure.readPointData(pCount);}

    MeasureData[] readMeasureData(int pCount) throws IOException
    {return measure.readData(pCount);}

    MeasureData[] readBkndMeasureData(int pCount) throws IOException
    {return bkndMeasure.readData(pCount);}

    MeasureData[] readFactoryBkndMeasureData(int pCount) throws IOException
    {return factoryBkndMeasure.readData(pCount);}

    /**
     * Reflects only the local reader, not the driver.
     */
    boolean asyncRunning()
    {return null!=asyncReader;}

    boolean videoInProgress()
    {return video.isBusy();}

    int videoRecordsAvailable()
    {return video.recordsAvailable();}

    VideoData[] readVideoData() throws IOException
    {return video.readVideoData();}

    /**
     * Stops the streams and the data threads and ends the command thread; later commands fail
     * with an IOException.
     */
    void shutdown()
    {
        // Streams are stopped first, so the driver is told to stop before the data threads end.
        stopStreams();
        measure.shutdown();
        bkndMeasure.shutdown();
        factoryBkndMeasure.shutdown();
        video.shutdown();
        synchronized(this)
        {
            // Set under this lock so that run, SendCommand and ReceiveResponse wake and see it.
            terminated=true;
            notifyAll();
        }
        // The event thread waits on events, so it needs its own wake-up. It still delivers what is
        // queued before ending.
        synchronized(events)
        {events.notifyAll();}
        return;
    }

    /**
     * Reads asynchronous messages until stopAsync and fires them as status, alarm and
     * diagnostic events. A read without a message waits a little before the next one.
     */
    private void startAsyncReader()
    {
        asyncReader=new Thread(new Runnable() {
            public void run()
            {
                AsyncMsg msg;

                // A stop followed by a start ends the old reader once its current read returns.
                while (Thread.currentThread()==asyncReader)
                {
                    // A read error counts as no message, so the reader keeps polling.
                    try
                    {msg=tracker.readAsyncMsg();}
                    catch(TrackerException e)
                    {msg=null;}
                    if (msg instanceof Status)
                        post(new StatusEvent(CommandThread.this,(Status)msg));
                    else if (msg instanceof Alarm)
                        post(new AlarmEvent(CommandThread.this,(Alarm)msg));
                    else if (msg instanceof Diagnostic)
                        post(new DiagnosticEvent(CommandThread.this,(Diagnostic)msg));
                    else
                    {
                        // With no usable message, it pauses 100 ms, so an idle driver is polled
                        // about ten times per second.
                        try {Thread.sleep(100);}
                        catch(InterruptedException e){}
                    }
                }
            }
        },"Async Thread");
        asyncReader.setDaemon(true);
        asyncReader.start();
        return;
    }

    private void post(EventObject pEvent)
    {
        synchronized(events)
        {
            // Posting never waits for listeners, and events are delivered in posting order.
            events.addLast(pEvent);
            events.notifyAll();
        }
        return;
    }

    /**
     * The event thread: hands each posted event to the listeners of its kind, in order.
     */
    private void deliverEvents()
    {
        EventObject event;
        Object[] list;

        while (true)
        {
            synchronized(events)
            {
                while (events.isEmpty() && !terminated)
                {
                    try {events.wait();}
                    catch(InterruptedException e){}
                }
                // Returns only when empty, so events posted before shutdown are still delivered.
                if (events.isEmpty())
                    return;
                event=(EventObject)events.removeFirst();
            }
            // Read outside the events lock, so post never waits while a listener runs.
            list=listeners.getListenerList();
            // The array holds pairs: listener class at i, listener at i+1.
            for (int i=0;i<list.length;i+=2)
            {
                try
                {
                    // Measure data and video listeners share this list but get no events from this
                    // loop.
                    if (event instanceof BusyEvent && list[i]==BusyListener.class)
                        ((BusyListener)list[i+1]).stateChanged((BusyEvent)event);
                    else if (event instanceof ConnectEvent && list[i]==ConnectListener.class)
                        ((ConnectListener)list[i+1]).connectionChanged((ConnectEvent)event);
                    else if (event instanceof StatusEvent && list[i]==StatusListener.class)
                        ((StatusListener)list[i+1]).statusChanged((StatusEvent)event);
                    else if (event instanceof AlarmEvent && list[i]==AlarmListener.class)
                        ((AlarmListener)list[i+1]).alarmChanged((AlarmEvent)event);
                    else if (event instanceof DiagnosticEvent && list[i]==DiagnosticListener.class)
                        ((DiagnosticListener)list[i+1]).diagnosticReported((DiagnosticEvent)event);
                    else if (event instanceof CommandCompleteEvent && list[i]==CommandCompleteListener.class)
                        ((CommandCompleteListener)list[i+1]).commandComplete((CommandCompleteEvent)event);
                    else if (event instanceof ChangeEvent && list[i]==ChangeListener.class)
                        ((ChangeListener)list[i+1]).stateChanged((ChangeEvent)event);
                    else if (event instanceof ApplicationEvent && list[i]==ApplicationListener.class)
                        ((ApplicationListener)list[i+1]).applicationChanged((ApplicationEvent)event);
                }
                catch(Exception e)
                {PrintException.print(e);}  /* Report only, keep delivering */
            }
        }
    }

    /**
     * Safe to call from any thread, including during delivery.
     */
    void addCommandCompleteListener(CommandCompleteListener pListener)
    {listeners.add(CommandCompleteListener.class,pListener);}

    void removeCommandCompleteListener(CommandCompleteListener pListener)
    {listeners.remove(CommandCompleteListener.class,pListener);}

    void addConnectListener(ConnectListener pListener)
    {listeners.add(ConnectListener.class,pListener);}

    void removeConnectListener(ConnectListener pListener)
    {listeners.remove(ConnectListener.class,pListener);}

    void addMeasureDataListener(MeasureDataListener pListener)
    {listeners.add(MeasureDataListener.class,pListener);}

    void removeMeasureDataListener(MeasureDataListener pListener)
    {listeners.remove(MeasureDataListener.class,pListener);}

    void addBkndMeasureDataListener(BkndMeasureDataListener pListener)
    {listeners.add(BkndMeasureDataListener.class,pListener);}

    void removeBkndMeasureDataListener(BkndMeasureDataListener pListener)
    {listeners.remove(BkndMeasureDataListener.class,pListener);}

    void addFactoryBkndMeasureDataListener(FactoryBkndMeasureDataListener pListener)
    {listeners.add(FactoryBkndMeasureDataListener.class,pListener);}

    void removeFactoryBkndMeasureDataListener(FactoryBkndMeasureDataListener pListener)
    {listeners.remove(FactoryBkndMeasureDataListener.class,pListener);}

    void addDiagnosticListener(DiagnosticListener pListener)
    {listeners.add(DiagnosticListener.class,pListener);}

    void removeDiagnosticListener(DiagnosticListener pListener)
    {listeners.remove(DiagnosticListener.class,pListener);}

    void addStatusListener(StatusListener pListener)
    {listeners.add(StatusListener.class,pListener);}

    void removeStatusListener(StatusListener pListener)
    {listeners.remove(StatusListener.class,pListener);}

    void addAlarmListener(AlarmListener pListener)
    {listeners.add(AlarmListener.class,pListener);}

    void removeAlarmListener(AlarmListener pListener)
    {listeners.remove(AlarmListener.class,pListener);}

    void addChangeListener(ChangeListener pListener)
    {listeners.add(ChangeListener.class,pListener);}

    void removeChangeListener(ChangeListener pListener)
    {listeners.remove(ChangeListener.class,pListener);}

    void addBusyListener(BusyListener pListener)
    {listeners.add(BusyListener.class,pListener);}

    void removeBusyListener(BusyListener pListener)
    {listeners.remove(BusyListener.class,pListener);}

    void addApplicationListener(ApplicationListener pListener)
    {listeners.add(ApplicationListener.class,pListener);}

    void removeApplicationListener(ApplicationListener pListener)
    {listeners.remove(ApplicationListener.class,pListener);}

    void addVideoDataListener(VideoDataListener pListener)
    {listeners.add(VideoDataListener.class,pListener);}

    void removeVideoDataListener(VideoDataListener pListener)
    {listeners.remove(VideoDataListener.class,pListener);}
}
