package smx.tracker;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.event.EventListenerList;

import smx.tracker.event.BkndMeasureDataEvent;
import smx.tracker.event.BkndMeasureDataListener;
import smx.tracker.event.FactoryBkndMeasureDataEvent;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.tracker.event.MeasureDataEvent;
import smx.tracker.event.MeasureDataListener;
import smx.utility.ThreadComm;

/**
* The MeasureThread class provides a thread that performs
* measurements and fires an event back to the application
* when data is ready for transmission. Measurements are performed
* on behalf of a single tracker.<p>
* Commands for the Measure Thread pass via a ThreadComm.
* @see    ThreadComm
* @see    MeasureData
* @see	  MeasurePointData
*/

class MeasureThread implements Runnable
{
    private TrackerInterface tracker;   /* Tracker associated with measurements */
    private EventListenerList listeners; /* A list of listeners for MeasureDataEvents */
    /**
     * Changed only under this object's lock; the fire methods wait on this object while it is
     * true.
     */
    private boolean eventsFrozen=false;	 /* Whether to suspend event firing	*/
    /**
     * One-element array used both as monitor and flag: 0 until run() ends, then 1 for the rest of
     * this object's life.
     */
    private int[] shutdownLock=new int[1];  /* Used for synchronizing shutdown */

    /**
	 * Managing array for incoming commands.
	 */
    private ThreadComm commandBuffer = new ThreadComm();	/* Commands and data counts */

    /**
	 * Maximum number of data blocks held in the data buffer
	 */
    private final int capacity      = 50;

    /**
	 * Managing array for stopping measurements.
	 */
    private int[] stopLock=new int[1]; /* Used for synchronizing stop */

    /**
	 * Buffered data
	 */
    private ThreadComm dataBuffer;
    private boolean terminated, stopping=false;
    /**
     * Records asked of the tracker per read, and the amount recordsAvailable grows by per chunk.
     * The run loop reads only while it is 0 or more.
     */
    private int count; /* Data records requested per read */
    private Thread thread; /* The Measure Thread */
    private boolean background;	/* Background measurement */
    private boolean factory;	/* Background measurement with Factory data */

	/**
	 * Number of measurement records available for reading
	 */
    private int recordsAvailable;
    /**
     * Decides which tracker read call is made and which array type takeData builds; any value
     * other than POINT_MEASUREMENT is handled as general.
     */
    private int type; /* Type of measurements */

	/**
	 * Records received but not yet returned to a reader
	 */
    private ArrayList pending;

	/**
	 * General measurement type of data.
	 */
    public static final int GENERAL_MEASUREMENT = 0;
	/**
	 * Measure point type of data.
	 */
    public static final int POINT_MEASUREMENT   = 1;

    /**
     * Starts the thread at once, so every field run() reads is set before thread.start(). As a
     * daemon it does not keep the JVM running.
     */
    MeasureThread(TrackerInterface tracker, boolean background, boolean factory,EventListenerList listeners)
    {
        dataBuffer=new ThreadComm(capacity);
        terminated=false;
        this.tracker=tracker;
        this.background=background;
        this.factory=factory;
        recordsAvailable =0;
        this.listeners=listeners;
        // pending holds records left over when a received chunk is larger than what a reader asked
        // for.
        pending=new ArrayList(capacity);
        shutdownLock[0]=0;
        thread=new Thread(this,"Measure Thread");
        thread.setDaemon(true);
        thread.start();
        return;
    }

	/**
	 * Temporarily stops firing events. Used by a GUI for
	 * reliable cancellation of event processing.
	 * @see #unfreezeEvents
	 */
	public synchronized void freezeEvents()
	{eventsFrozen=true;}

	/**
	 * Resumes firing events after stopping it earlier.
	 * @see #freezeEvents
	 */
	public synchronized void unfreezeEvents()
	{
		// notify wakes the measure thread waiting in a fire method; it needs this object's lock,
		// which synchronized provides.
		eventsFrozen=false;
		notify();
	}

	public synchronized void updateListeners(EventListenerList listeners)
	{this.listeners=listeners;}

    private synchronized void fireMeasureDataEvent(int count)
    {
        Object[] lists;
        MeasureDataEvent event;

       	// wait() releases this lock so unfreezeEvents can clear the flag; the loop re-checks after
       	// every wake-up, and interrupts do not end the wait.
       	if (eventsFrozen)
       	{
       	    do
       	    {
       	        try{wait();}
       	        catch(InterruptedException e){}
       	    } while(eventsFrozen);
       	}

        event=new MeasureDataEvent(this,count);
        lists=listeners.getListenerList();
        final int maxIndx=lists.length;

        // getListenerList returns listener class and listener in pairs, so the loop steps by 2 and
        // fires only to entries registered under MeasureDataListener.
        for(int i=0;i<maxIndx;i+=2)
          if (lists[i]==MeasureDataListener.class)
            ((MeasureDataListener)lists[i+1]).dataAvailable(event);

        return;
    }

