package smx.tracker;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.event.EventListenerList;

import smx.tracker.event.VideoDataEvent;
import smx.tracker.event.VideoDataListener;
import smx.utility.ThreadComm;

/**
 * This class provides a video data producing thread. 
 */
class VideoThread implements Runnable {
    /**
     * Values of type that choose between point data and video data.
     */
    public static final int VIDEO_DATA = 0;
    public static final int TARGET_LOCATION_DATA = 1;
    private ThreadComm dataComm;
    private Thread thread;
    private boolean stopped;
    private TrackerInterface tracker = null;
    private int recordCount;
    private int available;
    private ArrayList pending;
    private boolean active;
    private boolean enabled;
    private int type;
    private EventListenerList listeners;
    private boolean frozen = false;
    /**
     * Single-element arrays are used as monitors and flags shared between threads.
     */
    private int[] exitLock = new int[1];
    private ThreadComm commandComm = new ThreadComm();
    /**
     * Bound on both the data queue and the pending list.
     */
    private final int capacity = 50;
    private int[] stopLock = new int[1];
    private boolean stopRequested = false;

    /**
     * Constructor.
     *
     * @param tracker Global handle to tracker used to read the data.
     * @param listeners Listeners to VideoData events.
     */
    VideoThread(TrackerInterface tracker, EventListenerList listeners) {
        this.dataComm = new ThreadComm(capacity);
        this.stopped = false;
        this.tracker = tracker;
        this.available = 0;
        this.listeners = listeners;
        this.pending = new ArrayList(capacity);
        this.exitLock[0] = 0;
        // A daemon thread, so it never keeps the JVM alive.
        this.thread = new Thread(this, "Video Thread");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stop the notification of record availability.
     */
    public synchronized void freezeEvents() {
        frozen = true;
    }

    /**
     * Resume notification of record availability.
     */
    public synchronized void unfreezeEvents() {
        frozen = false;
        notify();
    }

    /**
     * Updates the event listeners.
     */
    public synchronized void updateListeners(EventListenerList listeners) {
        this.listeners = listeners;
    }

    /**
     * Notify data listeners of a VideoData event.
     */
    private synchronized void notifyListeners(int count) {
        // Blocks the producer thread while events are frozen; unfreezeEvents wakes it.
        if(frozen) {
            do {
                try {
                    wait();
                } catch(InterruptedException ex) {}
            }
            while (frozen);
        }
        VideoDataEvent e = new VideoDataEvent(this);
        Object[] listeners = this.listeners.getListenerList();
        int numListeners = listeners.length;
        // The listener list stores class and listener pairs, so it is stepped by two.
        for (int i = 0; i < numListeners; i += 2) {
            if (listeners[i] == VideoDataListener.class) {
                ((VideoDataListener)listeners[i + 1]).dataAvailable(e);
            }
        }
    }

    /**
     * Function called to retrieve records from tracker.
     */
    public void run() {
        Object[] data = null;
        try {
            while (true) {
                if (stopped) {
                    break;
                }
                // The stop request is handled here, between reads, so the queue is flushed from
                // this thread.
                if (stopRequested) {
                    receiveStopCommand();
                }
                // Blocks until a command is present without consuming it.
                commandComm.browse();
                // A negative count, such as the -10 sent by shutdown, skips the read and loops
                // back to recheck stopped.
                if(recordCount < 0) continue;
                try {
                    if(TARGET_LOCATION_DATA == type) {
                        data = tracker.readMeasurePointData(recordCount);
                    } else {
                        data = tracker.readVideoData();
                    }
                } catch(TrackerException e) {
                    // A failed read is retried on the next pass.
                    continue;
                }
                dataComm.send(data);
                synchronized(this) {
                    // Counts recordCount per send, whatever length the array really has.
                    available += recordCount;
                }
                try {
                    notifyListeners(recordCount);
                } catch (Exception e) {
                    PrintException.print(e);
                }
            }
        } catch (Exception e) {
            PrintException.print(e);
        } finally {
            // Runs on any exit so that neither stopVideo nor shutdown waits forever.
            signalExit();
        }
    }

    /** Notify thread is terminating. */
    private void signalExit() {
        synchronized(this.stopLock) {
            stopLock[0] = 1;
            stopLock.notify();
        }
        synchronized(this.exitLock) {
            exitLock[0] = 1;
            exitLock.notifyAll();
        }
    }

    /**
     * Called to determine if the thread is busy creating data.
     *
     * @return true if thread is busy, otherwise false if thread is idle.
     */
    public boolean isBusy() {
        return commandComm.isFull();
    }

    /** Clear any pending data records */
    private void clearPending() {
        dataComm.flush();
        pending.clear();
        synchronized(this) {
            available = 0;
        }
    }

    /**
     * Start producing records to be perpetually sent to the specified
     *
     * listeners in this object's execution thread.
     */
    public void startVideo(Object[] command) {
        type = ((Integer)command[0]).intValue();
        recordCount = ((Integer)command[1]).intValue();
        try {
            commandComm.send(command);
        } catch(IOException ex) {
            PrintException.print(ex);
        }
    }

    /**
     * Stop the thread from processing any more records.
     */
    public void stopVideo() {
        stopRequested = true;
        // If the queue is full the producer may be blocked on send, so one record is taken to let
        // it reach the stop check.
        if(dataComm.isFull()) {
            try {
                takeRecords();
            } catch(IOException ex) {
                System.err.println("Data exception while Command thread tried to remove data to free the Measure Thread");
            }
        }
        synchronized(this.stopLock) {
            try {
                // Waits only if the producer has not already signalled; the flag is then reset for
                // the next stop.
                if(stopLock[0] == 0)
                    stopLock.wait();
            } catch(InterruptedException ex) {}
            stopLock[0] = 0;
        }
    }

    /**
     * Consumes the pending command, clears the queued data and signals
     * the waiting stopVideo() call.
     */
    private void receiveStopCommand() {
        try {
            commandComm.receive();
        } catch(IOException ex) {
            PrintException.print(ex);
        }
        clearPending();
        stopRequested = false;
        synchronized(this.stopLock) {
            stopLock[0] = 1;
            stopLock.notify();
        }
    }

    public int type() {
        return type;
    }

    /**
     * Takes one record from the pending queue and the raw data array.
     *
     * @return Array holding the taken record.
     */
     private Object[] takeRecords() throws IOException {
        int done = 0;
        Object[] data = null;
        Object[] newData;
        // Always exactly one record per call, so the check below never returns null.
        int recordCount=1;
        
        if (recordCount <= 0) {
            return null;
        }
        // Grab any pending data from the pending queue
        int pendingCount = Math.min(pending.size(), recordCount);
        if(pendingCount > 0) {
            if(VIDEO_DATA == type)
                data = new VideoData[recordCount];
            else
                data = new TargetVideoData[recordCount];
            // Pending records are consumed first, oldest first.
            for(int i = 0; i < pendingCount; i++)
                data[i] = pending.remove(0);
        }
        // Keep receiving data from the data source until the desired
        // number of records has been obtained.
        while (pendingCount < recordCount) {
            newData = dataComm.receive();
            int len = newData.length;

            // Optimization for the case where the incoming array
            // is exactly the requested one and no data has been
            // accumulated yet.
            if(len == recordCount && 0 == pendingCount) {
                data=newData;
                break;
            }

            // Make an array to hold the incoming data and start copying.
            if (data == null){
                if(VIDEO_DATA == type)
                    data = new VideoData[recordCount];
                else
                    data = new TargetVideoData[recordCount];
            }

            for(int i = 0; i < len; i++) {
                if(pendingCount < recordCount) {
                    data[pendingCount] = newData[i];
                    pendingCount++;
                } else {
                    // Surplus records are kept for later calls.
                    pending.add(newData[i]);
                }
            }

        }
        synchronized (this) {
            available -= recordCount;
        }
        return data;
    }

    /**
     * Retrieves VideoData records from the internal queue.
     *
     * @return VideoData records.
     */
    public VideoData[] readVideoData() throws IOException {
        return (VideoData[])takeRecords();
    }

    /**
     * Retrieves TargetVideoData records from the internal queue.
     *
     * @return TargetVideoData records.
     */
    public TargetVideoData[] readTargetLocationData() throws IOException {
        return (TargetVideoData[])takeRecords();
    }

    /** Terminates the thread. */
    public void shutdown() {
        stopped = true;
        // These negative values make the loop skip the read and then see stopped.
        Object[] command = {new Integer(-5), new Integer(-10)};
        try {
            commandComm.send(command);
        } catch(IOException ex) {
            PrintException.print(ex);
        }
        waitForExit();
        commandComm.flush();
    }

    /** Waits the thread to signal it has stopped. */
    private void waitForExit() {
        synchronized(this.exitLock) {
            try {
                // Waits at most 10 seconds so that shutdown cannot hang.
                if(exitLock[0] == 0)
                    exitLock.wait(10000);
            } catch(InterruptedException ex) {}
        }
    }

    /** Returns the number of available records in this thread's queue.  */
    public int recordsAvailable() {
        // Read without synchronization, so the value may lag behind the producer.
        return available;
    }
}
