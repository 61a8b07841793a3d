package smx.tracker.apps4xxx.startupchecks;

import java.io.IOException;
import java.util.TooManyListenersException;

import smx.tracker.AverageFilter;
import smx.tracker.DataTag;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.InterfaceBusyException;
import smx.tracker.IntervalTrigger;
import smx.tracker.MeasureCfg;
import smx.tracker.NullStartTrigger;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.utility.ThreadComm;

/**
 *  A thread class used to perform independent tasks for the StartupChecks
 *  applet.  Tasks include initializing the tracker, performing
 *  measurements, setting exclusive access, and a loop on the ThreadCommunication
 *  command variable.  All commands are sent and responses are received using the
 *  ThreadCommunication objects in this class.
 *
 *  Background measurements report to a FactoryBkndMeasureDataListener
 *  which is handed as a parameter by the owning object
 *  when the sendCommand method is invoked with the PREPARE argument.
 *
 *  @see ThreadComm
 */
public class StartupChecksThread implements Runnable{
	private Tracker trk = null;
	private ThreadListener listener = null;
	private boolean hasExclusiveAccess = false;
	private boolean shutdownFlag = false;
	private boolean commandInProgress = false;
	private boolean oldBlockSetting = false;

	//Thread communication objects:
	private ThreadComm command = new ThreadComm();
	private ThreadComm response = new ThreadComm();

	//Currently defined command codes:
	public static final int NULL_COMMAND=0;
	public static final int STOP_BKND_MEASURE=1;
	public static final int TURN_MOTOR_ON=2;
	public static final int TURN_LASER_ON=3;
	public static final int INITIALIZE=4;
	public static final int PREPARE=5;
	public static final int HOME=6;
	public static final int SHUT_DOWN=7;
	public static final int OPEN_SHUTTER=8;
	public static final int DARK_LEVEL=9;

	/** Sampling rate for background measurements **/
	private final int SAMPLE_RATE=1;

	/** How often data is returned to start-up checks applet during background measurements **/
	private final double BKND_DATA_LISTENER_RATE = 0.25;

	/**
	 * Only constructor
	 * @param trackr used to perform tasks
	 * @param aListener notified when command is complete
	 */
	public StartupChecksThread(Tracker trackr, ThreadListener aListener) {
		// Daemon, so an idle command loop does not keep the JVM alive. The thread is started only
		// after trk and listener are assigned, because run() reads both.
		Thread thrd = new Thread(this, "Startup Checks Thread");
		thrd.setDaemon(true);

		trk = trackr;
		listener = aListener;

		thrd.start();
	}

