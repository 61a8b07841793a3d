package smx.tracker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.EventListenerList;

import smx.ftp.Ftp;
import smx.ftp.FtpException;
import smx.tracker.event.AlarmListener;
import smx.tracker.event.ApplicationListener;
import smx.tracker.event.BkndMeasureDataListener;
import smx.tracker.event.BusyListener;
import smx.tracker.event.ChangeListener;
import smx.tracker.event.CommandCompleteListener;
import smx.tracker.event.ConnectListener;
import smx.tracker.event.DiagnosticListener;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.tracker.event.MeasureDataListener;
import smx.tracker.event.StatusListener;
import smx.tracker.event.VideoDataListener;

/**
 * Front end for one tracker. Every command goes to the driver as an Object array whose first
 * element is the command code, through a single CommandThread. Access is shared between client
 * threads through transactionInProgress and exclusiveOwner, both guarded by this object's monitor.
 */
public class Tracker 
{
	
	// Private data
	
	private CommandThread	commandThread;			// Command processing thread
	
	/**
	 * Fixed by setTrackerInterface. Capability queries bypass the command thread and call it
	 * directly.
	 */
	private TrackerInterface trackerInterface;		// Interface implemented in
													// derived Tracker interface
	
	private EventListenerList listenerList = new EventListenerList(); // Listener list

	private TrackerApp trackerApp = null;		// Tracker Application
	/**
	 * Matched exactly (ignoring case) in startApplicationFrame, so this string must stay identical
	 * to what runNoUISelfCompensation passes.
	 */
	private final String selfCompArgs = "-a SELF_COMP_NO_UI -fselfcomp= , continue_on"; // Self comp args for CompIT

	/**
	 * Seconds since the epoch, not milliseconds. waitAndAbortApp subtracts it from the current
	 * time in seconds.
	 */
	private long appStartTime = 0;				// System time (seconds) when Application started
	/**
	 * Matched as a prefix in startApplicationFrame and abortNoUIQuickCompensation.
	 */
	private final String quickCompArgs = "-a QUICK_COMP_NO_UI -fquickcomp= , continue_on"; // QuickComp args for CompIT
	/**
	 * Also the prefix of the user-point AAC arguments built in runAACWithPoints, so those runs
	 * still count as AAC runs when deciding whether to keep the application and whether
	 * abortNoUIAAC applies.
	 */
	private final String aacArgs = "-a AAC_NO_UI -faac= , continue_on"; // AAC args for CompIT
	/**
	 * Filled into column 5 of each user point that gives fewer than 6 values.
	 */
	private final int    defaultLimit = 10;					 // Default limit (if not specified)
	/**
	 * Filled into column 6 of each user point that gives fewer than 7 values.
	 */
	private final double defaultTolerance = 0.000005;		 // Default tolerance (if not specified)
	/**
	 * Records which no-UI compensation was started last. Each abort method checks it so that it
	 * only aborts its own kind of run.
	 */
	private String lastCompensationArgs = null;

	// various private constants
	private static final String TRACKER_IP_RESP_PREFIX = "Tracker IP Resp";
	/**
	 * A V2 reply carries space-separated parameters after this prefix and one space. Parameter 0
	 * is the serial number and parameter 4 is the address.
	 */
	private static final String TRACKER_V2_RESPONSE_PREFIX = "TrackerV2 network response";
	/**
	 * First search pass over every interface. It keeps the common case fast.
	 */
	private static final int    SHORT_TIMEOUT          = 300; // 300ms
	/**
	 * Second pass, used only when the short pass finds nothing.
	 */
	private static final int    LONG_TIMEOUT           = 3000;// 3000ms (3 seconds)

	// Transaction-in-progress flag, for use under synchronization
	private boolean transactionInProgress = false;
	
	// Exclusive access thread
	private Thread	exclusiveOwner = null;
	
	// Blocking i/f flag
	private boolean	blocking = false;

	// Blocking flag for background measurements
	private boolean	bkndMeasureBlocking = false;
	
	// Blocking flag for factory background measurements
	private boolean	factoryBkndMeasureBlocking = false;

	
	// Event rate for various measurement types
	private int		measureEventRate = 1;
	/**
	 * The two rates below follow the same rule as measureEventRate: 1 or more, changeable only
	 * when idle.
	 */
	private int		bkndMeasureEventRate = 1;
	private int		factoryBkndMeasureEventRate = 1;

	// Store the tracker type identified (apart from the tracker type
	// object).
	private String  trackerType = "";
	/**
	 * Static and shared: every network search clears it and refills it. It holds each stored
	 * payload followed by a 1 or 0 same-network flag.
	 */
	private static Vector receivedResponses = new Vector(10);

	// The address identifyTracker found, which connect() uses as the host.
	private String identifiedAddress = null;

	/**
	 * Coordinates with both |x| and |y| under this value are treated as lying on the z axis in
	 * toSphericalCoords.
	 */
	private final double epsilon = 1e-14;

	// Set the trackerInterface and create the thread for command processing
	private void setTrackerInterface(TrackerInterface tracker)
	{
		// The command thread is bound to this interface for its lifetime, so both must be set
		// together.
		trackerInterface = tracker;
		commandThread = new CommandThread(trackerInterface);	// Create command interface
	}
	
	// Constructor specifying tracker-specific driver interface
	public Tracker(TrackerInterface tracker) throws TrackerException
	{
		// The caller supplies the driver, so no network identification is done.
		setTrackerInterface(tracker);
	}
	
	// Constructor specifying tracker model and using default tracker interface
	public Tracker(String model) throws TrackerException
	{
		// The trimmed model also becomes trackerType when it names a driver class directly.
		if(null != model)
		{
			// Surrounding spaces would make the class lookup below fail.
			model = model.trim();
			trackerType = model;
		}

		// Attempt to load class with tracker driver interface.
		Class clazz;
		// First try the text as a driver class name, such as "TrackerVector".
		try
		{
			// Driver classes are looked up in this package only.
			clazz = Class.forName("smx.tracker." + model);
		}
		catch(ClassNotFoundException ex)
		{
			// Identify the tracker type from the IP address or serial number
			// and retry
			String [] result = identifyTracker(model, true);
			// identifyTracker normally throws on failure. This check guards the use of result
			// below.
			if(null == result) {
				throw new TrackerException(
					"Failed to identify tracker type for \"" + model + "\".");
			}
			// result[0] is the detected driver class name. The retry below loads it.
			model = result[0];
			trackerType = result[0].trim();
			// result[1] is the address found by identifyTracker. connect() sends this field as the
			// host.
			identifiedAddress = result[1];
			
			try
			{
				clazz = Class.forName("smx.tracker." + model);
			}
			catch(ClassNotFoundException ex2)
			{
				// The same exception covers a detected type with no matching class.
				throw new ClassLoadException();
			}
		}
		
		// Attempt to create instance of tracker driver interface.
		try
		{
			// Drivers need a public no-argument constructor. Access or instantiation failure is
			// reported as ClassLoadException.
			setTrackerInterface((TrackerInterface)clazz.newInstance());
		}
		catch(IllegalAccessException ex)
		{
			throw new ClassLoadException();
		}
		catch(InstantiationException ex)
		{
			throw new ClassLoadException();
		}
	}

	// Finalize tracker object & shutdown command thread
	protected void finalize()
	{
		// Lets the command thread leave its wait and exit when this object is collected.
		commandThread.shutdown();	// Wake up thread so it can exit
	}

	// Determine if interface is "busy" (transaction in progress
	// or exclusive access owned by some other thread)
	private boolean isBusy(Thread thread)
	{
		// A null thread (from busy()) never equals exclusiveOwner, so any claimed exclusive access
		// counts as busy. A non-null thread is not blocked by its own claim.
		return transactionInProgress
				|| commandThread.isBusy()
				|| (null != exclusiveOwner && thread != exclusiveOwner);
	}
	
	/**
	 * Set the blocking mode for command synchronization.
	 * @param block True to block on command transaction, false to not block
	 * @exception TrackerException Thrown for transaction or measurement in progress
	 */
	public synchronized void setBlocking(boolean block) throws TrackerException
	{
		// The mode may change only while no command or measurement is running, so one transaction
		// never mixes blocking and non-blocking handling.
		if(isBusy(Thread.currentThread()) || 
				commandThread.measureInProgress())
			throw new InterfaceBusyException("Transaction or measurement in progress");
		else
			blocking = block;
				
	}

	/**
	 * Get blocking mode.
	 * @return Mode set via setBlocking; default is false
	 */
	public boolean getBlocking()
	{
		return blocking;
	}

	/**
	 * Set the background measurement blocking mode.
	 * @param block boolean True to block when reading background data,
	 * false to not block
	 * @exception TrackerException Thrown for background measurement in progress
	 */	
	public void setBkndMeasureBlocking(boolean block) throws TrackerException
	{
		// Only the busy check holds the monitor. The assignment happens after the lock is
		// released.
		synchronized(this)
		{
			if(isBusy(Thread.currentThread()) || 
					commandThread.bkndMeasureInProgress())
				throw new InterfaceBusyException("Background measurement in progress");
		}
		
		// Applies from the next readBknd* call, which compares available records against the count
		// requested only when this is false.
		bkndMeasureBlocking = block;
	}

	/**
	 * Get background measurement blocking mode.
	 * @return Mode set via setBkndMeasureBlocking; default is false
	 */
	public boolean getBkndMeasureBlocking()
	{
		return bkndMeasureBlocking;
	}
	
	/**
	 * Set the factory background measurement blocking mode.
	 * @param block boolean True to block when reading factory background data,
	 * false to not block
	 * @exception TrackerException Thrown for factory background measurement in progress
	 */	
	public void setFactoryBkndMeasureBlocking(boolean block) throws TrackerException
	{
		// Same pattern as setBkndMeasureBlocking: the check holds the lock, the assignment does
		// not.
		synchronized(this)
		{
			if(isBusy(Thread.currentThread()) || 
					commandThread.factoryBkndMeasureInProgress())
				throw new InterfaceBusyException("Factory background measurement in progress");
		}
		
		factoryBkndMeasureBlocking = block;
	}

	/**
	 * Get factory background measurement blocking mode.
	 * @return Mode set via setFactoryBkndMeasureBlocking; default is false
	 */
	public boolean getFactoryBkndMeasureBlocking()
	{
		return factoryBkndMeasureBlocking;
	}
	
	/**
	 * Set the measurement listener notification rate.
	 * @param rate Number of successful events to accumulate between listener 
	 * notifiations. Valid range is 1-n.
	 * @exception TrackerException Thrown if interface is busy
	 */	
	public void setMeasureEventRate(int rate) throws TrackerException
	{
		// Validated before the busy check, so a bad rate always gives IllegalArgumentException,
		// even while busy.
		if(rate <= 0)
			throw new IllegalArgumentException();

		synchronized(this)
		{
			if(isBusy(Thread.currentThread()) || 
					commandThread.measureInProgress())
				throw new InterfaceBusyException("Measurement in progress");
		}
		
		// Sent with the next startMeasurePoint or startMeasure call. A running measurement keeps
		// its rate.
		measureEventRate = rate;
	}

	/**
	 * Get measurement listener notification rate;
	 * @return Number of successful events accumulated between listener 
	 * notifiations; defaults to 1.
	 */
	public int getMeasureEventRate()
	{
		return measureEventRate;
	}

	/**
	 * Set the background measurement listener notification rate.
	 * @param rate Number of successful events to accumulate between listener 
	 * notifiations. Valid range is 1-n.
	 * @exception TrackerException Thrown if interface is busy
	 */	
	public void setBkndMeasureEventRate(int rate) throws TrackerException
	{
		// Same rule as setMeasureEventRate: 1 or more.
		if(rate <= 0)
			throw new IllegalArgumentException();
			
		synchronized(this)
		{
			if(isBusy(Thread.currentThread()) || 
					commandThread.bkndMeasureInProgress())
				throw new InterfaceBusyException("Background measurement in progress");
		}
		
		// Used by the next startBkndMeasurePoint or startBkndMeasure call.
		bkndMeasureEventRate = rate;
	}
	
	/**
	 * Get background measurement listener notification rate;
	 * @return Number of successful events accumulated between listener 
	 * notifiations; defaults to 1.
	 */	
	public int getBkndMeasureEventRate()
	{
		return bkndMeasureEventRate;
	}
	
	/**
	 * Set the factory background measurement listener notification rate.
	 * @param rate Number of successful events to accumulate between listener 
	 * notifiations. Valid range is 1-n.
	 * @exception TrackerException Thrown if interface is busy
	 */	
	public void setFactoryBkndMeasureEventRate(int rate) throws TrackerException
	{
		// Same rule as setMeasureEventRate: 1 or more.
		if(rate <= 0)
			throw new IllegalArgumentException();
			
		synchronized(this)
		{
			if(isBusy(Thread.currentThread()) || 
					commandThread.factoryBkndMeasureInProgress())
				throw new InterfaceBusyException("Factory background measurement in progress");
		}
		
		// Used by the next startFactoryBknd* call.
		factoryBkndMeasureEventRate = rate;
	}
	
	/**
	 * Get factory background measurement listener notification rate;
	 * @return Number of successful events accumulated between listener 
	 * notifiations; defaults to 1.
	 */	
	public int getFactoryBkndMeasureEventRate()
	{
		return factoryBkndMeasureEventRate;
	}

	/**
	 * Get version info.
	 * @return VersionInfo object
	 */
	public VersionInfo version()
	{
		return parseVersion("Driver_v5.0.0.5");
	}

	// Parse a version string into a VersionInfo object
	private VersionInfo parseVersion(String vs)
	{
		// Any step may throw. Fields parsed before the failure keep their values and the rest stay
		// 0. For example, "a1.x" gives major 1, minor 0 and type "Alpha".
		String releaseType = "";
		int major = 0, minor = 0, patch = 0, build = 0;

		try
		{
			if(-1 != vs.indexOf('_'))
				vs = vs.substring(vs.lastIndexOf('_') + 1);

			vs = vs.toLowerCase(Locale.ENGLISH);

			// An empty string throws here, so every field keeps its default and releaseType stays
			// "".
			switch(vs.charAt(0)) // Get the release type
			{
			case 'a':
				releaseType = "Alpha";
				break;

			case 'b':
				releaseType = "Beta";
				break;

			case 'x':
				releaseType = "xDevelopment";
				break;

			// Any other first character, including a digit, counts as a release.
			default:
				releaseType = "vRelease";
				break;
			}

			String vs2 = vs;
			try
			{
				// A leading digit means there is no type letter to strip.
				Integer.parseInt(vs.substring(0, 1));
			}
			catch(NumberFormatException ex)
			{
				vs2 = vs.substring(1);
			}

			// A missing trailing field stays 0. For example, "5.1" gives 5.1.0.0.
			StringTokenizer tokenizer = new StringTokenizer(vs2, ".");	

			if(tokenizer.hasMoreTokens())
				major = Integer.parseInt(tokenizer.nextToken());

			if(tokenizer.hasMoreTokens())
				minor = Integer.parseInt(tokenizer.nextToken());

			if(tokenizer.hasMoreTokens())
				patch = Integer.parseInt(tokenizer.nextToken());

			if(tokenizer.hasMoreTokens())
			{
				try
				{
					// Only the build field has its own recovery: a non-numeric build, such as
					// "5.0.0.rc", becomes 9999 instead of ending the parse.
					build = Integer.parseInt(tokenizer.nextToken());	
				}
				catch(Exception ex)
				{
					build = 9999;
				}
			}
		}
		catch(Exception ex){}	// Return defaults if parse error occurs.

		return new VersionInfo(major, minor, patch, build, releaseType);
	}

	// Send a command to the tracker through the command thread
	// Throws if transaction is in progress.
    private Object [] sendCommand(Object [] command, boolean receiveResponse) throws TrackerException
    {
        // Check whether interface busy (transaction-in-progress flag or
        // exclusive access to some other thread)
        Object [] response = null;
        // The flag is claimed under the monitor, but the command runs outside it, so other threads
        // can still query busy() and wait() during a long command.
        synchronized(this)
        {
            // Check flag & set flag to indicate transaction in progress.
            if(transactionInProgress || (null != exclusiveOwner
                    && Thread.currentThread() != exclusiveOwner))
                throw new InterfaceBusyException(
                    "Transaction is progress or exclusive access");
            else
                transactionInProgress = true;
        }

        // With receiveResponse false, nothing is read and null is returned. That is why callers in
        // non-blocking mode test the response for null.
        try
        {
            // Send the request to the tracker through the command thread
            commandThread.SendCommand(command);

            // Wait for response if requested
            if(receiveResponse)
            {
                // Receive the response from the command thread
                response = commandThread.ReceiveResponse();
                
                // Throw tracker exceptions; other errors will be data null or 
                // some derived type of Exception.
                if(response[0] instanceof TrackerException)
                    throw (TrackerException)response[0]; 
            }
        }

        catch(IOException ex)
        {
        	// Every failure in this block ends up as a TrackerException so that the finally block
        	// below always releases the flag.
        	throw new TrackerException("IO Exception doing thread transaction");
        }
        catch(InterruptedException ex)
        {
        	throw new TrackerException("Interrupted exception doing thread transaction");
        }
        finally
        {
            // Clear transaction-in-progress flag &
            // notify waiting threads
            synchronized(this)
            {
    			// Must run on every path. notifyAll wakes setExclusiveAccess, which waits for this
    			// flag to clear.
    			transactionInProgress = false;
    	        notifyAll();
            }
        }
        
        // If we get here, transaction completed; return transaction status
        return response;
    }
	
	/**
	 * Claim exclusive access to the Tracker object for the calling
	 * (current) thread.
	 * @exception TrackerException Thrown if another thread or object
	 * client has already claimed exclusive access or the command thread
	 * is busy.
	 */
	public synchronized void setExclusiveAccess() throws TrackerException
	{
		// Wait for any in-progress transaction to complete.  The monitor
		// will be unlocked during the wait
		while(transactionInProgress)
		{
			// Interrupts are ignored and the wait resumes, so the call returns only after the
			// transaction ends.
			try {wait();} catch(InterruptedException ex) {};
		}
		
		if(null == exclusiveOwner && !commandThread.isBusy()) // Atomic check for busy or owned
		{
			// Claimed locally before the command is sent, so sendCommand's ownership check admits
			// this thread. The monitor is re-entered by the same thread.
			exclusiveOwner = Thread.currentThread(); // Available, claim it locally & remotely
			// Command 38 with true asks the driver for exclusive access as well. A driver error
			// propagates, and the local claim stays set.
			sendCommand(new Object [] {new Integer(38), new Boolean(true)}, true);
		}
		else // Owned or transaction in progress, throw busy
			throw new InterfaceBusyException(
				"Other thread has exclusive access or command thread busy");
	}
	
	/**
	 * Clear exclusive access to the Tracker object for the calling
	 * (current) thread.
	 * @exception TrackerException Thrown if another thread or object
	 * client has already claimed exclusive access.
	 */
	public synchronized void clearExclusiveAccess() throws TrackerException
	{
		// Only the current thread can give up exclusive access.
		if(null == exclusiveOwner || Thread.currentThread() == exclusiveOwner)
		{
			// Cleared before the release command is sent. Even if that command fails, this object
			// no longer records an owner.
			exclusiveOwner = null; // Only current thread can do this.
			sendCommand(new Object [] {new Integer(38), new Boolean(false)}, true); 
		}
		else
			throw new InterfaceBusyException("Another thread has exclusive access");
	}
	