    private synchronized void fireBkndMeasureDataEvent(int count)
    {
        Object[] lists;
        BkndMeasureDataEvent event;

       	if (eventsFrozen)
       	{
       	    do
       	    {
       	        try{wait();}
       	        catch(InterruptedException e){}
       	    } while(eventsFrozen);
       	}

        event=new BkndMeasureDataEvent(this,count);
        lists=listeners.getListenerList();
        final int maxIndx=lists.length;

        // Same pair walk as fireMeasureDataEvent, for BkndMeasureDataListener entries.
        for(int i=0;i<maxIndx;i+=2)
            if (lists[i]==BkndMeasureDataListener.class)
                  ((BkndMeasureDataListener)lists[i+1]).dataAvailable(event);

        return;
    }

    private synchronized void fireFactoryBkndMeasureDataEvent(int count)
    {
        Object[] lists;
        FactoryBkndMeasureDataEvent event;

       	if (eventsFrozen)
       	{
       	    do
       	    {
       	        try{wait();}
       	        catch(InterruptedException e){}
       	    } while(eventsFrozen);
       	}

        event=new FactoryBkndMeasureDataEvent(this,count);
        lists=listeners.getListenerList();
        final int maxIndx=lists.length;

        // Same pair walk as fireMeasureDataEvent, for FactoryBkndMeasureDataListener entries.
        for(int i=0;i<maxIndx;i+=2)
            if (lists[i]==FactoryBkndMeasureDataListener.class)
                ((FactoryBkndMeasureDataListener)lists[i+1]).dataAvailable(event);

        return;
    }


    /**
  	 * Reads measurement data from the tracker, buffers it and
  	 * notifies all registered listeners.
  	 */
    public void run()
    {
        Object[] chunk=null; /* Chunk of data */
        MeasurePointData[] points;
        MeasureData[] all;

        // The finally below always signals, so callers waiting in stopMeasurements or shutdown are
        // released even after an unexpected exception.
        try
        {
            while(!terminated)
            {
                // A pending stop is handled before the command is looked at, so the thread clears
                // buffers and acknowledges instead of starting another read.
                if (stopping) resetBuffer();
                commandBuffer.browse();
                // type and count are set by startMeasurements before it sends the command.
                if (count>=0)
                {
                    // A TrackerException from any read skips buffering and events; the loop simply
                    // tries again on the next pass.
                    try
                    {
                        if (POINT_MEASUREMENT==type)
                        {
                            if (background)
                            {
                                if (factory)
                                    points=tracker.readFactoryBkndMeasurePointData(count);
                                else
                                    points=tracker.readBkndMeasurePointData(count);
                            }
                            else
                             points=tracker.readMeasurePointData(count);
                            chunk=points;
                        }
                        else
                        {
                            if (background)
                            {
                                if (factory)
                                   all=tracker.readFactoryBkndMeasureData(count);
                                else
                                   all=tracker.readBkndMeasureData(count);
                            }
                            else
                                all=tracker.readMeasureData(count);
                            chunk=all;
                        }
                    }
                    catch (TrackerException e)
                    {continue;}

                    // When dataBuffer holds capacity (50) chunks, stopMeasurements takes data so
                    // this thread is not left stuck here during a stop.
                    dataBuffer.send(chunk);

                    // Grows by count, the number requested, not by the length of the chunk
                    // returned.
                    synchronized(this)
                    {recordsAvailable +=count;}

                    try
                    {
                        if (background)
                        {
                            if (factory)
                                this.fireFactoryBkndMeasureDataEvent(count);
                            else
                                this.fireBkndMeasureDataEvent(count);
                        }
                        else this.fireMeasureDataEvent(count);
                    }
                    catch (Exception exc)
                    {PrintException.print(exc);} /* Report only, keep measuring */
                }
            }
        }
        catch(Exception e)
        {PrintException.print(e);}
        finally {signalDone();}

        return;
    }

    /**
     * Sets both flags. stopLock uses notify, which wakes one waiter, while shutdownLock uses
     * notifyAll.
     */
    private void signalDone()
    {
        /* Measure Thread signals completion of stopping or shutting down */
        synchronized(stopLock)
        {
            stopLock[0]=1;
            stopLock.notify();
        }

        /* Measure Thread signals completion of shutting down */
        synchronized(shutdownLock)
        {
            shutdownLock[0]=1;
            shutdownLock.notifyAll();
        }
        return;
    }

    /**
  	 * Heuristics used to decide busy thread.
  	 * A thread whose command buffer is full has no capacity for new work.
  	 */
    public boolean isBusy()
    {return commandBuffer.isFull();} // Use command capacity only

    /**
  	 * For internal use only. Clears all buffers.
  	 * Used to prepare for a new set of command-data.
  	 */
    private void clearBuffers()
    {
        // Drops buffered chunks and leftover records and resets recordsAvailable to 0, so a new
        // command starts from empty.
        dataBuffer.flush();
        pending.clear();
        synchronized(this)
        {recordsAvailable=0;}
        return;
    }