	/**
	 * Infinite loop waiting for command, stops when SHUT_DOWN command received.
	 */
	public void run() {
		Object[] reply = null, param;
		oldBlockSetting = trk.getBlocking();

		//Initial setup: get exclusive access and report the result
		reply = new Object[3];
		reply[0] = null;
		reply[1] = null;
		reply[2] = null;
		try {
			setExclusiveAccess();
			trk.setBlocking(true);
		}
		catch (TrackerException te) {
			reply[0] = te;
		}
		try {
			response.send( reply );
			if (listener != null) listener.commandComplete();
		}
		catch(IOException ioe) {}
		if (reply[0] != null) return;

		while (!shutdownFlag) {
			boolean needExclusiveAccess = true;
			try {
				command.browse();
				int code;
				// The command is read and commandInProgress set under the same lock that
				// sendCommand holds.
				synchronized (this) {
					param = command.receive();
					commandInProgress = true;
					code = ((Integer)param[0]).intValue();
					reply = new Object[3];
					reply[0] = null;
					reply[1] = null;
					reply[2] = null;
				}


				if (code == NULL_COMMAND) {
					needExclusiveAccess = false;
				}


				// NULL_COMMAND never regains exclusive access. Every other code regains it and
				// records the blocking setting that shutdown restores.
				if (needExclusiveAccess && !hasExclusiveAccess) {
					setExclusiveAccess();
		  	  	    oldBlockSetting = trk.getBlocking();
					trk.setBlocking(true);
				}

				switch (code) {
					case STOP_BKND_MEASURE:
						stopBkndMeasurement((FactoryBkndMeasureDataListener)param[1]);
						break;

					case TURN_MOTOR_ON:
						motorOn();
						break;

					case TURN_LASER_ON:
						changeLaserState(((Boolean)param[1]).booleanValue());
					break;

					case INITIALIZE:
						initialize();
						break;

					case PREPARE:
						prepare((FactoryBkndMeasureDataListener)param[1]);
						break;

					case HOME:
						trk.home(false);
						break;

					case SHUT_DOWN:
						shutDownThread();
						break;

					case OPEN_SHUTTER:
						trk.command("shutter open", 6000);
						try	{
							Thread.currentThread().sleep(1000);
						}
						catch(InterruptedException ie)	{
						}
						break;

					case DARK_LEVEL:
						trk.command("calibrate darklev", 6000);
						break;

					case NULL_COMMAND:
						//Do nothing - just pass through
						break;

					// An unknown code comes back as a TrackerException in reply[0].
					default:
						throw new TrackerException("Thread received"
	  	                	                   	   + " unexpected command");
				}
			}
			catch (TrackerException te) {
				// Errors are only ever reported in reply[0]; reply[1] and reply[2] stay null.
				reply[0] = te;
			}
			catch (IOException ioe) {
				// Once shutdown has begun, a failing channel ends the thread without sending a
				// reply.
				if (shutdownFlag) return;
				else ioe.printStackTrace();
			}

			synchronized (this) {
				commandInProgress = false;
		  	    //Put response on ThreadComm, and notify listener
				try {
					response.send( reply );
					// The response channel is closed only after the shutdown reply is sent, so
					// that reply still reaches the owner.
					if (shutdownFlag) response.close();
					if (listener != null) listener.commandComplete();
				}
				catch(IOException ioe) {
				}
			}
		}
	}

	/**
	 * Supports only one listener
	 * @param aListener
	 * @throws TooManyListenersException
	 */
	public void addThreadListener(ThreadListener aListener)
	                                    throws TooManyListenersException {
		// There is only one listener slot, and a listener passed to the constructor already fills
		// it.
		if (listener != null) throw new TooManyListenersException();
		listener = aListener;
	}

	public void removeThreadListener(ThreadListener aListener) {
		// A listener other than the registered one is ignored.
		if (aListener == listener) listener = null;
	}

	/**
	 * Helper method: tries several times to get exclusive access, then makes
	 * a final attempt whose exception is passed on.
	 */
	private void setExclusiveAccess() throws TrackerException {
		int numTries;
		// Only busy errors are retried: up to 10 tries, 100 ms apart, about 1 s in total. A
		// successful try breaks out with numTries below 10.
		for (numTries = 0; numTries < 10; numTries++) {
			try {
				trk.setExclusiveAccess();
				break;
			}
			//	Wait 100 milliseconds
			catch (InterfaceBusyException ibe) {
				try {
					Thread.sleep(100);
				}
				catch(InterruptedException ie) {
				}
			}
		}
		if (numTries == 10) trk.setExclusiveAccess(); //One more try, letting
													  //the exception propagate
		hasExclusiveAccess = true;
	}

	private void clearExclusiveAccess() throws TrackerException {
		trk.clearExclusiveAccess();
		hasExclusiveAccess = false;
	}