	/**
	 * Test whether exclusive access has been claimed by any client thread.
	 * @return A boolean true value indicates a client thread has claimed
	 * exclusive access; false indicates no thread has.
	 */
	public synchronized boolean exclusiveAccessSet()
	{
		// Exclusive thread claimed via API:
		return null != exclusiveOwner;
	}
	
	/**
	 * Test whether current thread has exclusive access.
	 * @return A boolean true value indicates the current client thread has
	 * claimed exclusive access.
	 */
	public synchronized boolean exclusiveAccessForCurrentThread()
	{
		// False when no thread holds exclusive access.
		return Thread.currentThread() == exclusiveOwner;
	}
	
	/**
	 * Test whether there is an in-progress transaction, a busy command
	 * thread or exclusive access claimed by any thread.
	 * @return A boolean true indicates either a transaction
	 * in progress, a busy command thread or exclusive access claimed.
	 */
	public synchronized boolean busy()
	{
		// Null makes any exclusive claim, including one held by the caller, count as busy.
		return isBusy(null);
	}

	/**
	 * Test whether there is an in-progress transaction, non-transaction
	 * activity or another thread has claimed exclusive access. Clients
	 * can use this method to determine whether they should proceed w/a
	 * particular operation.
	 * @return A boolean true indicates another thread has exclusive access
	 * or either a transaction or a non-transaction activity is on-going.
	 */
	public synchronized boolean busyForCurrentThread()
	{
		// The caller's own exclusive claim does not count as busy here.
		return isBusy(Thread.currentThread());
	}
	
	/**
	 * Connect to tracker.
	 * @param host Host IP address, as text string, of tracker interface.
	 * @param userName Login user name
	 * @param password Login password
	 * @exception TrackerException Thrown for tracker busy condition, invalid arguments
	 * or other internal/hardware errors.
	 */
	public void connect(String host, String userName, String password) throws TrackerException
	{
		// Each argument is trimmed when not null. Null values are passed on to the driver
		// unchanged.
		if(null != host)
			host = host.trim();
		if(null != userName)
			userName = userName.trim();
		if(null != password)
			password = password.trim();
		
		// In non-blocking mode this returns once the command is queued. Results arrive through
		// listeners.
		sendCommand(new Object [] {new Integer(1),
				host, userName, password}, blocking);
	}