    public void startMeasurements(Object[] measCommand)
    {
        // measCommand[0] is the type and measCommand[1] the count, both as Integer; any other
        // class throws ClassCastException. The fields are set before the command is queued.
        type=((Integer)measCommand[0]).intValue();
        count=((Integer)measCommand[1]).intValue();
        try{commandBuffer.send(measCommand);}
        catch(IOException e){PrintException.print(e);}
        return;
    }

    public void stopMeasurements()
    {
        // run() sees this flag at the top of its loop and calls resetBuffer, which acknowledges
        // through stopLock.
        stopping=true;
        // Taking every pending record plus one more forces a chunk to be received, freeing a slot
        // in dataBuffer; the rest of that chunk moves to pending.
        if (dataBuffer.isFull())
        {
          /* Read data to prevent dead lock */
          try
          {takeData(pending.size()+1);}
          catch (IOException e)
          {System.err.println("Data exception while Command thread tried to remove data to free the Measure Thread");}
        }

		/* Wait for the Measure Thread to acknowledge the stop */
        synchronized(stopLock)
        {
            try
            {
                // The flag lets an acknowledgement that came before this wait still count; it is
                // reset to 0 so the next stop waits again.
                if (stopLock[0]==0)
                    stopLock.wait();
            }
            catch (InterruptedException e)
            {}
            stopLock[0]=0;
        }
        return;
    }

    /**
     * Runs on the measure thread: removes the current command, empties all data, then clears
     * stopping and signals stopMeasurements, so the waiter resumes with empty buffers.
     */
    private void resetBuffer()
    {
        try
        {commandBuffer.receive();}
        catch (IOException e)
        {PrintException.print(e);}
        clearBuffers();
        stopping=false;
        synchronized(stopLock)
        {
            stopLock[0]=1;
            stopLock.notify();
        }
        return;
    }

    /**
	* Returns the type of measurement data currently being handled:
	* a regular general measurement type or, a simpler measure point data type.
	* @see #GENERAL_MEASUREMENT
	* @see #POINT_MEASUREMENT
	*/
    public int type()
    {return type;}

    /**
     * Returns exactly count records in arrival order, first from pending and then from received
     * chunks; records beyond count go to pending. A count of 0 or less returns null and changes
     * nothing.
     */
    private Object[] takeData(int count) throws IOException
    {
        int existing, totalData;
        Object[] all=null, remaining;

        if (count<=0)
        {
            return null;
        }

        totalData=0;
        existing=Math.min(pending.size(),count);
        if (existing>0)
        {
            // The array is typed by type so that readData or readPointData can cast it.
            if (POINT_MEASUREMENT==type)
                all=new MeasurePointData[count];
            else all=new MeasureData[count];

            int i;
            for(i=0;i<existing;)
            all[i++]=pending.remove(0);
            totalData+=existing;
        }

        // Example: count 3, one pending record, a chunk of 4 received: all[0] comes from pending,
        // all[1] and all[2] from the chunk, and its last 2 records go to pending.
        while(totalData<count)
        {
            remaining=dataBuffer.receive();
            existing=remaining.length;
            // The received array is returned as is, without a copy.
            if ((existing==count)&&(0==totalData)) /* A single received block fills the request exactly */
            {
                all=remaining;
                totalData=count;
                break;
            }

            if (null==all)
            {
                if (POINT_MEASUREMENT==type)
                    all=new MeasurePointData[count];
                else all=new MeasureData[count];
            }

            for(int i=0;i<existing;i++)
            {
                if (totalData<count)
                {
                    all[totalData]=remaining[i];
                    totalData++;
                }
                else pending.add(remaining[i]);
            }
        }

        synchronized(this)
        {
            // Lowered by count, matching run(), which raises it by count per chunk.
            recordsAvailable -=count;
        }

        return all;
    }

    public MeasureData[] readData(int count) throws IOException
    {
        // The cast succeeds only for an array built as MeasureData[]; one built as
        // MeasurePointData[] throws ClassCastException. null passes through for a count of 0 or
        // less.
        return (MeasureData[])takeData(count);
    }

    public MeasurePointData[] readPointData(int count) throws IOException
    {
        // The cast succeeds only for an array built as MeasurePointData[].
        return (MeasurePointData[])takeData(count);
    }

    public void shutdown()
    {
        Object[] shutdown;

        // terminated is set before the command is queued; afterwards this waits for signalDone up
        // to 10 seconds and flushes the command buffer either way.
        terminated=true;
        shutdown=new Object[2];
        shutdown[0]=new Integer(-5);
        shutdown[1]=new Integer(-10);

        try {commandBuffer.send(shutdown);}
        catch(IOException e){PrintException.print(e);}

        awaitShutdown();
        commandBuffer.flush();
        return;
    }

    private void awaitShutdown()
    {
        synchronized(shutdownLock)
        {
            try
            {
                if (shutdownLock[0]==0)
                    shutdownLock.wait(10000); /* Bounded wait in case the thread never signals */
            }
            catch(InterruptedException e){}
        }
        return;
    }

  	/**
  	 * Returns the number of measurement records available for reading.
  	 */
    public int recordsAvailable()
    {return this.recordsAvailable;}

}