	//Measurement helper method
	private void prepare(FactoryBkndMeasureDataListener listener)
	                                                throws TrackerException {
		long laserState=0;
		DataTag[] tags = {new DataTagUnsigned32("laser.int_output"),
			    new DataTagUnsigned32("motor_state.int_output"), new DataTagUnsigned32("shutter_state.int_output")};
		Object[] vals = trk.readOneTimeData(tags);
		laserState = ((Long)vals[0]).longValue();
		// A state of 3 is cycled off and then on, a state of 0 is switched on, and any other value
		// is left alone.
		if (laserState==3)  // laser state 3: turn it off so it is switched on again below
		{
		    	trk.command("laser off",6000);
		    	laserState=0;
		}
		if (laserState==0) trk.command("laser on", 6000);
		// The motor and shutter are switched on only when their read state is 0.
		if (((Long)vals[1]).longValue()==0) trk.command("servo on",6000);
		if (((Long)vals[2]).longValue()==0) trk.command("shutter open", 6000);

		DataTag[] data = {new DataTagUnsigned32("laser.int_output"),
		        new DataTagUnsigned32("motor_state.int_output"), new DataTagUnsigned32("shutter_state.int_output"),
				new DataTagUnsigned16("az_motor_in.status"), new DataTagUnsigned16("el_motor_in.status")
		       };
		//Remain blocked while measuring, to prevent other uses of the interface:
		trk.setFactoryBkndMeasureBlocking(true);
		trk.addFactoryBkndMeasureDataListener(listener);
		trk.startFactoryBkndMeasure(new MeasureCfg(SAMPLE_RATE,
		                                    new AverageFilter(),
		                                    new NullStartTrigger(),
		                                    new IntervalTrigger(BKND_DATA_LISTENER_RATE)),
		                            data);

	}

	/**
	 * Helper method
	 * @param listener
	 * @throws TrackerException
	 */
	private void stopBkndMeasurement(FactoryBkndMeasureDataListener listener)
	                                                      throws TrackerException {
		// The listener is detached before the measurement stops.
		trk.removeFactoryBkndMeasureDataListener(listener);
		trk.stopFactoryBkndMeasure();
	}

	private void motorOn() throws TrackerException {
		trk.changeMotorState(true);
		//Give the motors time to come on
		try {Thread.sleep(500);} catch(InterruptedException ie) {}
	}

	private void changeLaserState(boolean cycleOffFirst)
	                                throws TrackerException {

		// Either way the laser is left with an "on" command; true turns it off first.
		if (cycleOffFirst){
			trk.command("laser off", 6000);
			trk.command("laser on", 6000);
		}
		else trk.command("laser on", 6000);

		//Give the laser time to turn on
		try {Thread.sleep(3000);} catch(InterruptedException ie) {}
	}

	private void initialize() throws TrackerException {
		trk.initialize();
		//Give the initialization time to complete
		try {Thread.sleep(500);} catch(InterruptedException ie) {}
	}

	/**
	 * Sends a command to the thread.
	 * If ThreadComm.send throws an IOException, it is ignored.
	 * @param param command code followed by its arguments
	 */
	public synchronized void sendCommand(Object[] param) {
		try {
			response.flush(); //just in case
			command.send(param);
		}
		catch (IOException ioe) {
		}
	}

	/**
	 * Retrieves the response to the last command.
	 * @return Object[] response to the last command sent to the thread, or null on failure
	 */
	public Object[] receiveResponse() {
		try {
			return response.receive();
		}
		catch (IOException ioe) {
			return null;
		}
	}

	private void shutDownThread() throws TrackerException  {
		shutdownFlag = true;
		command.close();
		if (hasExclusiveAccess) {
			// The blocking setting is restored while access is still held, and only then is access
			// released.
			trk.setBlocking(oldBlockSetting);
			clearExclusiveAccess();
		}
	}

	/**
	 * For use by ThreadListener, when trying to stop applet
	 */
	public void abortCmdInProgress() {
		//Abort any command that may be in progress
		for (int i = 0; i < 5 && commandInProgress; i++) {
			// Up to 5 aborts, 1 s apart, stopping early once the loop clears commandInProgress.
			// This waits about 5 s at most.
			trk.abort();
			try {
				Thread.sleep(1000);
			}
			catch(InterruptedException iex) {
			}
		}
	}
}