	/**
	 * Disconnect from tracker.
	 * @exception TrackerException Thrown for tracker busy condition or
	 * other TrackerExceptions.
	 */
	public void disconnect() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(2)},
				blocking);
	}

	/**
	 * Initialize tracker for search.  Equivalent to calling 
	 * initialize(true).
	 * @exception TrackerException Thrown for tracker busy condition, hardware errors
	 * or other internal tracker errors.
	 */
	public void initialize() throws TrackerException 
	{
		initialize(true);
	}

	/**
	 * Initialize tracker for search.
	 * @param db boolean If true, dashboard enabled during initialization
	 * @exception TrackerException Thrown for tracker busy condition, hardware errors
	 * or other internal tracker errors.
	 */
	public void initialize(boolean db) throws TrackerException
	{
		// db enables the dashboard. initialize() passes true.
		sendCommand(new Object [] {new Integer(268435459), new Boolean(db)},
				blocking);
	}	

	/**
	 * Initialize smart target for search.  Equivalent to calling 
	 * initializeSmart(true).
	 * @exception TrackerException Thrown for tracker busy condition, hardware errors
	 * or other internal tracker errors.
	 */	
	public void initializeSmart() throws TrackerException 
	{
		initializeSmart(true);
	}
	
	/**
	 * Initialize smart target for search.
	 * @exception TrackerException Thrown for tracker busy condition, hardware errors
	 * or other internal tracker errors.
	 */		
	public void initializeSmart(boolean db) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435520),
				new Boolean(db)}, blocking);
	}

	/**
	 * Toggle sight orientation.
	 * @exception TrackerException Thrown for tracker busy condition or
	 * implementation/hardware errors.
	 */
	public void toggleSightOrientation() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435460)},
				blocking);
	}

	/**
	 * Move Tracker to specified position/angle.
	 * @param p1 Zenith angle if polar moves, X position if Cartesian moves.
	 * @param p2 Azimuth angle if polar moves, Y position if Cartesian moves.
	 * @param p3 Radius if polar moves, Z position if Cartesian moves.
	 * @param polar boolean true for polar moves, false for Cartesian moves
	 * @exception TrackerException Thrown for tracker busy condition or
	 * implementation/hardware errors.
	 */
	public void move(double p1, double p2, double p3, boolean polar)
			throws TrackerException 
	{
		sendCommand(new Object [] {new Integer(268435461),
				new Double(p1), new Double(p2), new Double(p3), new Boolean(polar)},
				blocking);
	}

	/**
	 * Move Tracker to specified position/angle, w/optional steering.
	 * @param p1 Zenith angle if polar moves, X position if Cartesian moves.
	 * @param p2 Azimuth angle if polar moves, Y position if Cartesian moves.
	 * @param p3 Radius if polar moves, Z position if Cartesian moves.
	 * @param polar boolean true for polar moves, false for Cartesian moves
	 * @param steer boolean beam steering option for the move
	 * @exception TrackerException Thrown for tracker busy condition or
	 * implementation/hardware errors.
	 */
	public void move(double p1, double p2, double p3, boolean polar,
			boolean steer) throws TrackerException	
	{
		sendCommand(new Object [] {new Integer(268435461),
				new Double(p1), new Double(p2), new Double(p3), new Boolean(polar), new Boolean(steer)},
				blocking);
	}	
	
	/**
	 * Move to the "home" or "aim" position.
	 * @param aim boolean true moves tracker to aim position, false
	 * to home position.
	 * @exception TrackerException Thrown for tracker busy condition or
	 * implementation/hardware errors.
	 */
	public void home(boolean aim) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435462),
				new Boolean(aim)}, blocking);
	}
	
	/**
	 * Search for target.
	 * @param dist double If greater than or equal to zero R-search to dist; if less
	 * than zero spherical search to target using default parameters.
	 * @param mode int Specifies search mode.
	 * @exception TrackerException Thrown for tracker busy condition, search failure
	 * or implementation/hardware errors.
	 */
	public void search(double dist, int mode) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435468), new Double(dist), 
				new Integer(mode)}, blocking);
	}	

	/**
	 * Search for target to specified angles w/specified mode.
	 * @param zenith double Zenith position to search to if greater
	 * than or equal to zero; otherwise, specifies default zenith search.
	 * @param az double Azimuth position to search to if greater 
	 * than or equal to zero; otherwise, specifies default azimuth search.
	 * @param mode int The search mode to use.
	 * @exception TrackerException Thrown for tracker busy condition, search failure
	 * or implementation/hardware errors.
	 */
	public void search(double zenith, double az, int mode) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435468), new Double(zenith), 
				new Double(az), new Integer(mode)}, blocking);
	}
	
	/**
	 * Search for target to specified angles.
	 * @param zenith double Zenith position to search to if greater
	 * than or equal to zero; otherwise, specifies default zenith search.
	 * @param az double Azimuth position to search to if greater 
	 * than or equal to zero; otherwise, specifies default azimuth search.
	 * @exception TrackerException Thrown for tracker busy condition, search failure
	 * or implementation/hardware errors.
	 */
	public void search(double zenith, double az) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435468),
				new Double(zenith), new Double(az)}, blocking);
	}
	
	/**
	 * Search for target to specified distance.
	 * @param dist double If greater than or equal to zero R-search to dist; if less
	 * than zero spherical search to target using default parameters.
	 * @exception TrackerException Thrown for tracker busy condition, search failure
	 * or implementation/hardware errors.
	 */
	public void search(double dist) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435468),
				new Double(dist)}, blocking);
	}

	/**
	 * Change state of the motors.
	 * @param state boolean true motors are turned on, false motors turned off
	 * @exception TrackerException Thrown for tracker busy condition
	 * or implementation/hardware errors.
	 */
	public void changeMotorState(boolean state) throws TrackerException
	{
		// The state-change commands from here on always wait for the reply, whatever the blocking
		// mode, so driver errors surface as exceptions.
		sendCommand(new Object [] {new Integer(19), new Boolean(state)}, 
					true);
	}
	
	/**
	 * Change state of the tracking mode.
	 * @param state boolean true tracking is turned on, false tracking turned off
	 * @exception TrackerException Thrown for tracker busy condition
	 * or implementation/hardware errors.
	 */
	public void changeTrackingState(boolean state) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(20), new Boolean(state)}, 
			true);
	}

	/**
	 * Change distance measure mode
	 * @param mode DistanceMode specifies distance measure mode
	 * @exception TrackerException Thrown for tracker busy condition
	 * or implementation/hardware errors.
	 */
	public void changeDistanceMeasureMode(DistanceMode mode) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(21), mode}, 
			true);
	}
	
	/**
	 * Change the currently selected target type
	 * @param type TargetType specifies target type
	 * @exception TrackerException Thrown for tracker busy condition, target type not valid,
	 * implementation/hardware errors.
	 */
	public void changeTargetType(TargetType type) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(22), type}, 
			true);
	}

	/**
	 * Abort currently executing command.
	 */
	public void abort()
	{
		// Bypasses sendCommand and its busy checks, so abort can interrupt a transaction started
		// by another thread.
		commandThread.abort();
	}

	/**
	 *  Return the hardware sample rate (measurement event rate) in Hz.
	 * @return int Hardware sample rate in Hz.
	 */
	public int sampleRate() throws TrackerException
	{
		Object [] response = sendCommand(
				new Object [] {new Integer(56)}, true);
		// Throws NullPointerException if the driver sends back null data.
		return (Integer)response[0];
	}
	
	/**
	 * Start a point measurement.
	 * @param cfg MeasureCfg Specifies the measurement configuration (filter, start and 
	 * stop conditions).
	 * @exception TrackerException Thrown for measurement in progress. In any other condition,
	 * throws for hardware errors, internal tracker errors.
	 */
	public void startMeasurePoint(MeasureCfg cfg)
		throws TrackerException
	{
		// Throw for measure in progress
		if(commandThread.measureInProgress())
			throw new InterfaceBusyException("Measurement in progress");
		
		// The second element picks the data kind: 1 for point data, 0 for generic tag data (see
		// startMeasure). The stop and read methods check the same value.
		sendCommand(new Object [] {new Integer(10), new Integer(MeasureThread.POINT_MEASUREMENT),
				new Integer(this.measureEventRate), cfg},
				blocking);
	}

	/**
	 * Stop point measurement.
	 * @exception TrackerException Thrown if active measurement is not point measurement. In any other
	 * condition, throws for hardware errors, internal tracker errors.
	 */
	public void stopMeasurePoint()
		throws TrackerException
	{
		// Stopping when nothing is running is a no-op. Stopping the other kind throws
		// MeasureTypeException.
		if(!commandThread.measureInProgress()) 	// Do nothing; measurement already stopped.
			return;

		if(!commandThread.measureInProgress(MeasureThread.POINT_MEASUREMENT))		// Throw for wrong measure type (wrong mode,
			throw new MeasureTypeException();		// wrong data type, etc.)
		
		sendCommand(new Object [] {new Integer(11), new Integer(MeasureThread.POINT_MEASUREMENT)},
				blocking);
	}

	/**
	 * Retrieve point data from measurement stream.
	 * @param pts int Number of points to retrieve
	 * @return MeasurePointData [] Array containing <= pts points.
	 * @exception TrackerException Thrown on no data available/timeout, no measurement in progress.
	 */
	public MeasurePointData [] readMeasurePointData(int pts)
		throws TrackerException
	{
		// A read is refused unless a point measurement is running. In non-blocking mode it also
		// needs at least pts records already buffered, so it never waits.
		MeasurePointData [] data = null;
		
		// Test for measurement in prog and point measurement before reading.
		if(!commandThread.measureInProgress(MeasureThread.POINT_MEASUREMENT)
			|| (!blocking && commandThread.measureRecordsAvailable() < pts))
			throw new NoDataAvailableException();	

		try
		{
			data = commandThread.readMeasurePointData(pts);
		}
		catch(IOException ex)
		{
			// An I/O failure while reading, such as a timeout in blocking mode, is reported as
			// having no data.
			throw new NoDataAvailableException();
		}
		
		return data;
	}
	
	/**
	 * Test measurement in progress
	 * @return boolean Returns true if measurement in progress
	 * @exception TrackerException
	 */
	public boolean measureInProgress() throws TrackerException
	{
		return commandThread.measureInProgress();
	}

	/**
	 * Retrieve point data from measurement stream.
	 * @return MeasurePointData Measurement data.
	 * @exception TrackerException Thrown on no data available/timeout, no measurement in progress.
	 */
	public MeasurePointData readMeasurePointData()
		throws TrackerException
	{
		// readMeasurePointData(1) returns data or throws, so reading element 0 relies on at least
		// one element coming back.
		return this.readMeasurePointData(1)[0];
	}	

	/**
	 * Start a background point measurement.
	 * @param measureCfg MeasureCfg Specifies the measurement configuration (filter, start and 
	 * stop conditions)
	 * @exception TrackerException Throws when a background measurement is already
	 * active. Throws for other conditions, including trigger/filter invalid, hardware or internal 
	 * tracker errors.
	 */
	public void startBkndMeasurePoint(MeasureCfg measureCfg)
		throws TrackerException
	{
		if(commandThread.bkndMeasureInProgress())
			throw new InterfaceBusyException("Background measurement in progress");

		// Same layout as the foreground start: command 13 with kind 1 for point data, then the
		// rate and the configuration.
		sendCommand(new Object [] {new Integer(13),
				new Integer(MeasureThread.POINT_MEASUREMENT), new Integer(this.bkndMeasureEventRate), measureCfg}, 
				blocking);
			
	}

	/**
	 * Stop point background measurement.
	 * @exception TrackerException Thrown if active background measurement is not 
	 * point measurement. In any other condition, throws for hardware errors,
	 * internal tracker errors.
	 */
	public void stopBkndMeasurePoint()
		throws TrackerException
	{
		if(!commandThread.bkndMeasureInProgress())	// Do nothing; measurement already stopped.
			return;

		if(!commandThread.bkndMeasureInProgress(MeasureThread.POINT_MEASUREMENT)) // Throw for wrong measure type (wrong mode,
			throw new MeasureTypeException();		// wrong data type, etc.)
		
		sendCommand(new Object []{new Integer(14), new Integer(MeasureThread.POINT_MEASUREMENT)}, 
			blocking);	
	}

	/**
	 * Retrieve point data from background measurement stream.
	 * @param pts int Number of points to retrieve
	 * @return MeasurePointData [] Array containing <= pts points.
	 * @exception TrackerException Thrown on no data available/timeout, no background 
	 * measurement in progress.
	 */
	public MeasurePointData [] readBkndMeasurePointData(int pts)
		throws TrackerException
	{
		MeasurePointData [] data = null;
		
		// Test for background measurement in prog and point measurement
		// before reading.
		if(!commandThread.bkndMeasureInProgress(MeasureThread.POINT_MEASUREMENT)
			|| (!this.bkndMeasureBlocking 
				&& commandThread.bkndMeasureRecordsAvailable() < pts))
				throw new NoDataAvailableException();
					
		try
		{
			data = commandThread.readBkndMeasurePointData(pts);
		}
		catch(IOException ex)
		{
			throw new NoDataAvailableException();
		}
		
		return data;
	}

	/**
	 * Retrieve point data from background measurement stream.
	 * @return MeasurePointData Point data.
	 * @exception TrackerException Thrown on no data available/timeout, no background 
	 * measurement in progress.
	 */
	public MeasurePointData readBkndMeasurePointData()
		throws TrackerException
	{
		return this.readBkndMeasurePointData(1)[0];
	}
	
	/**
	 * Test background measurement in progress
	 * @return boolean Returns true if background measurement in progress
	 * @exception TrackerException
	 */
	public boolean bkndMeasureInProgress() throws TrackerException
	{
		return commandThread.bkndMeasureInProgress();
	}
	
	/**
	 * Start asynchronous data retrieval.
	 * @exception TrackerException Thrown for async data retrieval in progress. In any 
	 * other condition, throws for hardware errors, internal tracker errors.
	 */
	public void startAsync() throws TrackerException
	{
		// Throw for async already running
		if(commandThread.asyncRunning())
			throw new AsyncAlreadyStartedException();
		
		// Always waits for the reply, so a failure to start is reported to the caller.
		sendCommand(new Object [] {new Integer(15)},
				true);
	}

	/**
	 * Stop asynchronous transfer.  If transfer was not previously
	 * started this method will just return; no exception will be
	 * thrown!
	 * @exception TrackerException Thrown for only hardware errors or
	 * internal tracker errors.
	 */
	public void stopAsync() throws TrackerException
	{
		// Stopping when async is not running returns silently. Callers cannot tell that apart from
		// a successful stop.
		if(!commandThread.asyncRunning()) 	// Do nothing; async already stopped.
			return;

		sendCommand(new Object [] {new Integer(16)},
			true);
	}
	
	/**
	 * Test asynchronous measurement in progress
	 * @return boolean Returns true if asynch in progress
	 * @exception TrackerException
	 */
	public boolean asyncStarted() throws TrackerException
	{
		return commandThread.asyncRunning();
	}
	
	/**
	 * Retrieve diagnostic events from within the tracker's memory.
	 * @return Diagnostic [] Array of available records; null if no response.
	 */
	public Diagnostic [] diagnosticHistory() throws TrackerException
	{
		// With blocking off this returns null. The records are then fetched later with
		// readBufferedDiagnosticHistory.
		Object [] response = sendCommand(new Object [] {
			new Integer(35)}, 
			blocking);	

		// Return results.
		return (null != response) ? (Diagnostic [])response[0] : null;
	}

	/**
	 * Retrieve diagnostic events from within the API's history buffer.
	 * @return Diagnostic [] Array size = actual number of
	 * available records.
	 * @exception TrackerException Thrown if no records are available.
	 */
	public Diagnostic [] readBufferedDiagnosticHistory() throws TrackerException
	{
		Object [] response;
		
		try
		{
			// Takes the buffered reply to command 35, normally left by a non-blocking
			// diagnosticHistory call.
			response = commandThread.ReceiveSpecificResponse(35);

			// A missing reply and a driver error reply are both reported as having no data.
			if(null == response || response[0] instanceof java.lang.Exception)
				throw new NoDataAvailableException();
		}
		catch(IOException ex) // (Likely caused by a timeout)
		{
			throw new TrackerException("IO Exception reading diagnostic history");
		}

		// Return results.
		return (Diagnostic [])response[0];
	}
	
	/**
	 * Retrieve status events from within the tracker's memory.
	 * @return Status [] Array of available records; null if no response.
	 */
	public Status [] statusHistory() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {
			new Integer(37)}, 
			blocking);	

		// Return results.
		return (null != response) ? (Status [])response[0] : null;
	}

	/**
	 * Retrieve status events from within the API's history buffer.
	 * @return Status [] Array size = actual number of
	 * available records.
	 * @exception TrackerException Thrown if no records are available.
	 */
	public Status [] readBufferedStatusHistory() throws TrackerException
	{
		Object [] response;
		
		try
		{
			// Takes the buffered reply to command 37, from a non-blocking statusHistory call.
			response = commandThread.ReceiveSpecificResponse(37);

			if(null == response || response[0] instanceof java.lang.Exception)
				throw new NoDataAvailableException();
		}
		catch(IOException ex)
		{
			throw new TrackerException("IO Exception reading status history");
		}

		// Return results.
		return (Status [])response[0];
	}	
	
	/**
	 * Retrieve alarm events from within the tracker's memory.
	 * @return Alarm [] Array of available records; null if no response.
	 */
	public Alarm [] alarmHistory() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {
			new Integer(36)}, 
			blocking);	

		// Return results.
		return (null != response) ? (Alarm [])response[0] : null;
	}

	/**
	 * Retrieve alarm events from within the API's history buffer.
	 * @return Alarm [] Array size = actual number of
	 * available records.
	 * @exception TrackerException Thrown if no records are available.
	 */
	public Alarm [] readBufferedAlarmHistory() throws TrackerException
	{
		Object [] response;
		
		try
		{
			// Takes the buffered reply to command 36, from a non-blocking alarmHistory call.
			response = commandThread.ReceiveSpecificResponse(36);

			if(null == response || response[0] instanceof java.lang.Exception)
				throw new NoDataAvailableException();
		}
		catch(IOException ex)
		{
			throw new TrackerException("IO Exception reading alarm history");
		}

		// Return results.
		return (Alarm [])response[0];
	}	

	/**
	 * Get connection status
	 * @return boolean true, tracker is connected, false not connected
	 * @exception TrackerException Only for tracker busy condition or errors from driver 
	 * implementation/hardware
	 */
	public boolean connected() throws TrackerException	
	{
		// The status queries from here on always wait for the reply. The null check below can only
		// fail if the driver returns a null response.
		Object [] response = sendCommand(new Object [] {new Integer(24)},
				true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}
	
	/**
	 * Get target presence status
	 * @return boolean true, target is present, false, target not present
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 * 
	 */
	public boolean targetPresent() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(25)},
				true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}
	
	/**
	 * Get target location status, does it yield valid position.
	 * @return boolean true, target location is valid, false, target location not valid
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 * 
	 */
	public boolean targetLocationValid() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(26)},
				true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}

	/**
	 * Get motors on/off status
	 * @return boolean true, motors are on, false, motors are off
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public boolean motorsOn() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(27)},
				true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}

	/**
	 * Get tracker initialization status
	 *  Equivalent to calling initialized(true)
	 * @return boolean true, tracker is initialized, false tracker not initialized
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public boolean initialized() throws TrackerException
	{
		return initialized(true);
	}

	/**
	 * Get tracker initialization status
	 * @param db boolean Indicates whether or not dashboard enabled.
	 * @return boolean true, tracker is initialized, false tracker not initialized
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */	
	public boolean initialized(boolean db) throws TrackerException
	{
		Object [] response =sendCommand(new Object [] 
			{new Integer(52),
			new Boolean(db)}, true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}	
	
	/**
	 * Get tracking status
	 * @return boolean true, tracking, false, not tracking.
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public boolean trackingOn() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(28)},
				true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}

	/**
	 * Get ADM capable status
	 * @return boolean true, tracker is capable of ADMs, false tracker has no ADM capability
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 * 
	 */
	public boolean admCapable() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(29)},
				true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}

	/**
	 * Indicates whether the tracker is capable of ADM measurements only.
	 * @return boolean True indicates that the tracker is capable of ADM measurements 
	 * only.
	 */
	public boolean admOnlyCapable()
	{
		// Answered by the driver directly, with no command transaction or busy check.
		return trackerInterface.admOnlyCapable();
	}
	
	/**
	 * Get interferometer capable status
	 * @return boolean true, tracker capable of IFM, false, no IFM capability
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public boolean interferometerCapable() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(30)},
				true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}

	/**
	 * Get level capable status
	 * @return boolean true, tracker capable of level measurement, false, no level capability
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public boolean levelCapable() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(51)},
				true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}

	/**
	 * Get distance measure mode
	 * @return DistanceMode Current distance measure mode
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public DistanceMode distanceMeasureMode() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(39)},
				true);

		if(null != response)
			return (DistanceMode)response[0];
		else
			throw new NoDataAvailableException();
	}
	
	/**
	 * Get current target type
	 * @return TargetType Current target type
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public TargetType targetType() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(40)},
				true);

		if(null != response)
			return (TargetType)response[0];
		else
			throw new NoDataAvailableException();
	}

	/** 
	 * Get backsight orientation status
	 * @return boolean true=backsight is active, false otherwise.
	 * @exception TrackerException Only for tracker busy condition
	 * or errors from driver implementation/hardware
	 */
	public boolean backsightOrientation() throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {new Integer(50)},
				true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();
	}
	
	/**
	 * Get tracker level data.
	 * @return LevelData Level data; null if no response
	 */		
	public LevelData measureLevel() throws TrackerException
	{
		// With blocking off this returns null. The result is then fetched with readBufferedLevel.
		Object [] response = sendCommand(
			new Object [] {new Integer(268435473)},
			blocking);

		// Return results.
		return (null != response) ? (LevelData)response[0] : null;
	}

	/**
	 * Get buffered tracker level data.
	 * @return LevelData Level data.
	 * @exception TrackerException Thrown if no data is available.
	 */	
	public LevelData readBufferedLevel() throws TrackerException
	{
		Object [] response;
		
		try
		{
			response = commandThread.ReceiveSpecificResponse(268435473);

			if(null == response || response[0] instanceof java.lang.Exception)
				throw new NoDataAvailableException();
		}
		catch(IOException ex)
		{
			throw new TrackerException("IO Exception reading buffered level data");
		}

		// Return results.
		return (LevelData)response[0];
	}
	
	/**
	 * Get material temperature data.
	 * @return MaterialTemperatureData Material temperature data; null if no response
	 */	
	public MaterialTemperatureData measureMaterialTemperature() throws TrackerException
	{
		// With blocking off this returns null. The result is then fetched with
		// readBufferedMaterialTemperature.
		Object [] response = sendCommand(
				new Object [] {new Integer(18)},
				blocking);

		// Return results.
		return (null != response) ? (MaterialTemperatureData)response[0] : null;
	}
	
	/**
	 * Get buffered material temperature data
	 * @return MaterialTemperatureData Material temperature data.
	 * @exception TrackerException Thrown if no data is available.
	 */	
	public MaterialTemperatureData readBufferedMaterialTemperature() throws TrackerException
	{
		Object [] response;
		
		try
		{
			response = commandThread.ReceiveSpecificResponse(18);

			if(null == response || response[0] instanceof java.lang.Exception)
				throw new NoDataAvailableException();
		}
		catch(IOException ex)
		{
			throw new TrackerException("IO Exception reading buffered material temperature.");
		}

		// Return results.
		return (MaterialTemperatureData)response[0];
	}
		
	/**
	 * Get list of available Applications on the tracker
	 * @return String [] Array of names of available Applications
	 * @exception TrackerException Thrown for no data available and/or
	 * internal tracker errors
	 */
	public String [] availableApplications() throws TrackerException
	{
		return commandThread.availableApplications();
	}

	/**
	 * Start new Application; in blocking mode returns when application 
	 * stable.
	 * @param name String name of Application to start.
	 * @param commandLine String parameters to pass to Application.
	 * @exception TrackerException Thrown on internal and tracker errors.
	 */
	public void startApplicationFrame(String name, String commandLine)
		throws TrackerException
	{
		startApplicationFrame(name, commandLine, false, this.blocking);
	}

	/**
	 * Same as startApplicationFrame(name, commandLine) but sets the new 
	 * frame to be always on top of other frames.
	 * @param name String name of Application to start.
	 * @param commandLine String parameters to pass to Application.
	 * @exception TrackerException Thrown on internal and tracker errors.
	 */
	public void startApplicationFrameAlwaysOnTop(String name, String commandLine)
		throws TrackerException
	{
		startApplicationFrame(name, commandLine, true, this.blocking);
	}
	
	/**
	 * The blocking parameter shadows the field. The no-UI compensation runs pass true so that they
	 * get the TrackerApp back even when the object is in non-blocking mode.
	 */
	private void startApplicationFrame(String name, String commandLine, 
			boolean isAlwaysOnTop, boolean blocking)
			throws TrackerException
	{
		// Passes this Tracker to the application. response[0] is expected to be the started
		// TrackerApp.
		Object [] response = sendCommand(new Object [] {new Integer(23),
				name, commandLine, this, new Boolean(isAlwaysOnTop)}, blocking);

		// Without a response there is no TrackerApp. trackerApp and appStartTime then keep their
		// previous values.
		if(blocking && null != response)
		{
			// Keep the application only for no-UI compensation runs
			if (name.equalsIgnoreCase("compit") && (
					commandLine.equalsIgnoreCase(selfCompArgs) ||
					commandLine.startsWith(quickCompArgs) ||
					commandLine.startsWith(aacArgs))) {
				// Kept so that waitForAppExit and waitAndAbortApp can reach this run later. Any
				// other application clears the field.
				trackerApp = (TrackerApp)response[0];
				// Seconds since the epoch. waitAndAbortApp measures its 10-second grace period
				// from this value.
				appStartTime = System.currentTimeMillis() / 1000;
			} else {
				trackerApp = null;
			}
			
			// Blocks until the command thread reports the application stable.
			commandThread.waitUntilApplicationStable((TrackerApp)response[0]);
		}
	}
	
	/**
	 * Start new Application.
	 * @param name String name of Application to start.
	 * @param commandLine String parameters to pass to Application.
	 * @param parent JFrame parent.
	 * @param title JComponent title pane.
	 * @param helpStringID int Help string resource ID.
	 * @exception TrackerException Thrown for no data available and/or
	 * internal/tracker errors
	 */
	public void startApplication(String name, String commandLine,
			JFrame parent, JComponent title, int helpStringID) 
	throws TrackerException
	{
		// Same command code as startApplicationFrame, but the argument layout differs. The UI
		// parent, title and help ID replace the always-on-top flag.
		Object [] response = sendCommand(new Object [] {new Integer(23),
				name, commandLine, this, parent, title, new Integer(helpStringID)}, 
				this.blocking);
		
		if(this.blocking && null != response)
			commandThread.waitUntilApplicationStable((TrackerApp)response[0]);
	}

	/**
	 * Modify an existing Application's start parameters.
	 * @param name String Name of the previously started Application
	 * @param commandLine String New command line parameters.
	 * @exception TrackerException Thrown for application not found, application does
	 * not support reconfiguring, or other internal/hardware errors
	 */
	public void modifyApplication(String name, String commandLine)
		throws TrackerException
	{
		commandThread.modifyApplication(name, commandLine);
	}

	/**
	 * Stop Application frame.  Equivalent to stopApplication(name).
	 * @param name String Name for frame to stop.
	 * @exception TrackerException Throws for IO Exception (likely a timeout).
	 */
	public void stopApplicationFrame(String name) throws TrackerException
	{
		stopApplication(name);
	}

	/**
	 * Stop Application.
	 * Equivalent to stopApplication(apptype, true).
	 *  
	 * @param appType String Specifies the application type.
	 * 
	 * @exception TrackerException Throws for IO Exception (likely a timeout).
	 */	
	public void stopApplication(String appType) throws TrackerException
	{
		stopApplication(appType, true);
	}

	/**
	 * Get a list of started Applications on the tracker
	 * @return String [] Array of started Application names
	 * @exception TrackerException Thrown for data not available, driver internal errors, or 
	 * tracker errors.
	 */
	public String [] startedApplications() throws TrackerException
	{
		return commandThread.startedApplications();
	}

	/**
	 * Add a command complete event listener.
	 * @param listener CommandCompleteListener Listener interface to add.
	 */
	public void addCommandCompleteListener(CommandCompleteListener listener)
	{
		commandThread.addCommandCompleteListener(listener);
	}

	/**
	 * Remove a command complete listener.
	 * @param listener CommandCompleteListener Listener interface to remove.
	 */
	public void removeCommandCompleteListener(CommandCompleteListener listener)
	{
		commandThread.removeCommandCompleteListener(listener);
	}

	/**
	 * Add a connect event listener.
	 * @param listener ConnectListener Listener interface to add.
	 */
	public void addConnectListener(ConnectListener listener)
	{
		commandThread.addConnectListener(listener);
	}

	/**
	 * Remove a connect listener.
	 * @param listener ConnectListener Listener interface to remove.
	 */
	public void removeConnectListener(ConnectListener listener)
	{
		commandThread.removeConnectListener(listener);
	}

	/**
	 * Add a measurement event listener.
	 * @param listener MeasureDataListener Listener interface to add.
	 */
	public synchronized void addMeasureDataListener(MeasureDataListener listener)
	{
		commandThread.addMeasureDataListener(listener);
	}

	/**
	 * Remove a measurement event listener.
	 * @param listener MeasureDataListener Listener interface to remove.
	 */
	public synchronized void removeMeasureDataListener(MeasureDataListener listener)
	{
		commandThread.removeMeasureDataListener(listener);
	}

	/**
	 * Add a background measurement event listener.
	 * @param listener BkndMeasureDataListener Listener interface to add.
	 */
	public synchronized void addBkndMeasureDataListener(BkndMeasureDataListener listener)
	{
		commandThread.addBkndMeasureDataListener(listener);
	}

	/**
	 * Remove a background measurement event listener.
	 * @param listener BkndMeasureDataListener Listener interface to remove.
	 */
	public synchronized void removeBkndMeasureDataListener(BkndMeasureDataListener listener)
	{
		commandThread.removeBkndMeasureDataListener(listener);
	}
	
	/**
	 * Add a factory background measurement event listener.
	 * @param listener FactoryBkndMeasureDataListener Listener interface to add.
	 */
	public synchronized void addFactoryBkndMeasureDataListener(FactoryBkndMeasureDataListener listener)
	{
		commandThread.addFactoryBkndMeasureDataListener(listener);
	}

	/**
	 * Remove a factory background measurement event listener.
	 * @param listener FactoryBkndMeasureDataListener Listener interface to remove.
	 */
	public synchronized void removeFactoryBkndMeasureDataListener(FactoryBkndMeasureDataListener listener)
	{
		commandThread.removeFactoryBkndMeasureDataListener(listener);
	}
	
	/**
	 * Add a diagnostic event listener.
	 * @param listener DiagnosticListener Listener interface to add.
	 */
	public synchronized void addDiagnosticListener(DiagnosticListener listener)
	{
		commandThread.addDiagnosticListener(listener);
	}

	/**
	 * Remove a diagnostic event listener.
	 * @param listener DiagnosticListener Listener interface to remove.
	 */
	public synchronized void removeDiagnosticListener(DiagnosticListener listener)
	{
		commandThread.removeDiagnosticListener(listener);
	}
	
	/**
	 * Add a status record event listener.
	 * @param listener StatusListener Listener interface to add.
	 */
	public synchronized void addStatusListener(StatusListener listener)
	{
		commandThread.addStatusListener(listener);
	}

	/**
	 * Remove a status event listener.
	 * @param listener StatusListener Listener interface to remove.
	 */
	public synchronized void removeStatusListener(StatusListener listener)
	{
		commandThread.removeStatusListener(listener);
	}

	/**
	 * Add an alarm event listener.
	 * @param listener AlarmListener Listener interface to add.
	 */
	public synchronized void addAlarmListener(AlarmListener listener)
	{
		commandThread.addAlarmListener(listener);
	}

	/**
	 * Remove an alarm event listener.
	 * @param listener AlarmListener Listener interface to remove.
	 */
	public synchronized void removeAlarmListener(AlarmListener listener)
	{
		commandThread.removeAlarmListener(listener);
	}
	
	/**
	 * Add a change event listener.
	 * @param listener ChangeListener Listener interface to add.
	 */
	public synchronized void addChangeListener(ChangeListener listener)
	{
		commandThread.addChangeListener(listener);
	}

	/**
	 * Remove a change event listener.
	 * @param listener ChangeListener Listener interface to remove.
	 */
	public synchronized void removeChangeListener(ChangeListener listener)
	{
		commandThread.removeChangeListener(listener);
	}

	/**
	 * Add a busy status event listener.
	 * @param listener BusyListener Listener interface to add.
	 */
	public synchronized void addBusyListener(BusyListener listener)
	{
		commandThread.addBusyListener(listener);
	}

	/**
	 * Remove a busy status event listener.
	 * @param listener BusyListener Listener interface to remove.
	 */
	public synchronized void removeBusyListener(BusyListener listener)
	{
		commandThread.removeBusyListener(listener);
	}

	/**
	 * Add an application state event listener.
	 * @param listener ApplicationListener Listener interface to add.
	 */
	public synchronized void addApplicationListener(ApplicationListener listener)
	{
		commandThread.addApplicationListener(listener);
	}

	/**
	 * Remove an application state event listener.
	 * @param listener ApplicationListener Listener interface to remove.
	 */
	public synchronized void removeApplicationListener(ApplicationListener listener)
	{
		commandThread.removeApplicationListener(listener);
	}

	/**
	 * Send a command to the tracker.
	 * @param cmd String Command text
	 * @param timeout int Timeout value
	 * @exception TrackerException Throws when timeout occurs or internal errors
	 */
	public void command(String cmd, int timeout) throws TrackerException
	{
		// The timeout is passed through to the driver unchanged. This method does not interpret
		// it.
		sendCommand(new Object [] {new Integer(268435465), cmd, 
				new Integer(timeout)}, blocking);
	}
	
	/**
	 * Perform write operation of one time data entries.
	 * @param tags DataTag [] Specifies data tags to be written.
	 * @param values Object [] An array of values to be written to specified tags.
	 * @exception TrackerException Thrown for tracker busy condition, data size error,
	 * tag name error or implementation/hardware errors.
	 */
	public void writeOneTimeData(DataTag [] tags, Object [] values )
		throws TrackerException
	{
		// Tags and values are paired by index. A mismatch is rejected before anything is sent.
		// Null arrays throw NullPointerException here.
		if(tags.length != values.length)
			throw new IllegalArgumentException("Tag list and data list must be same size.");

		sendCommand(new Object [] {new Integer(7),
			tags, values}, blocking);
	}
	
	/**
	 * Perform read operation and return tag values
	 * @param tags DataTag [] Specifies data tags to be read
	 * @return Object [] Array containing tag values
	 * @exception TrackerException Thrown for tracker busy condition, data size error,
	 * tag name error or implementation/hardware errors.
	 */
	public Object [] readOneTimeData(DataTag [] tags)
		throws TrackerException
	{
		Object [] response = sendCommand(new Object [] {
			new Integer(8), tags}, 
			blocking);	

		// Return results.
		return (null != response) ? (Object [])response[0] : null;
	}

	/**
	 * Retrieve one time data entries from within the  
	 * API's history buffer.
	 * @return Object [] Tag values
	 */
	public Object [] readBufferedOneTimeData(DataTag [] tags) throws TrackerException
	{
		Object [] response;
		
		try
		{
			// Takes the buffered reply to command 8. The tags argument is not used; the reply
			// holds the tags of the earlier request.
			response = commandThread.ReceiveSpecificResponse(8);

			if(null == response || response[0] instanceof java.lang.Exception)
				throw new NoDataAvailableException();
		}
		catch(IOException ex) // (Likely caused by a timeout)
		{
			throw new TrackerException("IO Exception reading buffered one time  data");
		}

		// Return results.
		return (Object [])response[0];
	}
	
	/**
	 * Start a generic measure.
	 * @param cfg MeasureCfg Specifies the measurement configuration (filter, start and 
	 * stop conditions).
	 * @param tags [] DataTag Specifies the measurement elements to be returned when this
	 * measurement is running.
	 * @exception TrackerException Thrown for measurement in progress or 
	 * implementation/hardware errors.
	 */
	public void startMeasure(MeasureCfg cfg, DataTag [] tags)
		throws TrackerException
	{
		// Throw for measure in progress
		if(commandThread.measureInProgress())
			throw new InterfaceBusyException("Measurement in progress");
		
		// Kind 0 marks generic tag data. Only stopMeasure and readMeasureData, not the point
		// variants, accept it.
		sendCommand(new Object [] {new Integer(10), new Integer(MeasureThread.GENERAL_MEASUREMENT),
				new Integer(this.measureEventRate), cfg, tags},
				blocking);
	}

	/**
	 * Stop generic measurement.
	 * @exception TrackerException Thrown when attempting to stop a non-generic 
	 * measure. In any other condition, throws for hardware errors, internal tracker errors.
	 */
	public void stopMeasure()
		throws TrackerException
	{
		if(!commandThread.measureInProgress()) 	// Do nothing; measurement already stopped.
			return;

		if(!commandThread.measureInProgress(MeasureThread.GENERAL_MEASUREMENT))		// Throw for wrong measure type (wrong mode,
			throw new MeasureTypeException();		// wrong data type, etc.)
		
		sendCommand(new Object [] {new Integer(11), new Integer(MeasureThread.GENERAL_MEASUREMENT)},
				blocking);
	}
	
	/**
	 * Retrieve data from measurement stream.
	 * @param pts int Number of points to retrieve
	 * @return MeasureData [] Array containing <= pts data.
	 * @exception TrackerException Thrown on no data available/timeout, no measurement in progress.
	 */
	public MeasureData [] readMeasureData(int pts)
		throws TrackerException
	{
		MeasureData [] data = null;
		
		// Test for generic measurement in prog before reading.
		if(!commandThread.measureInProgress(MeasureThread.GENERAL_MEASUREMENT)
			|| (!blocking && commandThread.measureRecordsAvailable() < pts))
			throw new NoDataAvailableException();	

		try
		{
			data = commandThread.readMeasureData(pts);
		}
		catch(IOException ex)
		{
			throw new NoDataAvailableException();
		}
		
		return data;
	}

	/**
	 * Start generic background measurement.
	 * @param cfg MeasureCfg Specifies the measurement configuration (filter, 
	 * sample trigger)
	 * @param tags DataTag [] Specifies the list of elements to be returned by
	 * the background measurement.
	 * @exception TrackerException Thrown for background measurement already in progress
	 * or implementation/hardware errors.
	 */
	public void startBkndMeasure(MeasureCfg cfg, DataTag [] tags)
		throws TrackerException
	{
		if(commandThread.bkndMeasureInProgress())
			throw new InterfaceBusyException("Background measurement in progress");

		sendCommand(new Object [] {new Integer(13),
				new Integer(MeasureThread.GENERAL_MEASUREMENT), new Integer(this.bkndMeasureEventRate), cfg, tags}, 
				blocking);
			
	}
	
	/**
	 * Stop generic background measurement.
	 * @exception TrackerException Thrown if active background measurement is not
	 * a generic measurement. In any other condition, throws for hardware errors,
	 * internal tracker errors.
	 */
	public void stopBkndMeasure()
		throws TrackerException
	{
		if(!commandThread.bkndMeasureInProgress())	// Do nothing; measurement already stopped.
			return;

		if(!commandThread.bkndMeasureInProgress(MeasureThread.GENERAL_MEASUREMENT)) // Throw for wrong measure type (wrong mode,
			throw new MeasureTypeException();		// wrong data type, etc.)
		
		sendCommand(new Object []{new Integer(14), new Integer(MeasureThread.GENERAL_MEASUREMENT)}, 
			blocking);	
	}
	
	/**
	 * Retrieve data from background measurement stream.
	 * @param pts int Number of points to retrieve
	 * @return MeasureData [] Array containing <= pts data.
	 * @exception TrackerException Thrown on no data available/timeout, no background 
	 * measurement in progress.
	 */
	public MeasureData [] readBkndMeasureData(int pts)
		throws TrackerException
	{
		MeasureData [] data = null;
		
		// Test for generic background measurement in prog before reading.
		if(!commandThread.bkndMeasureInProgress(MeasureThread.GENERAL_MEASUREMENT)
			|| (!this.bkndMeasureBlocking 
				&& commandThread.bkndMeasureRecordsAvailable() < pts))
				throw new NoDataAvailableException();
					
		try
		{
			data = commandThread.readBkndMeasureData(pts);
		}
		catch(IOException ex)
		{
			throw new NoDataAvailableException();
		}
		
		return data;
	}

	/**
	 * Start factory background point measurement.
	 * @param cfg MeasureCfg Specifies the measurement configuration (filter, start and 
	 * stop conditions).
	 * @exception TrackerException Thrown for measurement in progress. In any other condition,
	 * throws for hardware errors, internal tracker errors.
	 */
	public void startFactoryBkndMeasurePoint(MeasureCfg cfg)
		throws TrackerException
	{
		// Throw for measure in progress
		if(commandThread.factoryBkndMeasureInProgress())
			throw new InterfaceBusyException("Factory background measurement in progress");
		
		// Command 62 starts the factory background stream; kind 1 is point data, as in the other
		// start commands.
		sendCommand(new Object [] {new Integer(62), 
			new Integer(MeasureThread.POINT_MEASUREMENT), new Integer(this.factoryBkndMeasureEventRate), cfg},
			blocking);
	}

	/**
	 * Stop factory background point measurement.
	 * @exception TrackerException Thrown if active factory background measurement is not a factory 
	 * point measurement. In any other condition throws for hardware errors, internal tracker errors.
	 */
	public void stopFactoryBkndMeasurePoint()
		throws TrackerException
	{
		if(!commandThread.factoryBkndMeasureInProgress()) 	// Do nothing; measurement already stopped.
			return;

		if(!commandThread.factoryBkndMeasureInProgress(MeasureThread.POINT_MEASUREMENT))		// Throw for wrong measure type (wrong mode,
			throw new MeasureTypeException();		// wrong data type, etc.)
		
		sendCommand(new Object [] {new Integer(63), new Integer(MeasureThread.POINT_MEASUREMENT)},
				blocking);
	}

	/**
	 * Retrieve point data from factory background measurement stream.
	 * @param pts int Number of points to retrieve
	 * @return MeasurePointData [] Array containing <= pts points.
	 * @exception TrackerException Thrown on no data available/timeout, no measurement in progress.
	 */
	public MeasurePointData [] readFactoryBkndMeasurePointData(int pts)
		throws TrackerException
	{
		MeasurePointData [] data = null;
		
		// Test for measurement in prog and point measurement before reading.
		if(!commandThread.factoryBkndMeasureInProgress(MeasureThread.POINT_MEASUREMENT)
			|| (!this.factoryBkndMeasureBlocking 
				&& commandThread.factoryBkndMeasureRecordsAvailable() < pts))
			throw new NoDataAvailableException();	

		try
		{
			data = commandThread.readFactoryBkndMeasurePointData(pts);
		}
		catch(IOException ex)
		{
			throw new NoDataAvailableException();
		}
		
		return data;
	}	

	/**
	 * Retrieve point data from factory background measurement stream.
	 * @return MeasurePointData Factory point data.
	 * @exception TrackerException Thrown on no data available/timeout, no measurement in progress.
	 */
	public MeasurePointData readFactoryBkndMeasurePointData()
		throws TrackerException
	{
		return readFactoryBkndMeasurePointData(1)[0];
	}
	
	/**
	 * Test factory background measurement in progress
	 * @return boolean Returns true if factory background measurement in progress
	 * @exception TrackerException
	 */	
	public boolean factoryBkndMeasureInProgress() throws TrackerException
	{
		return commandThread.factoryBkndMeasureInProgress();
	}
	
	/**
	 * Start generic factory background measurement.
	 * @param cfg MeasureCfg Specifies the measurement configuration (filter, 
	 * sample trigger)
	 * @param tags DataTag [] Specifies the list of elements to be returned by
	 * the factory background measurement.
	 * @exception TrackerException Thrown for factory background measurement already in progress
	 * or implementation/hardware errors.
	 */
	public void startFactoryBkndMeasure(MeasureCfg cfg, DataTag [] tags)
		throws TrackerException
	{
		if(commandThread.factoryBkndMeasureInProgress())
			throw new InterfaceBusyException("Factory background measurement in progress");

		sendCommand(new Object [] {new Integer(62),
				new Integer(MeasureThread.GENERAL_MEASUREMENT), new Integer(this.factoryBkndMeasureEventRate), 
				cfg, tags}, blocking);
			
	}
	
	/**
	 * Stop generic factory background measurement.
	 * @exception TrackerException Thrown if active factory background measurement is not a generic 
	 * measurement. In any other condition, throws for hardware errors, internal tracker errors.
	 */
	public void stopFactoryBkndMeasure()
		throws TrackerException
	{
		if(!commandThread.factoryBkndMeasureInProgress())	// Do nothing; measurement already stopped.
			return;

		if(!commandThread.factoryBkndMeasureInProgress(MeasureThread.GENERAL_MEASUREMENT)) // Throw for wrong measure type (wrong mode,
			throw new MeasureTypeException();		// wrong data type, etc.)
		
		sendCommand(new Object []{new Integer(63), new Integer(MeasureThread.GENERAL_MEASUREMENT)}, 
				blocking);	
	}
	
	/**
	 * Retrieve data from factory background measurement stream.
	 * @param pts int Number of points to retrieve
	 * @return MeasureData [] Array containing <= pts data.
	 * @exception TrackerException Thrown on no data available/timeout, no background 
	 * measurement in progress.
	 */
	public MeasureData [] readFactoryBkndMeasureData(int pts)
		throws TrackerException
	{
		MeasureData [] data = null;
		
		// Test for generic factory background measurement in prog before reading.
		if(!commandThread.factoryBkndMeasureInProgress(MeasureThread.GENERAL_MEASUREMENT)
			|| (!this.factoryBkndMeasureBlocking 
				&& commandThread.factoryBkndMeasureRecordsAvailable() < pts))
				throw new NoDataAvailableException();
					
		try
		{
			data = commandThread.readFactoryBkndMeasureData(pts);
		}
		catch(IOException ex)
		{
			throw new NoDataAvailableException();
		}
		
		return data;
	}	
	
	/**
	 * Perform file write operation.
	 * @param destPathName String Full path name including any directory.
	 * @param srcPathName String Full path name of source file including extension.
	 * @exception TrackerException Thrown for tracker busy condition
	 * or implementation/hardware errors.
	 */
	public void writeFile(String destPathName, String srcPathName)
		throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435487),
			destPathName, srcPathName}, blocking);
	}

	/**
	 * Perform file read operation.
	 * @param srcPathName String Full path name including any directory.
	 * @param destPathName String Full path name of destination file including extension.
	 * @exception TrackerException Thrown for tracker busy condition
	 * or implementation/hardware errors.
	 */
	public void readFile(String srcPathName, String destPathName)
		throws TrackerException
	{
		sendCommand(new Object [] {new Integer(268435488),
			srcPathName, destPathName}, blocking);
	}

	
	/**
	 * Change optional alarm configuration
	 * @param alarmID int Alarm ID to change.
	 * @param type AlarmType New type of alarm.
	 * @exception TrackerException Thrown for invalid alarms, internal, hardware 
	 * errors, implementation errors, tracker busy.
	 */
	public void changeAlarmCfg(int alarmID, AlarmType type)
		throws TrackerException
	{
		// The alarm and temperature-sensor commands below always wait for the reply.
		sendCommand(new Object [] {new Integer(33), 
				new Integer(alarmID), type} , true); 
	}

	/** 
	 * Get optional alarm configuration
	 * @param alarmID int Alarm ID to get.
	 * @return AlarmType Current type of specified alarm.
	 * @exception TrackerException Thrown for invalid alarms, internal, hardware 
	 * errors, implementation errors, tracker busy.
	 */
	public AlarmType alarmCfg(int alarmID)
		throws TrackerException
	{
		AlarmType type = null;
		
	    Object [] response = sendCommand(new Object [] {
	    	new Integer(34), new Integer(alarmID)}, true);
	    
	    // Null when the driver returns no response, rather than an exception.
	    if(null != response)
	     	type = (AlarmType)response[0];

	    return type;	
	}

	/**
	 * Get number of external temperature sensors available
	 * in the tracker.
	 * @return int Number of external temperature sensors available
	 * in the tracker; 0 if no response.
	 * @exception TrackerException
	 */
	public int numExternalTempSensors() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(61)}, true);

		// 0 when the driver returns no response, which looks the same as a tracker with no
		// sensors.
		if(null != response)
			return ((Integer)response[0]).intValue();
		else
			return 0;
	}

	/**
	 * Get the type of a specified external temperature device. 
	 * @param index int Specifies the index of the external temperature
	 * device.
	 * @return ExtTempType Sensor type.
	 * @exception TrackerException
	 */
	public ExtTempType externalTempType(int index) throws TrackerException
	{
		ExtTempType extTemp = null;
		
	    Object [] response = sendCommand(new Object [] {
	    	new Integer(53), new Integer(index)}, true);
	    
	    if(null != response)
	     	extTemp = (ExtTempType)response[0];

	    return extTemp;	
	}
	
	/**
	 * Changes the type of the specified external
	 * temperature sensor.
	 * @param index int Specifies the index for the external
	 * temperature sensor
	 * @param type ExtTempType New sensor type.
	 * @exception TrackerException Thrown if attempting to change
	 * a non-existant temperature sensor. Other errors include 
	 * internal, hardware errors, implementation errors, tracker busy.
	 */	
	public void changeExternalTempType(int index, ExtTempType type)
		throws TrackerException
	{
		sendCommand(new Object [] {new Integer(54),
			new Integer(index), type}, true);		
	}
	
	/**
	 * Test whether tracker is capable of changing external temperature
	 * types.
	 * @return True indicates tracker is capable of changing external temperature
	 * sensor types.
	 */
	public boolean externalTempTypeChangeable() throws TrackerException
	{
		// The two trailing nulls are part of this command's argument layout.
		Object [] response = sendCommand(
			new Object [] {new Integer(55), null, null}, true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();		
	}

	/**
	 * Return the data from specified external
	 * temperature sensor.
	 * @param index int Specifies the index for the external temperature
	 * sensor.
	 * @return double Returns value of the external temperature 
	 * sensor in Deg C; 0 if no response.
	 * @exception TrackerException
	 */
	public double measureExternalTempSensor(int index)
		throws TrackerException
	{
		Object [] response =  sendCommand(new Object [] {new Integer(
				60), new Integer(index)}, blocking);

		// 0 °C when there is no response, as in non-blocking mode. The value then comes from
		// readBufferedExternalTempSensor.
		if(null != response)
			return ((Double)response[0]).doubleValue();
		else
			return 0;	
 	
	}

	/**
	 * Read external temperature sensor data from the response buffer.
	 * @return double External temperature sensor data
	 * @exception TrackerException Thrown if no data is available.
	 */
	public double readBufferedExternalTempSensor() throws TrackerException
	{
		Object [] response;
		
		try
		{
			response = commandThread.ReceiveSpecificResponse(60);

			if(null == response || response[0] instanceof java.lang.Exception)
				throw new NoDataAvailableException();
		}
		catch(IOException ex)
		{
			throw new TrackerException("IO Exception reading buffered external temp sensor.");
		}

		return ((Double)response[0]).doubleValue();
	}

	/**
	 * Test for standard level privelege.
	 * @return True indicates the standard privelege has been granted
	 * @exception TrackerException
	 */
	public boolean standardPrivilege() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(57)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();		
	}

	/**
	 * Test for administrator level privelege.
	 * @return True indicates the admin privelege has been granted
	 * @exception TrackerException
	 */
	public boolean adminPrivilege() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(58)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();						
	}

	/**
	 * Test for factory level privelege.
	 * @return True indicates the factory privelege has been granted
	 * @exception TrackerException
	 */
	public boolean factoryPrivilege() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(59)}, true);

		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();							
	}
	
	/**
	 * Abort asynchronous read file operation.
	 */
	public void readFileAbort()
	{
		commandThread.readFileAbort();
	}

	/**
	 * Abort asynchronous write file operation.
	 */
	public void writeFileAbort()
	{
		commandThread.writeFileAbort();
	}

	/**
	 * Does tracker support automatic distance measurement (ADM) scanning?
	 * @return True if tracker supports ADM scanning, else false.
	 */
	public boolean admScanCapable() throws TrackerException
	{
		return trackerInterface.admScanCapable();
	}

	/**
	 * Get list of supported target types.
	 * @return TargetType array
	 */
	public TargetType [] availableTargetType() throws TrackerException
	{
		return trackerInterface.availableTargetType();
	}
	
	/**
	 * Get current weather information.
	 * @return WeatherInformation Information about weather.
	 * @exception TrackerException
	 */
	public WeatherInformation getWeatherInfo() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(85)}, true);
		
		if(null != response)
			return (WeatherInformation)response[0];
		
		return null;							
	}
	
	/**
	 * Get serial number of tracker
	 * @return String Serial number
	 * @exception TrackerException
	 */
	public String getSerialNumber() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(84)}, true);
		
		if(null != response)
			return (String)response[0];
		
		return null;							
	}
	
	/**
	 * Indicates that tracker is ready for initialization.
	 * @param init boolean True indicates that the tracker initialization process
	 * should be executed.
	 * @return boolean Result reported by the tracker.
	 * @exception TrackerException Throws for failure or no data.
	 */
	public boolean readyToInitialize(boolean init) throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(87),
		new Boolean(init)}, true);
		
		if(null != response)
			return((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();		
	}
	
	/**
	 * Connect in factory mode to the tracker.
	 * @param host Host IP address, as text string, of tracker interface.
	 * @param userName Login user name
	 * @param password Login password
	 * @exception TrackerException Thrown for tracker busy condition, invalid arguments
	 * or other internal/hardware errors.
	 */
	public void factoryConnect(String host, String userName, String password)
		throws TrackerException
	{
		sendCommand(new Object [] {new Integer(65),
				host, userName, password}, blocking);		
	}

	/**
	 * Disconnect in factory mode.
	 * @exception TrackerException
	 */
	public void factoryDisconnect() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(66)},
			blocking);
	}
	
	/**
	 * Executes the no-UI self comp on a TrackerKeystone tracker
	 * with no-UI self comp capability.
	 */
	public void runNoUISelfCompensation() throws TrackerException
	{
		// Needs both the Keystone driver and the capability flag. Any other tracker gets
		// UnsupportedFeatureException.
		if(	(trackerInterface instanceof TrackerKeystone) && isSelfCompensationNoUICapable())
		{
			// Always blocking, so trackerApp is set before abortNoUISelfCompensation can use it.
			startApplicationFrame("CompIT", selfCompArgs, false, true);
			// Unlike quick compensation and AAC, self compensation does not wait here for the
			// application to exit.
			lastCompensationArgs = selfCompArgs;
		}
		else
			throw new UnsupportedFeatureException("Feature not supported");
	}
	

	/**
	 * Attempt to abort the running no-UI self comp.
	 * @return boolean True indicates abort was called- no gaurantee it will be aborted.
	 */
	public boolean abortNoUISelfCompensation() throws TrackerException
	{		
		// Aborts only when the last run started was a self compensation.
		if(	null != lastCompensationArgs && 
			lastCompensationArgs.toLowerCase(Locale.ENGLISH).startsWith(selfCompArgs.toLowerCase(Locale.ENGLISH)))
			return waitAndAbortApp();
		else
			return false;
	}


	/**
	 * Test for no-UI self compensation capability.
	 * @return True indicates tracker supports no-UI self comp; otherwise false.
	 */ 
	public boolean isSelfCompensationNoUICapable() throws TrackerException
	{
		return trackerInterface.isSelfCompensationNoUICapable();
	}
	
	/**
	 * Change air temperature measurement source to hardware.
	 * @exception TrackerException
	 */
	public void changeAirTemperatureToHardware() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(67)}, 
			true);
	}

	/**
	 * Change air pressure measurement source to hardware.
	 * @exception TrackerException
	 */
	public void changeAirPressureToHardware() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(68)}, 
			true);
	}

	/**
	 * Change humidity measurement source to hardware.
	 */
	public void changeHumidityToHardware() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(69)}, 
			true);
	}

	/**
	 * Change air temperature measurement source to manual w/
	 * specified value
	 * @param aTemp double Temperature in Deg C.
	 * @exception TrackerException Throws for out of range °C
	 */
	public void changeAirTemperatureToManual(double aTemp) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(70),
			new Double(aTemp)}, true);
	}

	/**
	 * Change barometric pressure measurement source to manual w/
	 * specified value
	 * @param bPress double Pressure in hPa.
	 * @exception TrackerException Throws for out of range hPa
	 */
	public void changeAirPressureToManual(double bPress) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(71),
			new Double(bPress)}, true);
	}

	/**
	 * Change humidity measurement source to manual w/
	 * specified value
	 * @param rHumidity double Relative humidity in %.
	 * @exception TrackerException Throws for out of range %
	 */
	public void changeHumidityToManual(double rHumidity) throws TrackerException
	{
		sendCommand(new Object [] {
				new Integer(72),
			new Double(rHumidity)}, true);
	}

	/**
	 * On supporting trackers, changes the current state of the tracker's LED.
	 * @param ledID int Integer ID representing the LED.
	 * @param state int Integer ID representing the LED state.
	 * @exception TrackerException Thrown for invalid ID's or non-supporting LED trackers.
	 */
	public void changeLedState(int ledID, int state) throws TrackerException
	{
		sendCommand(new Object [] {
				new Integer(86),
				new Integer(ledID), new Integer(state)}, true);
	}
	
	/**
	 * Retrieve video data.
	 * @return VideoData [] Array of video records. 
	 * @exception TrackerException Thrown on no data available/timeout, no video in progress.
	 */
	public VideoData [] readVideoData()
		throws TrackerException
	{
		VideoData [] data = null;
		
		// Test for video in prog before reading.
		if(!commandThread.videoInProgress() || (!blocking && commandThread.videoRecordsAvailable() < 1))
			throw new NoDataAvailableException();	

		try
		{
			data = commandThread.readVideoData();
		}
		catch(IOException ex)
		{
			throw new NoDataAvailableException();
		}
		
		return data;
	}
	
	/**
	 * Start video transmission from tracker.
	 * @param cfg  VideoCfg Specifies how to capture video from the tracker.
	 * @exception TrackerException Thrown for video transfer in progress. In any other condition,
	 * throws for hardware errors, internal tracker errors.
	 */
	public void startVideo(VideoCfg cfg)
		throws TrackerException
	{
		// Throw for video in progress
		if(commandThread.videoInProgress())
			throw new InterfaceBusyException("Video transmission already in progress");
		
		// The final Integer array is passed through unchanged as part of this command's argument
		// layout.
		sendCommand(new Object [] {new Integer(73), cfg, new Integer [] {new Integer(VideoThread.VIDEO_DATA),new Integer(1)}},
				blocking);
	}

	/**
	 * Stop video transmission from tracker.
	 * @exception TrackerException Thrown for internal tracker errors.
	 */
	public void stopVideo()
		throws TrackerException
	{
		if(!commandThread.videoInProgress())	// Do nothing; video transfer is already stopped.
			return;
		
		sendCommand(new Object [] {new Integer(74)},
				blocking);
	}

	/**
	 * Add a video data listener.
	 * @param listener VideoDataListener Listener object.
	 */
	public synchronized void addVideoDataListener(VideoDataListener listener)
	{
		commandThread.addVideoDataListener(listener);
	}
	
	/**
	 * Remove a video data listener.
	 * @param listener VideoDataListener Listener object.
	 */
	public synchronized void removeVideoDataListener(VideoDataListener listener)
	{
		commandThread.removeVideoDataListener(listener);
	}

	/**
	 * Returns a named jar file from the tracker. Supported for TrackerCypher
	 * and TrackerVector trackers.
	 * @param name String Filename for jar file without extension.
	 * @return JarFile
	 * @exception TrackerException Thrown for unsupported trackers and other errors
	 */
	public synchronized JarFile getJarFile(String name) throws TrackerException
	{
		JarFile jarFile = null;
		
		// Only the Cypher and Vector drivers can supply jar files.
		if(trackerInterface instanceof TrackerCypher)
			jarFile = ((TrackerCypher)trackerInterface).getJarFile(name);
		else if(trackerInterface instanceof TrackerVector)
			jarFile = ((TrackerVector)trackerInterface).getJarFile(name);
		else
			throw new UnsupportedFeatureException("Feature only supported for Vantage trackers");
	
		return jarFile;
	}
	
	/**
	 * Turn tracking gesture on/off.
	 * @param state boolean specifies true to turn gestures on and false to
	 * turn gestures off.
	 * @exception TrackerException
	 */
	public void changeGestureState(boolean state) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(75),
				new Boolean(state)}, true);
	}

	/**
	 * Test whether gesture recognition is on.
	 * @return True indicates gesture recognition is on.
	 * @exception TrackerException
	 */
	public boolean gestureRecognitionOn() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(76)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();							
	}

	/**
	 * Test whether tracker is wireless capable.
	 * @return True indicates hardware is wireless capable.
	 * @exception TrackerException
	 */
	public boolean wirelessCapable() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(77)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();							
	}

	/**
	 * Test whether tracker has video-capturing capabilities.
	 * @return True, indicates hardware is capable of video capturing.
	 * @exception TrackerException
	 */
	public boolean videoCapable() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(78)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();							
	}

	/**
	 * Test whether tracker supports gesture recognition.
	 * @return True, indicates hardware is capable of recognizing gestures.
	 * @exception TrackerException
	 */
	public boolean gesturesCapable() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(79)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();							
	}

	/**
	 * Search for a target using the camera.
	 * @exception TrackerException Thrown for camera problems, not seeing target, etc.
	 */
	public void searchUsingCamera() throws TrackerException
	{
		sendCommand(
			new Object [] {new Integer(80)}, blocking);
	}

	/**
	 * Get tracker application results.
	 * @param applicationName String specifies the name of the application to get the results.
	 * @return ApplicationResults interface containing the results.
	 * @exception TrackerException
	 */
	public ApplicationResults applicationResults(String applicationName)
		throws TrackerException
	{
		ApplicationResults results = null;
		
	    // new String fails with NullPointerException when applicationName is null.
	    Object [] response = sendCommand(new Object [] {
	    	new Integer(82),
	    	new String(applicationName)}, true);
	    
	    if(null != response)
	    	results = (ApplicationResults)response[0];

	    return results;
	}

	/**
	 * Indicates whether the tracker is capable of performing the 
	 * 1.5 inch windowed SMR target test.
	 * @return True indicates the tracker is capable of performing the test.
	 */
	public boolean is_1_5_WindowedSMRTargetCapable()
			throws TrackerException
	{
		return trackerInterface.is_1_5_WindowedSMRTargetCapable();
	}
	
	/**
	 * Indicates whether the tracker is capable of performing the
	 * 7/8 inch windowed SMR target test.
	 * @return True indicates the tracker is capable of performing the test.
	 */
	public boolean is_7_8_WindowedSMRTargetCapable()
				throws TrackerException
	{
		return trackerInterface.is_7_8_WindowedSMRTargetCapable();
	}
	
	/**
	 * Test tracker against angular accuracy.
	 * @param point SimplePointPairData Point pair data to check.
	 * @return MPEResultsData interface containing the test results.
	 * @exception TrackerException
	 */
	public MPEResultsData checkAngularAccuracyError(SimplePointPairData point)
			throws TrackerException
	{
		MPEResultsData results = null;
		
	    Object [] response = sendCommand(new Object [] {
	    	new Integer(81), point}, true);
	    
	    if(null != response)
	    	results = (MPEResultsData)response[0];

	    return results;
	}
	
	/**
	 * Test tracker ADM results against IFM results.
	 * @param point SimplePointPairData Point pair data to check.
	 * @return MPEResultsData interface containing the test results.
	 * @exception TrackerException
	 */
	public MPEResultsData checkADMAgainstIFM(SimplePointPairData point)
			throws TrackerException
	{
		MPEResultsData results = null;
		
	    Object [] response = sendCommand(new Object [] {
	    	new Integer(83), point}, true);
	    
	    if(null != response)
	    	results = (MPEResultsData)response[0];

	    return results;
	}
	
	/**
	 * Executes the CompIT no-UI quick compensation on the tracker.
	 */
	public void runNoUIQuickCompensation()
		throws TrackerException
	{
		// Limited to the Vector and Cypher drivers with the quick compensation capability.
		if((trackerInterface instanceof TrackerVector || trackerInterface instanceof TrackerCypher) && isQuickCompensationNoUICapable())
		{
			// Must be blocking so that trackerApp is set before waitForAppExit uses it.
			startApplicationFrame("CompIT", quickCompArgs, false, true);
			lastCompensationArgs = quickCompArgs;
			// In blocking mode this returns only after the application exits plus five seconds.
			waitForAppExit();
		}
		else
			throw new UnsupportedFeatureException("Feature not supported");
	}
	
	/**
	 * Send a request to the tracker to end the running no-UI quick comp.
	 * @return boolean True indicates abort was requested.
	 */
	public boolean abortNoUIQuickCompensation() throws TrackerException
	{		
		// The prefix test matches any arguments that begin with the quick compensation arguments.
		if(	null != lastCompensationArgs && 
			lastCompensationArgs.toLowerCase(Locale.ENGLISH).
				startsWith(quickCompArgs.toLowerCase(Locale.ENGLISH)))
			return waitAndAbortApp();
		else
			return false;
	}
	
	/**
	 * Test for no-UI quick compensation capability.
	 * @return True indicates tracker supports no-UI quick comp; otherwise false.
	 */ 
	public boolean isQuickCompensationNoUICapable() throws TrackerException
	{
		return trackerInterface.isQuickCompensationNoUICapable();
	}
	
	/**
	 * Send a request to the tracker to end the running no-UI AAC.
	 * @return boolean True indicates abort was requested.
	 */
	public boolean abortNoUIAAC() throws TrackerException
	{
		// User-point AAC arguments begin with aacArgs too, so they also pass this test.
		if(	null != lastCompensationArgs && 
			lastCompensationArgs.toLowerCase(Locale.ENGLISH).
				startsWith(aacArgs.toLowerCase(Locale.ENGLISH)))
			return waitAndAbortApp();
		else
			return false;
	}
	
	/**
	 * Test for no-UI Adaptive Accuracy Control capability.
	 * @return True indicates tracker supports no-UI AAC; otherwise false.
	 */
	public boolean isAACNoUICapable() throws TrackerException
	{
		return trackerInterface.isAACNoUICapable();
	}
	
	/**
	 * Indicates whether the no-UI AAC API supports the UserPoints and
	 * compensation options.
	 * @return True indicates the Tracker supports the long form of
	 * the no-UI AAC API call.
	 * @exception TrackerException
	 */
	public boolean isNoUIAACWithCompensationOptionSupported() throws TrackerException
	{
		// Reports the driver's no-UI CompCal capability. runAACWithPoints requires it for
		// iterating over points.
		return trackerInterface.isNoUICompCalCapable();
	}
	
	/*
	** Wait for the no-UI CompIT/AAC process to end, then wait five
	** seconds before continuing.
	*/
	private void waitForAppExit()
	{
		// Uses the field, not the blocking value the run was started with. In non-blocking mode
		// this returns at once.
		if(blocking) // Don't wait if not using blocking mode
		{
			// trackerApp must be the application just started. A null value gives
			// NullPointerException here.
			synchronized(trackerApp.appExitLock)
			{
				// A non-zero flag means the exit was already signalled, so no wait is needed and
				// the flag is not reset.
				if(0 == trackerApp.appExitLock[0])
				{
					try
					{
						// An interrupt ends the wait early, but the reset and the five-second
						// pause still run.
						trackerApp.appExitLock.wait();
					}
					catch(InterruptedException ex)
					{
					}
					finally
					{
						// Reset flag & allow time for the results to be written
						trackerApp.appExitLock[0] = 0;
						
						try
						{
							// Gives the application five seconds to write its results before the
							// caller continues.
							Thread.sleep(5000);
						}
						catch(InterruptedException ex2)
						{
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Executes the no-UI AAC on the tracker.
	 * @exception TrackerException
	 */
	public void runNoUIAAC()
		throws TrackerException
	{
		// Same driver and capability checks as runNoUIQuickCompensation.
		if((trackerInterface instanceof TrackerVector || trackerInterface instanceof TrackerCypher) && isAACNoUICapable())
		{
			startApplicationFrame("CompIT", aacArgs, false, true);
			// Set after the start. An abort issued during the start does not see this run.
			lastCompensationArgs = aacArgs;
			waitForAppExit();
		}
		else
			throw new UnsupportedFeatureException("Feature not supported");
	}

	/*
	 * Add 2*pi to an angle until it is greater than zero.
	 */
	private double normalizeAngle(double angle)
	{
		// Always adds at least one turn, so it is meant for negative angles only. For example,
		// -1.0 becomes about 5.283, and -7.0 becomes about 5.566 after two turns.
		double result = angle;
		
		do
		{
			result += 2.0 * Math.PI;
		} while(!(result > 0.0));
		
		return result;
	}
	
	/*
	** Convert array of [][] to a string.
	*/
	private String formatUserPoints(double [][] userPoints)
	{
		// Null input gives null. An empty array gives "", which runAACWithPoints treats as "use
		// the last arguments".
		String points = null;
		
		if(null != userPoints)
		{
			points = "";
			for(int i = 0, len = userPoints.length; i < len; i++)
			{
				// Values are joined with ", " and each row ends in ";". For example, {{1,2,3}}
				// gives "1.0, 2.0, 3.0;".
				for(int ii = 0; ii < userPoints[i].length - 1; ii++)
				{
					points += userPoints[i][ii] + ", ";
				}
				// End of row
				points += userPoints[i][userPoints[i].length - 1] + ";";
			}
		}
		
		return points;
	}
	
	/**
	 * Executes the no-UI AAC on the Tracker using the user defined points.
	 * @param userPoints String containing the user points.  Points are separated by ';',
	 * values within a point by ','.  Each point has 3, 5, 6 or 7 values: the three
	 * coordinates, then optionally weight and tolerance, limit and tolerance.
	 * Runs the default no-UI AAC if null or empty.
	 */
	public void runNoUIAAC(String userPoints)
		throws TrackerException
	{
			parseAndRunAAC(userPoints, false, true, false, false);
	}
	
	/**
	 * Executes the no-UI AAC on the Tracker using the user defined points.
	 * @param userPoints String containing the user points, formatted as for runNoUIAAC(String).
	 * @param spherical If true, the coordinates are converted to spherical coordinates
	 * before use.
	 * @param calibrateSteps Calibration step option.
	 * @param iterateOverPoints If true, the AAC iterates over the user points; requires
	 * isNoUIAACWithCompensationOptionSupported().
	 * @param useUserPointTolerance Use the user point tolerance; only applied when
	 * iterating over the points.
	 */
	public void runNoUIAACWithCompensationOption(String userPoints, boolean spherical, boolean calibrateSteps,
			boolean iterateOverPoints, boolean useUserPointTolerance)
	throws TrackerException
	{
			parseAndRunAAC(userPoints, spherical, calibrateSteps, iterateOverPoints,
					useUserPointTolerance);
	}
	
	private void parseAndRunAAC(String userPoints, boolean spherical, 
			boolean calibrateSteps, boolean iterateOverPoints,
		 	boolean useUserPointTolerance) throws TrackerException
	{
		// Null or empty input runs the default AAC. In that case spherical and the other options
		// are ignored.
		if ((null == userPoints) || (0 == userPoints.length()))	// Use default points if null or empty
		{
			this.runNoUIAAC();
		}
		else
		{
			// Format of input string:
			// A new entry (point) is delimited by a semicolon ';'
			// Elements within an array are delimited by a comma ','
			// x1, y1, z1; x2, y2, z2; x3, y3, z3;
			try
			{
			// split drops trailing empty entries, so a final ';' adds no point.
			String [] pointArray = userPoints.split(";");
			int count = pointArray.length;
			String [] strValues;
			// Columns: 0 to 2 are coordinates, 3 is weight, 4 is user tolerance, 5 is limit, 6 is
			// tolerance.
			double [][] rawValues = new double[count][7];
			// Reused for every point. It is copied into rawValues before the next point overwrites
			// it.
			double[] coords = new double[3];
			
			for(int i = 0; i < count; i++)
			{
				strValues = pointArray[i].split(",");
				// Fewer than three values in a point throws ArrayIndexOutOfBoundsException. Only
				// NumberFormatException is mapped to TrackerException below.
				coords[0] = Double.parseDouble(strValues[0].trim()); 	// X1
				coords[1] = Double.parseDouble(strValues[1].trim());	// Y1
				coords[2] = Double.parseDouble(strValues[2].trim());	// Z1
				if (spherical)

				{
					// After conversion, [0] holds the azimuth, [1] the zenith and [2] the radius.
					toSphericalCoords(coords);
				}
				rawValues[i][0] = coords[0];
				// Negative values in the first two columns are wrapped by one or more full turns,
				// whether or not spherical conversion was done.
				if (rawValues[i][0] < (double)0.0)

				{
					// Bring negative angle into positive range
					rawValues[i][0] = normalizeAngle(rawValues[i][0]);
				}
				rawValues[i][1] = coords[1];
				if (rawValues[i][1] < (double)0.0)

				{
					// Bring negative angle into positive range
					rawValues[i][1] = normalizeAngle(rawValues[i][1]);
				}
				rawValues[i][2] = coords[2];
				// -1 marks "not given" for the weight and the user tolerance.
				rawValues[i][3] = -1.0;	// User target weight     
				rawValues[i][4] = -1.0;	// User target tolerance   	
				// Defaults for the limit and tolerance if the user
				// does not supply them.
				rawValues[i][5] = (double)this.defaultLimit;
				rawValues[i][6] = this.defaultTolerance;
				
				// Only 5, 6 or 7 values read the extras. A point with 4 or more than 7 values uses
				// just its coordinates and the defaults.
				if (5 == strValues.length)
				{
					rawValues[i][3] = Double.parseDouble(strValues[3].trim());	// Weight
					rawValues[i][4] = Double.parseDouble(strValues[4].trim());    // Tolerance
				}
				else if (6 == strValues.length)
				{
					rawValues[i][3] = Double.parseDouble(strValues[3].trim());	// Weight
					rawValues[i][4] = Double.parseDouble(strValues[4].trim());    // Tolerance
					rawValues[i][5] = Double.parseDouble(strValues[5].trim());    // Limit
				}
				else if (7 == strValues.length)
				{
					rawValues[i][3] = Double.parseDouble(strValues[3].trim());	// Weight
					rawValues[i][4] = Double.parseDouble(strValues[4].trim());    // Tolerance
					rawValues[i][5] = Double.parseDouble(strValues[5].trim());    // Limit
					rawValues[i][6] = Double.parseDouble(strValues[6].trim());    // Tolerance
				}
			}
			// Run AAC with the input points.
			this.runAACWithPoints(rawValues, calibrateSteps, iterateOverPoints, useUserPointTolerance);
			}
			catch(NumberFormatException ex)
			{
				throw new TrackerException("Invalid data format.");
			}
		}
	}
	
	private void runAACWithPoints(double[][] userPoints, boolean calibrateSteps, 
				boolean iterateOverPoints, boolean useUserPointTolerance)
	throws TrackerException
	{
		if((trackerInterface instanceof TrackerVector || trackerInterface instanceof TrackerCypher) && isAACNoUICapable())
		{
			// Iterating over points needs the long-form AAC support. This check runs before
			// anything is started.
			if(iterateOverPoints && (false == this.isNoUIAACWithCompensationOptionSupported()))
			{
				throw new UnsupportedFeatureException("Feature not supported");
			}
			
			// An empty or null string leaves lastCompensationArgs as it was, and the previous
			// arguments are started again below.
			String points = formatUserPoints(userPoints);
			if (null != points && points.length() > 0)
			{
				// Set up the args w/new user point data
				int calStep, iterate, useUserTol;
				
				calStep = calibrateSteps ? 1 : 0;
				iterate = iterateOverPoints ? 1 : 0;
				// The user tolerance applies only when iterating. Otherwise it is sent as 0.
				useUserTol = (iterateOverPoints && useUserPointTolerance) ? 1 : 0;
				// Format: aacArgs, then "-UserPoints", the points, "@", and the calStep, iterate
				// and useUserTol flags, each 0 or 1.
				lastCompensationArgs = aacArgs
					+ "-UserPoints " + points 
					+ "@"
					+ calStep + ","
					+ iterate + ","
					+ useUserTol;
			}
			startApplicationFrame("CompIT", lastCompensationArgs, false, true);
			waitForAppExit();
		}
		else
			throw new UnsupportedFeatureException("Feature not supported");
	}

	/*
	** Abort the running no-UI application, giving it at least ten seconds
	** after its start first.
	*/
	private boolean waitAndAbortApp() throws TrackerException
	{
		if(null != trackerApp)
		{
			// Grace period of 10 seconds from the start. For example, 3 s after the start it
			// sleeps 7 s. After 10 s or more it aborts at once.
			long remaining = 10 - (System.currentTimeMillis() / 1000 - appStartTime);
			if(remaining > 0)
			{
				try
				{
					// An interrupt cuts the grace period short, and the abort still goes ahead.
					Thread.sleep(remaining * 1000);
				}
				catch(InterruptedException ex)
				{
				}
			}
			// Returns true once the abort request is sent, not once the application has ended.
			trackerApp.abortApp();
			return true;
		}
		// Reached when no no-UI compensation application has been kept since the last application
		// start.
		throw new UnsupportedFeatureException("Feature not supported");
	}

	// Convert cartesian coordinates to spherical coordinates in place:
	// on return xyz holds azimuth, zenith and radius.
	// Returns 0, or a negative value for points on the z axis.
	private final int toSphericalCoords( double[] xyz)
	{
		double 	rho;									// Range (radial coordinate)

		// The magnitudes are used only for the on-axis test. The signed values are used for the
		// angles.
		double xValue = Math.abs(xyz[0]); 		// Ignoring sign
		double yValue = Math.abs(xyz[1]); 		// Ignoring sign
		double zValue = Math.abs(xyz[2]); 		// Ignoring sign

	// Check if point is within epsilon along the z axis
		if (xValue < epsilon && yValue < epsilon )
		{
	     	if (zValue < epsilon)
			{
		    	// The origin maps to all zeros and returns -1.
		    	xyz[0] = 0.0;
		    	xyz[1] = 0.0;
		    	xyz[2] = 0.0;
		    	return -1;
	     	}
	     	else
			{
				if (xyz[2] > 0.0)
				{
					// On the positive z axis: azimuth 0, zenith 0, radius z. For example, (0, 0,
					// 5) becomes (0, 0, 5) and returns -2.
					xyz[0] = 0.0;
					xyz[1] = 0.0;
					return -2;
				}

				// On the negative z axis: azimuth 0, zenith -π, radius |z|. For example, (0, 0,
				// -5) becomes (0, -π, 5) and returns -3.
				xyz[0] = 0.0;
				xyz[1] = -Math.PI;
				xyz[2] = -xyz[2];
				return -3;
			}
		}

		// The radius is taken before the array is overwritten, because the input is converted in
		// place.
		rho = magnitude(xyz);
		// For example, (1, 0, 0) becomes (0, π/2, 1).
		xyz[0] = Math.atan2(xyz[1], xyz[0]);					// Phi = Atan2(Y,x)

		xyz[1] = Math.acos(xyz[2] / rho);										// Theta = acos(Z/r)
		xyz[2] = rho;											// Radius
		return 0;
	}	// to_spherical

	private double magnitude(double[] xyz)
	{
		return Math.sqrt(xyz[0] * xyz[0] + xyz[1] * xyz[1] + xyz[2] * xyz[2]);
	}	// magnitude

	/**
	 * Test whether AAC passed since initialization.
	 * @return True if AAC passed since the start of initialization.
	 * @exception TrackerException
	 */
	public boolean didAACPassSinceInitialization() throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(96)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();							
	}

	/*
	** Measure points on a sphere around a hidden point and compute the
	** center of the best-fit sphere.
	*/
	private MeasurePointData computeHiddenPoint()
	throws TrackerException
	{
		// The worst status seen so far is kept. A status 2 point stops collection.
		int status = MeasurePointData.DATA_ACCURATE;
		MeasureCfg cfg = null;
		double[][] data;	
		double[] centerPoint;
		// The caller's blocking mode and exclusive state are saved and restored in the finally
		// block.
		boolean blocking = this.getBlocking();
		boolean hasEx = this.exclusiveAccessForCurrentThread();
		
		// Obtain exclusive control on the tracker.
		if (!hasEx)
		{
			// Exclusive access is claimed only if not already held, and only then released at the
			// end.
			this.setExclusiveAccess();	// Set exclusive access
		}
		try
		{
			ArrayList listData = new ArrayList();
			double lastTime = 0;
			
			// Perform the default point collection
			this.setBlocking(true);
			// A point is taken each time the target moves 0.001, in the tracker's distance unit.
			cfg = new MeasureCfg(1, 
					new NullFilter(),
					new NullStartTrigger(),
					new DistanceTrigger(0.001));
			this.startMeasurePoint(cfg);
			
			// Collects until the points cover enough of the sphere (see needMoreSphereData) or a
			// bad point appears.
			while(SphereFit.needMoreSphereData(listData) && status != MeasurePointData.DATA_ERROR)
			{
				int count = this.availableMeasurements();
				
				if (count > 0)
				{
					MeasurePointData[] pointData = this.readMeasurePointData(count);
					
					// The result's time is that of the last record read.
					lastTime = pointData[count -1].time();
					for (int i = 0; i < count; i++) 
					{
						// A bad point ends this batch. Points before it are kept, and the outer
						// loop then stops.
						if (pointData[i].status() == MeasurePointData.DATA_ERROR)
						{
							status = MeasurePointData.DATA_ERROR;
							break;
						}
						else		// Process point.
						{
							double[] point = new double[3];
							// Spherical to Cartesian: x = d·sin(zenith)·cos(azimuth), y =
							// d·sin(zenith)·sin(azimuth), z = d·cos(zenith).
							point[0] = 
								pointData[i].distance() * Math.sin(pointData[i].zenith()) * Math.cos(pointData[i].azimuth());
							point[1] = 
								pointData[i].distance() * Math.sin(pointData[i].zenith()) * Math.sin(pointData[i].azimuth());
							point[2] = 
								pointData[i].distance() * Math.cos(pointData[i].zenith());
							listData.add(point);
							if (pointData[i].status() == MeasurePointData.DATA_INACCURATE)
							{
								status = MeasurePointData.DATA_INACCURATE;
							}
						}
					} // End for
				} // End if
			} // End While
			// Fewer than 50 points fails. This can only happen when a bad point stopped collection
			// early, because the normal exit needs more than 500.
			if (listData.size() < 50)
			{
				throw new TrackerException("Not enough data to compute hidden point");
			}
			else
			{
				// Enough data is available for the sphere fit calculation.
				data = (double[][])listData.toArray(new double[listData.size()][3]);
				// Spherical input is false because the points are already Cartesian.
				// centerPoint[2] is the center's distance.
				centerPoint = SphereFit.computeSphereAndResiduals(data, false);
				// Total error = radiusError + (K * distance)
				// radiusError = 0.000020, K = 0.000005
				double pointError = 0.000020 + (0.000005 * centerPoint[2]);
				// Only a clean result is checked here. A warning from the data already stands.
				if (status == MeasurePointData.DATA_ACCURATE)
				{
					if ((centerPoint[4] > 0.33 * pointError) || (centerPoint[5] > 0.8 * pointError))
					{
						// Warnings found
						status = MeasurePointData.DATA_INACCURATE;
					}
				}
			}

			// The center is returned as a point measurement with azimuth, zenith and distance.
			// Only the distance deviation is filled, from the spread of point distances from the
			// center.
			return new MeasurePointData(
				lastTime,
				centerPoint[0], centerPoint[1], centerPoint[2], 
				status,
				new MeasurePointStdDev(0.0, 0.0, centerPoint[6])
				);
		}
		finally
		{		
			// Runs on every path, including a bad point or too few points, so the measurement is
			// stopped and the mode restored.
			this.stopMeasurePoint();
			this.setBlocking(blocking);
			// Release exclusive 
			if (!hasEx)
			{
				this.clearExclusiveAccess();
			}
		}
	}
	
	// Class to compute a best-fit sphere to a cloud of 3D points
	// through a linear least-squares fit of the points to the
	// sphere's equation:
	//		 x^2 + y^2 + z^2 + Ax + By + Cz + d = 0 
	// The center of the sphere is (-A/2, -B/2, -C/2) and the radius is
	// sqrt(cx^2 + cy^2 + cz^2 - d) for center (cx, cy, cz).
	// The normal equations of the fit are solved for (d, A, B, C).
	private static class SphereFit
	{
		/**
		 * Public static and mutable, so a change affects every later fit.
		 */
		public static int minPts = 500;
		/**
		 * The two farthest points must be more than this far apart.
		 */
		public static double minDist = 0.1;
		/**
		 * At least one point must lie more than this far from the reference plane, on the side the
		 * normal points to.
		 */
		public static double planeDist = 0.025;
		/*
		** Fit the sphere and return:
		** center azimuth, center zenith, center distance, sphere radius,
		** average residual, maximum residual, standard deviation.
		*/
		public static double[] computeSphereAndResiduals(double[][] points, boolean isSpherical)
		{
			// An empty array divides by zero in the averages and gives NaN.
			int count = points.length;
			double avgResidual = 0.0;
			double maxResidual = 0.0;
			double[] distFromCenter = new double[count];
			double[] sphereValues;
			double[] sphericalCenter;
			double[][] inputPoints;
			
			// Evaluate the input points
			inputPoints = isSpherical ? toCartesian(points) : points;		// X, Y, Z = x, y, z
			// Compute the center point and radius.
			sphereValues = fitSphere(inputPoints);
			// At this point, sphereValues = (X, Y, Z, radius)
			for (int i = 0; i < count; i++)
			{
				// Distance between the point and the center point.
				double x = inputPoints[i][0] - sphereValues[0];
				double y = inputPoints[i][1] - sphereValues[1];
				double z = inputPoints[i][2] - sphereValues[2];
				// Kept per point for the standard deviation below.
				distFromCenter[i] = Math.sqrt(x * x + y * y + z * z);
				// Difference between the radius and distFromCenter
				double diff = Math.abs(sphereValues[3] - distFromCenter[i]);	// Magnitude (abs)
				if (diff > maxResidual)
				{
					maxResidual = diff;
				}
				avgResidual += diff;
			}
			
			// Convert the center x, y, z to spherical.
			sphericalCenter = toSphericalArray(sphereValues);
			double[] sc;
			
			// Layout: 0 azimuth, 1 zenith, 2 distance of the center, 3 radius, 4 average residual,
			// 5 maximum residual, 6 standard deviation of the point distances.
			sc = new double[7];
			sc[0] = sphericalCenter[0];
			sc[1] = sphericalCenter[1];
			sc[2] = sphericalCenter[2];
			sc[3] = sphereValues[3];
			sc[4] = avgResidual / count;				// Average residual
			sc[5] = maxResidual;						// Maximum residual
			sc[6] = stdDev(distFromCenter);				// Standard deviation

			return sc;		
		}
		
		/**
		 * Compute the sphere of the inputPoints.  The returned array contains:
		 * [0] = x of center point.
		 * [1] = y of center point.
		 * [2] = z of center point.
		 * [3] = radius.
		 */
		private static double[] fitSphere(double[][] inputPoints)
		{
			int count = inputPoints.length;
			
			// Layout: 0 to 2 hold Σx, Σy and Σz. 3 to 8 hold Σxx, Σxy, Σxz, Σyy, Σyz and Σzz.
			double[] S = new double[3 * 3];		// Sums of coordinates and their products
			double[] b = new double[4];	// Sums weighted by the squared distance
			
			for (int i = 0; i < count; i++)
			{
				S[0] += inputPoints[i][0];			// X 
				S[1] += inputPoints[i][1];			// Y
				S[2] += inputPoints[i][2];			// Z
				S[3] += inputPoints[i][0] * inputPoints[i][0];
				S[4] += inputPoints[i][0] * inputPoints[i][1];
				S[5] += inputPoints[i][0] * inputPoints[i][2];
				S[6] += inputPoints[i][1] * inputPoints[i][1];
				S[7] += inputPoints[i][1] * inputPoints[i][2];
				S[8] += inputPoints[i][2] * inputPoints[i][2];
				// r² = x² + y² + z² is the known term of the sphere equation for each point.
				double sqr = (inputPoints[i][0] * inputPoints[i][0] 				// X^2 + Y^2 + Z^2
					+ inputPoints[i][1] * inputPoints[i][1]
					+ inputPoints[i][2] * inputPoints[i][2]);
				b[0] = b[0] + sqr;
				b[1] = b[1] + sqr * inputPoints[i][0];
				b[2] = b[2] + sqr * inputPoints[i][1];
				b[3] = b[3] + sqr * inputPoints[i][2];
			}
			
			// Normal equations for the unknowns (d, A, B, C). The first row and column use the
			// point count because d has coefficient 1.
			double[][] n = {{count, S[0], S[1], S[2]},
					{S[0], S[3], S[4], S[5]},
					{S[1], S[4], S[6], S[7]},
					{S[2], S[5], S[7], S[8]}};
			// Negated because r² sits on the left of the sphere equation. Solving gives d, A, B
			// and C.
			double[] rhs = new double[]{-b[0], -b[1], -b[2], -b[3]};
			double[] solution;
			double[] sphereValues = new double[4];

			// Solve for (d, A, B, C)
			solution = solveLinear(n, rhs);

			// The center is (-A/2, -B/2, -C/2). For example, A = -2 gives x = 1.
			sphereValues[0] = -0.5 * solution[1];	// x
			sphereValues[1] = -0.5 * solution[2];	// y
			sphereValues[2] = -0.5 * solution[3];	// z
			
			// radius = sqrt(x^2 + y^2 + z^2 - d)
			double temp = sphereValues[0] * sphereValues[0];
			temp +=        sphereValues[1] * sphereValues[1];
			temp +=        sphereValues[2] * sphereValues[2];
			// If the fit gives a negative value under the root, the radius is NaN.
			temp -=        solution[0];
			temp =         Math.sqrt(temp);
			sphereValues[3] = temp;						// Result
			
			return sphereValues;
		}

		public static boolean needMoreSphereData(ArrayList solutionPoints)
		{
			// 500 points or fewer always asks for more data.
			if (solutionPoints.size() > minPts)
			{
				// There is enough data to solve but the points must
				// not all lie in one region.
				// First find the farthest two points apart by brute force.
				double maxDist = 0;
				int maxPt1 = -1;
				int maxPt2 = -1;
				int count = solutionPoints.size();
				double[] Pt1 = null;
				double[] Pt2 = null;
				double[] Pt3 = null;				
				double[] tempPt1;
				double dist;
 
				// Brute force O(n²) over all pairs, repeated on each call by computeHiddenPoint's
				// loop. Cost grows quickly with the number of points.
				for (int i = 0; i < count - 1; i++)
				{
					tempPt1 = (double[])solutionPoints.get(i);
					for (int j = i + 1; j < count; j++)
					{
						dist = distanceBetween(tempPt1, (double[])solutionPoints.get(j));
						if (dist > maxDist) 
						{
							maxPt1   = i;
							maxPt2   = j;
							maxDist = dist;
						}
					}
				}
				Pt1 = (double[])solutionPoints.get(maxPt1);
				Pt2 = (double[])solutionPoints.get(maxPt2);

				// If all points lie within minDist of each other, more data is requested.
				if (maxDist > minDist)
				{
					// Find the point farthest from the line through Pt1 and Pt2.
					int midP = -1;
					maxDist = 0;
					for (int i = 0; i < count; i++)
					{
						if (!(i == maxPt1 || i == maxPt2))
						{
							dist = distanceToLine(Pt1, Pt2, (double[])solutionPoints.get(i));
							if (dist > maxDist)
							{
								maxDist = dist;
								midP = i;
							}
						}
					}
					// midP stays -1 if no other point is off the line, and get(-1) then throws.
					Pt3 = (double[])solutionPoints.get(midP);

					// Normal of the plane through the three reference points.
					double[] normal = cross(subtract(Pt1, Pt3), subtract(Pt2, Pt3));

					// Enough data once any other point is off that plane.
					for (int i = 0; i < count; i++)
					{
						// The signed distance counts only points on the normal's side. Points
						// beyond planeDist on the other side do not end collection.
						if (!(i == maxPt1 || i == maxPt2 || i == midP)
								&& distanceToPlane(Pt3, normal, (double[])solutionPoints.get(i)) > planeDist)
						{
							return false;
						}
					}
				}
			}
			return true;
		}
		
		private static double[][] toCartesian(double[][] srcPoints)
		{
			int count = srcPoints.length;
			double[][] cPoints = new double[count][3];
			
			for (int i = 0; i < count; i++)
			{
				cPoints[i] = toCartesian(srcPoints[i]);
			}
			return cPoints;
		}

		// Convert (azimuth, zenith, radius) to x, y, z
		private static double[] toCartesian(double[] srcPoint)
		{
			return new double[]{
				srcPoint[2] * Math.sin(srcPoint[1]) * Math.cos(srcPoint[0]),
				srcPoint[2] * Math.sin(srcPoint[1]) * Math.sin(srcPoint[0]),
				srcPoint[2] * Math.cos(srcPoint[1])};
		}

		private static double[] toSphericalArray(double[] xyz)
		{
			// A center at the origin gives 0/0, so the zenith is NaN.
			double rho = Math.sqrt(xyz[0] * xyz[0] + xyz[1] * xyz[1] + xyz[2] * xyz[2]);
			return new double[]{Math.atan2(xyz[1], xyz[0]), Math.acos(xyz[2] / rho), rho};
		}

		private static double mean(double[] mpdValues)
		{
			double mean = 0.0;
			
			int count = mpdValues.length;

			for (int i = 0; i < mpdValues.length; i++)
			{
				mean += mpdValues[i];
			}
			// An empty array gives NaN.
			mean = mean / count;
			return mean;
		}

		// Population standard deviation
		private static double stdDev(double[] mpdValues)
		{
			// Get the mean 
			double mean = mean(mpdValues);

			double sum = 0.0;
			int count = mpdValues.length;

			for (int i = 0; i < count; i++)
			{
				double diff = mpdValues[i] - mean;
				sum += diff * diff;
			}
			// Divides by n, not n - 1 (population deviation).
			return Math.sqrt(sum /  count);
		}

		// Distance between points
		private static double distanceBetween(double[] pt1, double[] pt2)
		{
			return length(subtract(pt1, pt2));
		}
		
		// Distance to a raw line (infinitely long)
		private static double distanceToLine(double[] l1, double[] l2, double[] pt)
		{
			// A = pt - l1
			// B = pt - l2
			// |A cross B| / |l2 - l1|
			double[] A = subtract(pt, l1);
			double[] B = subtract(pt, l2);
			double[] crosses = cross(A, B);
			double num = length(crosses);

			double[] den = subtract(l2, l1);

			// Coincident l1 and l2 divide by zero.
			return num / length(den);
		}
		
		// Signed distance of ptO from the plane through ptM with normal ptN
		private static double distanceToPlane(double[] ptM, double[] ptN, double[] ptO)
		{
			// A zero normal, from three collinear points, divides by zero and gives NaN.
			double len = length(ptN);
			return dot(subtract(ptO, ptM), 
					new double[]{ptN[0] / len, ptN[1] / len, ptN[2] / len});
		}

		// returns the magnitude of a vector
		private static double length (double[] v)
		{
			return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		}
		// subtract one vector from another
		private static double[] subtract(double[] v1, double[] v2)
		{
			return new double[]{v1[0] - v2[0], v1[1] - v2[1], v1[2] - v2[2]};
		}

		// cross product
		private static double[] cross(double[] v1, double[] v2)
		{
			return new double[]{v1[1] * v2[2] - v1[2] * v2[1], v1[2] * v2[0] - v1[0] * v2[2], v1[0] * v2[1] - v1[1] * v2[0]	};
		}

		// dot product
		private static double dot(double[] v1, double[] v2)
		{
			return v1[0] * v2[0] + v1[1] * v2[1] + v1[2] * v2[2];
		}

		// Solve a * x = b by LU decomposition with partial pivoting.
		// The matrix a is overwritten.
		private static double[] solveLinear(double[][] a, double[] b)
		{
			int rows = a.length;
			// Works on a copy of the matrix's columns one at a time (Doolittle LU with row
			// pivoting). L and U are stored together in a.
			int cols = a[0].length;
			int[] piv = new int[rows];
			for (int i = 0; i < rows; i++)
			{
				piv[i] = i;
			}
			double[] colj = new double[rows];
			for (int j = 0; j < cols; j++)
			{
				for (int i = 0; i < rows; i++)
				{
					colj[i] = a[i][j];
				}
				for (int i = 0; i < rows; i++)
				{
					double[] rowi = a[i];
					int kmax = Math.min(i, j);
					double s = 0.0;
					for (int k = 0; k < kmax; k++)
					{
						s += rowi[k] * colj[k];
					}
					// Updates both the matrix entry and the column copy, which the pivot search
					// below reads.
					rowi[j] = colj[i] -= s;
				}
				int p = j;
				for (int i = j + 1; i < rows; i++)
				{
					if (Math.abs(colj[i]) > Math.abs(colj[p]))
					{
						p = i;
					}
				}
				// Swaps whole rows and records the permutation in piv, so b is permuted to match
				// later.
				if (p != j)
				{
					for (int k = 0; k < cols; k++)
					{
						double t = a[p][k];
						a[p][k] = a[j][k];
						a[j][k] = t;
					}
					int k = piv[p];
					piv[p] = piv[j];
					piv[j] = k;
				}
				// A zero pivot skips scaling. Back substitution then divides by zero and gives
				// Infinity or NaN.
				if ((j < rows) & (a[j][j] != 0.0))
				{
					for (int i = j + 1; i < rows; i++)
					{
						a[i][j] /= a[j][j];
					}
				}
			}
			double[] x = new double[piv.length];
			for (int i = 0; i < piv.length; i++)
			{
				// Applies the row permutation to the right-hand side before substitution.
				x[i] = b[piv[i]];
			}
			// Forward substitution
			for (int k = 0; k < cols; k++)
			{
				for (int i = k + 1; i < cols; i++)
				{
					// L has an implicit unit diagonal, so there is no division in the forward
					// pass.
					x[i] -= x[k] * a[i][k];
				}
			}
			// Back substitution
			for (int k = cols - 1; k >= 0; k--)
			{
				x[k] /= a[k][k];
				for (int i = 0; i < k; i++)
				{
					x[i] -= x[k] * a[i][k];
				}
			}
			return x;
		}
	}

	/**
	 * Get the remaining battery charge for a battery slot.
	 * @param batterySlot int Battery slot number.
	 * @return int Remaining battery charge.
	 * @exception TrackerException Thrown if no data is available.
	 */
	public int batteryChargeRemaining(int batterySlot)
		throws TrackerException
	{
	    Object [] response = sendCommand(new Object [] {
	    	new Integer(97), new Integer(batterySlot)}, true);
	    
	    if(null != response)
	     	return ((Integer)response[0]).intValue();
	    else
	     	throw new NoDataAvailableException();
	}
	
	/**
	 * Perform factory disconnect w/specified tracker.
	 * @exception TrackerException Thrown for tracker busy condition.  Also throws for invalid arguments,
	 * internal tracker errors.
	 */	
	public void factoryDisconnect(String serialNumber)
		throws TrackerException
	{
		sendCommand(new Object [] {new Integer(66), 
				new String(serialNumber)}, blocking);		
	}
	
	/**
	 * Get the state of the battery in a battery slot.
	 * @param batterySlot int Battery slot number.
	 * @return int Battery state.
	 * @exception TrackerException Thrown if no data is available.
	 */
	public int batteryState(int batterySlot)
		throws TrackerException
	{
	    Object [] response = sendCommand(new Object [] {
	    	new Integer(100), new Integer(batterySlot)}, true);
	    
	    if(null != response)
	     	return ((Integer)response[0]).intValue();
	    else
	     	throw new NoDataAvailableException();
	}
	
	/**
	 * Sets the active/inactive state of the Power button.  Note that disabling the power button
	 * and then closing the API may effectively prevent turning the tracker off!
	 */
	public void changePowerButtonState(boolean active) throws TrackerException
	{
		sendCommand(new Object [] {new Integer(101), 
				new Boolean(active)}, true);
		
	}
	
	/**
	 * Gets the state of the Power button.
	 * @return <code>boolean</code> True indicates the Power Button is active.
	 * @exception TrackerException Thrown for tracker not supporting this feature and other errors.
	 */
	public boolean powerButtonState() throws TrackerException
	{
		boolean state;
		
	    Object [] response = sendCommand(new Object [] {
				new Integer(102)}, true);
	    
	    if(null != response)
	    {
	    	state = ((Boolean)response[0]).booleanValue();
	    }
	    else
	    {
	    	throw new NoDataAvailableException();			
	    }
	    
		return state;
	}
	
	/**
	 * Sends a reboot request to the tracker.
	 */
	public void reboot() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(103)}, true);
	}
	
	public int applicationPercentComplete(String appName) throws TrackerException
	{
		return trackerInterface.applicationPercentComplete(appName);
	}
	
	/**
	 * Retrieves the Smart Warmup wait state.
	 * @return int Wait state reported by the tracker; 0 if no response.
	 */
	public int smartWarmupWaitState() throws TrackerException
	{
	    Object [] response = sendCommand(new Object [] {new Integer(91)}, blocking);
	    
	    if(null != response)
	     	return ((Integer)response[0]).intValue();
	    else
	    {
	    	return 0;
	    }
	}
	
	/**
	 * Home command with options.
	 * @param includeTarget boolean Target option.
	 * @param smartHome boolean Smart home option.
	 * @return boolean Result reported by the tracker.
	 * @exception TrackerException
	 */
	public boolean home(boolean includeTarget, boolean smartHome) throws TrackerException
	{
		Object [] response = sendCommand(
			new Object [] {new Integer(92), new Boolean(includeTarget), new Boolean(smartHome)}, true);
		
		if(null != response)
			return ((Boolean)response[0]).booleanValue();
		else
			throw new NoDataAvailableException();							
	}

	/**
	 * Connect to the tracker identified when this object was created.
	 * @exception TrackerException Thrown if the object was not created from an IP address
	 * or serial number, for tracker busy condition, invalid arguments
	 * or other internal/hardware errors.
	 */
	public void connect() throws TrackerException
	{
		if(null == identifiedAddress)
		{
			throw new TrackerException("Usage not compatible with the Tracker object creation. Please create Tracker object using either IP Address or the full Serial Number.");
		}
		
		sendCommand(new Object [] {new Integer(1),
				identifiedAddress, "user", ""}, blocking);		
	}
	
	/**
	 * Send a request to the tracker to reset the tracker's cameras.
	 */
	public void resetCameras() throws TrackerException
	{
		// The two trailing nulls are part of this command's argument layout.
		sendCommand(new Object [] {new Integer(93), null, null}, blocking);		
	}
	
	/**
	 * Start a Combo Search using default CPU values.
	 * @param zenith double Zenith value.
	 * @param azimuth double Azimuth value.
	 * @param flag boolean Search option.
	 * @exception TrackerException
	 */ 
	public void comboSearch(double zenith, double azimuth, boolean flag)
			throws TrackerException
	{
		// -1.0 for the CPU values means "use the defaults", as the overloads below show.
		comboSearch(-1.0, -1.0, -1.0, zenith, azimuth, flag);
	}
	
	/**
	 * Start a Combo Search using default zenith/azimuth values.
	 * @param cpuZenith double CPU zenith value.
	 * @param cpuAzimuth double CPU azimuth value.
	 * @param cpuDist double CPU distance value.
	 * @param relative boolean Search option.
	 * @exception TrackerException
	 */ 
	public void comboSearch(double cpuZenith, double cpuAzimuth, double cpuDist,
			boolean relative)
		throws TrackerException
	{
		comboSearch(cpuZenith, cpuAzimuth, cpuDist, -1.0, -1.0, relative);
	}
	
	/**
	 * Start a Combo Search
	 * @param cpuZenith double CPU zenith value.
	 * @param cpuAzimuth double CPU azimuth value.
	 * @param cpuDist double CPU distance value.
	 * @param zenith double Zenith value.
	 * @param azimuth double Azimuth value.
	 * @param relative boolean Search option.
	 * @exception TrackerException
	 */ 
	public void comboSearch(double cpuZenith, double cpuAzimuth, double cpuDist,
			double zenith, double azimuth, boolean relative)
		throws TrackerException
	{
		sendCommand(new Object [] {new Integer(94),
			new Double(cpuZenith), new Double(cpuAzimuth), new Double(cpuDist),
			new Double(zenith), new Double(azimuth), new Boolean(relative)}, 
			blocking);
	}
	
	/**
	 * Start a Combo Search using only the given CPU values.
	 * @param cpuZenith
	 * @param cpuAzimuth
	 * @param cpuDist
	 * @throws TrackerException
	 */
	public void comboSearchInternal(double cpuZenith, double cpuAzimuth, double cpuDist)
	throws TrackerException
	{
		sendCommand(new Object [] {new Integer(95),
			new Double(cpuZenith), new Double(cpuAzimuth), new Double(cpuDist)}, 
			blocking);
	}
	/**
	 * Start a Combo Search with default values
	 * @exception TrackerException
	 */ 
	public void comboSearch()
		throws TrackerException
	{
		// -1.0 for every value means "use the defaults".
		comboSearchInternal(-1.0, -1.0, -1.0);
	}
	
	/**
	 * Get the tracker type this object was created for.
	 * @return String Tracker type name.
	 */
	public String getTrackerType()
	{
		return trackerType;
	}
	
	/**
	 * Indicates whether the tracker supports result reporting.
	 * @return True indicates that the tracker supports this feature.
	 */
	public boolean isResultReportingCapable() throws TrackerException
	{
		return trackerInterface.isResultReportingCapable();
	}
	
	/**
	 * Indicates whether the tracker configuration supports adaptive filtering.
	 */
	public boolean isAdaptiveFilterCapable() throws TrackerException
	{
		return trackerInterface.isAdaptiveFilterCapable();
	}
	
	/**
	 * Stop an application.
	 * 
	 * @param appType String Specifies the application type.
	 * 
	 * @param clearDashboard boolean Clear dashboard option
	 * 
	 * @exception TrackerException Throws for IO Exception (likely a timeout)
	 */	
	public void stopApplication(String appType, boolean clearDashboard) throws TrackerException
	{
		commandThread.stopApplication(appType, clearDashboard);
	}
	
	/**
	 * Stop an application.  Equivalent to stopApplication(apptype, clearDashboard).
	 * 
	 * @param apptype String Specifies the application type.
	 * 
	 * @param clearDashboard boolean Clear dashboard option
	 * 
	 * @exception TrackerException Throws for IO Exception (likely a timeout);
	 */
	public void stopApplicationFrame(String apptype, boolean clearDashboard) throws TrackerException
	{
		stopApplication(apptype, clearDashboard);
	}
	
	public int applicationExitCode(String appType) throws TrackerException
	{
		return trackerInterface.applicationExitCode(appType);
	}
	
	public void releaseLock() throws TrackerException
	{
		sendCommand(new Object [] {new Integer(88)}, true);
	}
	
	/**
	 * Start a slew.  Does nothing.
	 */ 
	public void startSlew(double zenith, double azimuth, double rate)
		throws TrackerException
	{
	}
	
	/**
	 * Start a slew.  Does nothing.
	 */ 
	public void startSlew(double zenith, double azimuth)
		throws TrackerException
	{
	}

	/**
	 * Stop a slew.  Does nothing.
	 */ 
	public void stopSlew()
			throws TrackerException
	{
	}

	/**
	 * Return a count of the cached measurement records.
	 * @return Number of measurements
	 * @exception TrackerException
	 */
	public int availableMeasurements() throws TrackerException
	{
		return commandThread.measureRecordsAvailable();
	}
	
	public int availableBkndMeasurements() throws TrackerException
	{
		return commandThread.bkndMeasureRecordsAvailable();
	}

	/**
	 * Keeps one entry per serial number, compared without case. The first address seen for a
	 * serial number wins.
	 */
	private static void addUniqueResponse(Vector responses, String ipAddress, String serialNum)
	{
		boolean found = false;
		Object [] datum;
		// Index of the serial number in each [address, serial] entry.
		final int esn = 1;
		
		for(int i = 0; i < responses.size(); i++)
		{
			datum = (Object [])responses.get(i);
			if(null != datum)
			{
				if(serialNum.equalsIgnoreCase((String)datum[esn]))
				{
					found = true; // ESN found, it is already stored
					break;
				}
			}
		}
		
		if(false == found)
		{
			responses.add(new Object [] {
					ipAddress,
					serialNum
					});
		}
	}

	/*
	 * Determines if any Tracker is in the network and if so
	 * returns its IP Address and esn as an Object array.
	 * 
	 * a) Makes a short timeout search over all network interfaces
	 * b) If the short search fails, a long timeout is used
	 */

	private static Object [] findTracker(String serialNumberFilter) throws TrackerException
	{
		Object [] foundInfo = null;

		/*
		** Get all 'good' addresses into a vector
		*/
		Vector addrs = null;
		
		try 
		{
			addrs = getLocalAddresses();
		}
		catch(SocketException e) 
		{
			throw new InternalTrackerException("Failed to obtain NIC addresses.");					
		}
		
		// Without a non-loopback IPv4 address there is nothing to search from.
		if(addrs.size() == 0)
		{
			throw new InternalTrackerException("Failed to obtain NIC addresses.");
		}

		// A short pass over all request types first. The long pass repeats everything only if
		// nothing was found.
		foundInfo = searchNetwork(serialNumberFilter, addrs, SHORT_TIMEOUT);
		if (null == foundInfo) 
		{
			// long time out
			foundInfo = searchNetwork(serialNumberFilter, addrs, LONG_TIMEOUT);
		}

		return foundInfo;
	}
	
	/*
	** Search the available network, first with the V2 requests and then
	** with the older request.
	*/
	private static Object [] searchNetwork(String serialNumberFilter, Vector addrs, int timeout) 
			throws InternalTrackerException, TrackerException, NumberFormatException
	{
		Object [] foundInfo = null;
		int port = 54000;
		// Order matters: the wlan0 request is tried first and only keeps same-network replies. The
		// eth1 request and the legacy request accept replies from any network.
		String command = "TrackerV2 network command all get wlan0";
		String broadcastAddress = "239.0.0.40";

		foundInfo = broadcastSearch(serialNumberFilter, addrs, port, command, 
								broadcastAddress, timeout, true);
		if (null == foundInfo) 
		{
			command = "TrackerV2 network command all get eth1";
			foundInfo = broadcastSearch(serialNumberFilter, addrs, port, command, 
								broadcastAddress, timeout, false);
		}
		
		if(null == foundInfo)
		{
			command = "Tracker IP Address Identification";	// Request for older trackers
			// Older trackers listen on a different port and multicast group.
			port = 4000;
			broadcastAddress = "224.0.0.40";
			foundInfo  = broadcastSearch(serialNumberFilter, addrs, port, command, 
					broadcastAddress, timeout, false);
		}
		
		return foundInfo ;
	}
	
	/*
	** Sends the command to the multicast address on the given port over all
	** local addresses and collects the matching responses.
	*/
		private static Object [] broadcastSearch(String serialNumberFilter, Vector addrs, int port,
			String cmd, String bcastString, int timeout, boolean applySecondaryFilter) 
				throws InternalTrackerException, TrackerException
		{
			Object [] foundInfo = null;	// The object that found info is to be returned.
			InetAddress bcast = null;

			try
			{
				// Left null if the address cannot be resolved. The send then fails and is reported
				// as InternalTrackerException.
				bcast = InetAddress.getByName(bcastString);
			} 
			catch (UnknownHostException e) 
			{
			}

			foundInfo = sendAndCollect(serialNumberFilter, port, bcast, cmd, addrs, 
				timeout, applySecondaryFilter);

			return foundInfo;
		}			

		/*
		** Sends cmd to broadcastAddr via multicast to port on each local
		** address, collects any responses and matches them against the
		** serial number filter.
		*/
		private static Object [] sendAndCollect(String serialNumberFilter, int port, 
				InetAddress broadcastAddr, String cmd, Vector addrs, int timeout, boolean applySecondaryFilter) 
				throws InternalTrackerException, TrackerException
		{
			// Each reply is read into a 112-byte buffer. Longer datagrams are cut off, and only
			// the received bytes are kept in the stored string.
			final int responseLen = 112;
			MulticastSocket mcast;
			// The shared static list is reset, so results from an earlier search never leak into
			// this one.
			receivedResponses.clear();

			for(int i = 0; i < addrs.size(); i++)
			{
				InetAddress addr = (InetAddress)addrs.elementAt(i);
				String saddr = addr.getHostAddress();

				// remove last octet from addr for comparing to response ip's
				String ipSubnet = saddr.substring(0, saddr.lastIndexOf("."));

				mcast = null;

				// create multicast socket and sent packet on it
				try 
				{
					mcast = new MulticastSocket(port);
					// Disables loopback so this host does not receive its own request.
					mcast.setLoopbackMode(false);
					// Each local address sends separately, so trackers on every attached network
					// are asked.
					mcast.setInterface(addr);

					mcast.joinGroup(broadcastAddr);

					DatagramPacket mp = new DatagramPacket(cmd.getBytes(), 
											       cmd.length(), broadcastAddr, port);
					mcast.send(mp);

					mp = null;

					// now set the timeout and wait for responses
					mcast.setSoTimeout(timeout);
					boolean timedOut = false;

					// Keeps reading until no packet arrives for one full timeout. A steady stream
					// of replies extends the wait.
					while (!timedOut) 
					{
						try 
						{
							byte [] data = new byte[responseLen];

							DatagramPacket rp = 
								new DatagramPacket(data, data.length);
							mcast.receive(rp);

							if(null != rp)
							{
								// store the response packet in the message queue
								storeResponse(ipSubnet, rp, applySecondaryFilter);

								rp = null;
							}
						} 
						catch (SocketTimeoutException e) 
						{
							timedOut = true;
						} 
					}

					mcast.close();
				} 
				catch (IOException e) 
				{
					// A failure on any one interface ends the whole search with this exception.
					throw new InternalTrackerException("Failed to find tracker" +
						" using broadcast address.");					
				}
			}

			Object [] foundInfo = null;	// The object that found info is to be returned.			
			Vector results = new Vector(10);

			/*
			** read messages from message queue and
			** keep the responses matching the serial number filter
			*/
			for(int i = 0; i < receivedResponses.size(); i++)
			{
				String packetData = (String)receivedResponses.elementAt(i);
				
				if (null != packetData)
				{
					if(packetData.startsWith(TRACKER_V2_RESPONSE_PREFIX))
					{
						// Skips the prefix and its following space. For example, "TrackerV2
						// network response SN a b c ADDR" gives parameters SN, a, b, c, ADDR.
						final int v2Offset = TRACKER_V2_RESPONSE_PREFIX.length() + 1;	// 1 for space.
						// Skip the prefix and pull out the first (serial number)
						// and 5th (address) parameter.
						String packetPayload = packetData.substring(v2Offset, packetData.length()); 
						String [] resultTokens = packetPayload.split(" ");
						String primaryAddr = resultTokens[4];
						String esnResponse = resultTokens[0]; 
						String [] token = matchSerialSuffix(serialNumberFilter, esnResponse);	
						
						// Accepted when the trimmed suffixes are equal. See matchSerialSuffix.
						if(token[0].equals(token[1]))
						{
							addUniqueResponse(results, primaryAddr, esnResponse);
						}
					}
					else if(packetData.startsWith(TRACKER_IP_RESP_PREFIX))
					{
						// Fixed width fields of 16 characters follow the header
						final int fieldWidth = 16;
						// Skips the 16-character header. The fields are then taken at 16-character
						// steps: 0 is the address, 2 the serial number, 3 the WiFi flag and 4 the
						// WiFi address.
						String packetPayload = packetData.substring(fieldWidth, packetData.length());
						String primaryIP = packetPayload.substring(
								fieldWidth * 0, fieldWidth * 1).trim(); 
						// The third field holds the serial number in dotted form
						String esnResponse = dottedToDecimal(packetPayload.substring(
								fieldWidth * 2, fieldWidth * 3).trim());
						String [] token = matchSerialSuffix(serialNumberFilter, esnResponse);
						
						// With WiFi on, the fifth field holds the address to use
						if (packetPayload.length() >= fieldWidth * 5
								&& packetPayload.substring(fieldWidth * 3, fieldWidth * 4).trim().equals("WIFI_ON"))
						{
							primaryIP = packetPayload.substring(fieldWidth * 4, fieldWidth * 5).trim();
						}
						
						if(token[0].equals(token[1])) 
						{
							addUniqueResponse(results, primaryIP, esnResponse);
						}
					}
				}
			}
			// Exactly one match is returned as [address, serial]. No match gives null, so the
			// caller can retry. Several matches throw, so the caller must give a longer serial
			// number.
			if (1 == results.size())
			{
				foundInfo = (Object [])results.firstElement();	
			}
			else if (1 < results.size())
			{
				// More than one ESN found that had a match for the filtered part
				// of the passed in value.
				throw new TrackerException("Please use the unique and full serial " + 
						"number from the back of the tracker as multiple trackers are" +
						" found on the network that match the same serial number ending in " + "\"" +
						serialNumberFilter + "\"" + ".");
			}
			
			return foundInfo;
		}

	/*
	 * Trim the found and provided serial numbers to a common suffix length.
	 * Returns a String array of two elements:
	 * element 0 is the found serial number (suffix)
	 * element 1 is the provided serial number (suffix)
	 */
	private static String [] matchSerialSuffix(String serialNumberProvided, 
		String foundSN)
	{
		String foundSerialNumber = foundSN;
		String serialNumber = serialNumberProvided;
		int foundLength = foundSN.length();
		
		// Found serial numbers of 3 characters or fewer are compared whole.
		if(foundSN.length() > 3)
		{
			int keyLength = serialNumber.length();
			
			// A longer input is cut to its last characters. For example, found "12345678" and
			// input "912345678" give "12345678" for the input.
			if(keyLength > foundLength)	// Entered ESN larger than found
			{
				keyLength = foundLength;
				serialNumber = serialNumber.substring(
					serialNumber.length() - keyLength, serialNumber.length());
			}
			// Only inputs longer than 3 characters are treated as a suffix. For example, input
			// "5678" against found "12345678" compares "5678" with "5678". Inputs of 3 characters
			// or fewer are compared against the whole found number.
			if(keyLength > 3 && keyLength <= foundSN.length())
			{
				// Keep the last digits of the found ESN.
				foundSerialNumber = foundSN.substring(
					foundSN.length() - keyLength, 
					foundSN.length());
			}
		}
		
		return new String [] {foundSerialNumber, serialNumber};
	}
	
	/*
	 * Collect the non-loopback IPv4 addresses of all network interfaces.
	 */
	private static Vector getLocalAddresses() throws SocketException
	{
	        Vector netAddressList = new Vector(10, 1);
	        
	        try {
		        for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
		            NetworkInterface nif = interfaces.nextElement();
		            for (Enumeration<InetAddress> nifAddrs = nif.getInetAddresses(); nifAddrs.hasMoreElements();)
		            {
		                final InetAddress addr = nifAddrs.nextElement();
		                // Only IPv4 addresses are kept, because the searches split addresses on
		                // '.'.
		                if (addr instanceof Inet6Address) continue;
		                /*
		                 * Discard the loop back entry.
		                 */
		                if (!addr.isLoopbackAddress()) 
		                {
		                        netAddressList.addElement(addr);
		                 }
		             }
		        }
	        } catch (SocketException e) {
	                // Rethrown so that findTracker can report it as an InternalTrackerException.
	                throw e;
	        }
	        return netAddressList;
	}	

	// Convert a dotted string such as "192.168.2.103" to its decimal value
	private static String dottedToDecimal(String token)
	{
		int [] bytes = new int [4]; 

		StringTokenizer tokens = new StringTokenizer(token, ".");

		// Missing parts stay 0 in the low bytes. For example, "1.2" gives bytes 1, 2, 0, 0. Extra
		// parts are ignored.
		for(int i = 0; i < bytes.length && tokens.hasMoreTokens(); i++)
		{
			String s = tokens.nextToken();
			// A non-numeric part throws NumberFormatException. storeResponse relies on this to
			// reject malformed replies.
			bytes[i] = Integer.parseInt(s);
		}

		long value = 0;
			
		for(int i = 0; i < 4; i++)
		{
			value += (bytes[3-i] * Math.pow(256.0, i));		
		}
			
		return Long.toString(value);
	}	

	/*
	** Store a tracker response packet, followed by 1 if the responding
	** address shares the first two octets with the local address, else 0.
	** With the secondary filter, responses from other networks are dropped.
	*/
	private static void storeResponse(String localIPPrefix, DatagramPacket responsePacket, boolean applySecondaryFilter)
	{
		boolean sameNetwork = false;
		// Keep the first two octets of the local address
		String shortLocalIPPrefix = localIPPrefix.substring(
			0, localIPPrefix.lastIndexOf("."));

		// Converts only the received bytes, so the zero padding after the reply is not kept.
		String payLoad = new String(responsePacket.getData(), responsePacket.getOffset(),
			responsePacket.getLength());

		if(payLoad.startsWith(TRACKER_IP_RESP_PREFIX) ||
			payLoad.startsWith(TRACKER_V2_RESPONSE_PREFIX))
		{
			final int headerChars = 16;
			String primaryResponse = "";
			if(payLoad.startsWith(TRACKER_IP_RESP_PREFIX))
			{
				// A legacy reply needs at least four 16-character units (header plus three fields)
				// before the serial number can be read.
				if(payLoad.length() < headerChars * 4)
				{
					return;
				}
				primaryResponse = payLoad.substring(
					headerChars, payLoad.length()); 
				try
				{
					// The third field holds the serial number in dotted form
					dottedToDecimal(primaryResponse.substring(
						headerChars * 2, headerChars * 3).trim());
				}
				catch(NumberFormatException ex)
				{
					return;
				}
				primaryResponse = primaryResponse.substring(
					0, headerChars).trim();
			}
			else if(payLoad.startsWith(TRACKER_V2_RESPONSE_PREFIX))
			{
				// V2 failure or format-error replies are dropped.
				if(payLoad.contains("Fail") || payLoad.contains("Invalid Format"))
				{
					return;
				}
				final int v2Offset = TRACKER_V2_RESPONSE_PREFIX.length() + 1;	// 1 for space.
				if(payLoad.length() < v2Offset)
				{
					return;
				}
				String [] v2Params = payLoad.substring(v2Offset, payLoad.length()).split(" ");
				// The address is parameter 4, so fewer than five parameters cannot be used.
				if(v2Params.length < 5)
				{
					return;
				}
				// The address is the 5th parameter
				primaryResponse = v2Params[4];
				// "None" means the tracker reported no address, so the reply is dropped.
				if(primaryResponse.equalsIgnoreCase("None"))
				{
					// No IP found
					return;
				}
			}
			int lastDot = primaryResponse.lastIndexOf(".");
			if(lastDot < 0)
			{
				return;
			}
			String responsePrefix = primaryResponse.substring(0, lastDot);
			int prefixDot = responsePrefix.lastIndexOf(".");
			if(prefixDot < 0)
			{
				return;
			}
			if(shortLocalIPPrefix.equals(responsePrefix.substring(0, prefixDot)))
			{
				sameNetwork = true;
			}
			if(applySecondaryFilter && !sameNetwork)
			{
				return;
			}
			// The flag digit is appended after the payload and a space, past the fields that
			// sendAndCollect reads, so it does not change them.
			receivedResponses.add(payLoad + " " + (sameNetwork ? 1 : 0));
		}
	}
	
	static String checkAndGetIPAddress(String connectionString, String driverType)
		throws TrackerException
	{
		// Trim the trailing/leading spaces
		// determine type from string
		// throw if type derived != type
		// return address
		if(null != connectionString)
		{
			connectionString = connectionString.trim();
		}
		// Identification may search the network if the string is not an IPv4 address.
		String [] result = identifyTracker(connectionString);
		String detectedDriverType = result[0];
		// The driver type is compared without case. This guards against connecting with the driver
		// for a different tracker model.
		if(false == detectedDriverType.equalsIgnoreCase(driverType))
		{
			throw new TrackerException("Illegal connection attempt detected. (Trying to connect to a tracker of type " + "\"" +
					detectedDriverType + "\" using a driver object of type " + "\"" + 
					driverType + "\".) Please use the serial number or IP address while creating the driver object and empty connect method or the same parameter.");
		}
		
		// result[1] is the address, whether it was given directly or found by serial number.
		return result[1];
	}

	private static boolean isIpAddress(String maybeAnIpAddress) throws TrackerException
	{
		boolean isIpAddress = false; // Assume false
		
		// Exactly four dot-separated numbers make an address. Anything else, such as "1.2.3", is
		// treated as a serial number.
		String [] fields = maybeAnIpAddress.split("\\.");
		int[] ni = new int[4];
		
		if(4 != fields.length)
		{
			isIpAddress = false;
		}
		else
		{
			try
			{
				for (int i = 0; i < 4; i++)
				{
					ni[i] = Integer.parseInt(fields[i]);
					if(ni[i] < 0 || ni[i] > 255)
					{
						// A number outside 0-255 is not treated as a serial number. It throws
						// ConnectFailedException, which is not caught by the NumberFormatException
						// handler below.
						throw new ConnectFailedException("Illegal IP address specified.");		
					}
				}
				isIpAddress = true; 
			}
			catch(NumberFormatException ex)
			{
				// Likely a serial number
				isIpAddress = false;
			}
		}
		
		return isIpAddress;
	}
	
	private static String [] identifyTracker(String connectionString) 
		throws TrackerException
	{
		return identifyTracker(connectionString, false);
	}

	private static String [] identifyTracker(String connectionString, boolean replaceTrackerType) 
		throws TrackerException
	{
		// Trim trailing/leading spaces
		boolean isIpAddress = isIpAddress(connectionString.trim());
		
		String trackerIpAddress = null;
		// Local variable. It shadows the instance field of the same name and is returned in
		// result[0].
		String trackerType = null;
		String exceptionText = null;
		
		try
		{
			if(isIpAddress)
				trackerIpAddress = connectionString;
			else
			{
				Object [] results = findTracker(connectionString.trim());
				if(null != results)
				{
					trackerIpAddress = (String)results[0];
				}
			}
		}	
		catch(TrackerException ex)
		{
			// The message from the search, such as the one about several matching trackers, is
			// passed on to the caller.
			exceptionText = ex.getText();
		}
		catch(Exception ex)
		{
			
		}
		
		if(null == trackerIpAddress)
		{
			// Provide custom error message
			String errText = "";
			if(false == isIpAddress)
			{
				if(null == exceptionText)
				{
					String preMessage;
					
					// default message
					if(replaceTrackerType)
					{
						preMessage = "Failed to identify tracker type from serial number# " +
								"\"" + connectionString + "\"" + ".";						
					}
					else
					{
						preMessage = "Failed to connect to tracker with serial number# " +
								"\"" + connectionString + "\"" + ".";
					}
					errText = preMessage + " Please make sure you enter" +
						" the full serial number from the back of the tracker." +
						" If tracker is in WiFi mode, make sure you are connected to the tracker's SSID.";
				}
				else
				{
					errText = exceptionText;
				}

			}
			
			throw new TrackerException(errText);
		}
		else
		{
			boolean validConnection = false;
			// A login as "user" with an empty password confirms the tracker is reachable before
			// its type is probed.
			Ftp tcpConnect = new Ftp();
			DataTag [] tag;
			
			try
			{
				tcpConnect.connect(trackerIpAddress, "user", "");
				validConnection = true;
			}
			catch(FtpException fex)
			{
				tcpConnect = null;

				if(isIpAddress)
				{
					String errText = "";
					
					if(replaceTrackerType)
					{
						errText = "Failed to identify tracker type from \"" + connectionString + "\".";					
					}
					if(null != trackerIpAddress)
					{
						errText += "Please check network settings to verify Tracker @ \"" + 
							trackerIpAddress + "\" is reachable. If tracker is in WiFi mode, make sure you are connected to the tracker's SSID."					 		
							+ " Alternately, use the tracker's serial number (printed at the back of the tracker) instead of the IP address.";
					}
					throw new TrackerException(errText);
				}
				else
				{
					String errText = "";

					if(replaceTrackerType)
					{
					errText = "Failed to identify tracker type from serial number# " +
							"\"" + connectionString + "\"" + ".";
					}
					if(null != trackerIpAddress)
					{
						errText += "Please check network settings to verify Tracker @ \"" + 
							trackerIpAddress + "\" is reachable."; 
					}

					throw new TrackerException(errText);

				}
			}
			
			if(validConnection)
			{
				// Identify the tracker type by the data tags it answers
				try
				{
					// Type probes run in a fixed order. The first tag the tracker answers decides
					// the type, so a tag one model shares with a later one must be probed first.
					tag = new DataTag [] {new DataTagUnsigned32("system.os_init.time.value")};
					TrackerCypher.getTagData(tcpConnect, tag);
					trackerType = "TrackerCypher";
				}
				catch(TrackerException tex1)
				{
					try
					{
						tag = new DataTag []{new DataTagDouble("case_temperature.16.reading.value")};
						TrackerVector.getTagData(tcpConnect, tag);
						trackerType = "TrackerVector";
					}
					catch(TrackerException tex2)
					{
						try
						{
							tag = new DataTag []{new DataTagDouble("target.corrected.distance.value")};
							// The Keystone and 4xxx probes also use the Vector tag reader.
							TrackerVector.getTagData(tcpConnect, tag);
							trackerType = "TrackerKeystone";
						}
						catch(TrackerException tex3)
						{
							try
							{
								tag = new DataTag []{new DataTagDouble("dist_corrected.output")};
								TrackerVector.getTagData(tcpConnect, tag);
								trackerType = "Tracker4xxx";
							}
							catch(TrackerException tex4)
							{
								if(replaceTrackerType)
								{
								throw new TrackerException("Failed to identify tracker type for " +
									"\"" + connectionString + "\".");
								}
								else
								{
									throw new TrackerException("Failed to identify tracker type to " +
									"connect to.");
								}
							}
						}
					}
				}
				finally
				{
					// The probe connection is closed on every path. Errors while closing are
					// ignored.
					if(validConnection)
					{
						try { tcpConnect.disconnect(); }
						catch(FtpException fex) { }
						tcpConnect = null;
					}
				}	
			}
		}
		// [0] is the driver class name, used with "smx.tracker.". [1] is the address.
		return new String [] {trackerType, trackerIpAddress};
	}
}
