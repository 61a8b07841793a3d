/*
 * Runs tracker operations one at a time on a background daemon thread, for callers on other
 * threads. A caller passes an Object[] request to sendCommand and reads the result with
 * receiveResponse. The two ThreadComm channels link the caller to run(). run() first takes
 * exclusive access, reads the startup state and sends that as the first response. Its loop then
 * receives each request, takes exclusive access if needed and calls the Tracker for the command
 * code. Each reply is a three-slot array (exception, state info, command data), and the single
 * ThreadListener is told when it is sent. shutdown closes the command channel and aborts any
 * command still running.
 */
package smx.tracker.apps4xxx.trackerpad;

import java.io.IOException;
import java.util.TooManyListenersException;

import smx.tracker.AbortedException;
import smx.tracker.AlarmType;
import smx.tracker.AverageFilter;
import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.DistanceMode;
import smx.tracker.ExtTempType;
import smx.tracker.InterfaceBusyException;
import smx.tracker.InterferometerOnly;
import smx.tracker.InterferometerSetByADM;
import smx.tracker.IntervalTrigger;
import smx.tracker.MeasureCfg;
import smx.tracker.MeasureData;
import smx.tracker.MirrorTargetType;
import smx.tracker.NullStartTrigger;
import smx.tracker.SMRTargetType;
import smx.tracker.TargetType;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.utility.ThreadComm;

//------------------------------------------------------------------------------

class TrackerPadThread implements Runnable {
  // thread commands (and other static data)

  public static final int NULL_COMMAND = 0;
  /**
   * Command codes go in request[0]; NULL_COMMAND skips taking exclusive access but has no case of
   * its own, so it reaches the default branch and is answered with an unexpected-command
   * exception.
   */
  public static final int NOP = 1;
  public static final int HOME = 2;
  public static final int BACKSIGHT = 3;
  public static final int TRACKING = 4;
  public static final int MOTORS = 5;
  public static final int INITIALIZE = 6;
  public static final int FIND_BEAM = 7;
  public static final int GET_SEARCH_DATA = 8;
  public static final int SEARCH = 9;
  public static final int GET_TEMP_CFG_DATA = 10;
  public static final int SET_TEMP_CFG_DATA = 11;
  public static final int SET_AXIS_VELOCITY = 12;
  public static final int GET_DISTANCE_MEASURE_MODE = 13;
  public static final int SET_DISTANCE_MEASURE_MODE = 14;
  public static final int GET_TARGET_TYPE = 15;
  public static final int SET_TARGET_TYPE = 16;
  public static final int SHUTTER = 17;
  public static final int GET_TIME_STAMP = 19;
  public static final int WRITE_TIME_STAMP = 20;
  public static final int START_BKND_MEASURE = 21;
  public static final int STOP_BKND_MEASURE = 22;
  public static final int SET_DISTANCE_THEN_MOVE = 23;
  public static final int READ_ONE_TIME_DATA = 24;
  public static final int HIGHLIGHT_BEAM = 25;
  public static final int WRITE_ONE_TIME_DATA = 26;
  public static final int SET_DISTANCE = 27;

  /**
   * Goes in request[1]: CLEAR makes the worker restore the saved blocking mode and release
   * exclusive access after the command, while KEEP holds access for the next command so it need
   * not be taken again.
   */
  public static final int KEEP_EXCLUSIVE_ACCESS_AT_END = 0;
  public static final int CLEAR_EXCLUSIVE_ACCESS_AT_END = 1;

  /**
   * Shared by getTimeStamp and startBkndMeasurement to build the same MeasureCfg.
   */
  public static final int SAMPLE_RATE = 1;
  public static final double DATA_LISTENER_RATE = 0.25;

  // thread variables

  private Tracker tracker = null;
  /**
   * command carries requests from callers to the worker; response carries the three-slot replies
   * back.
   */
  private ThreadComm command = new ThreadComm();
  private ThreadComm response = new ThreadComm();
  /**
   * Set by shutdown; ends the loop and turns an IOException from the closed command channel into a
   * normal exit.
   */
  private boolean shutdownFlag = false;
  /**
   * True from taking a request until its state read begins; shutdown polls it to decide whether to
   * abort.
   */
  private boolean commandInProgress = false;
  private ThreadListener l = null;
  /**
   * Lets the worker take exclusive access only when it lacks it and release it only when it holds
   * it.
   */
  private boolean hasExclusiveAccess = false;

  //............................................................................

  // command:                 (Integer) command code
  //                          (Integer) exclusive access action at end of command
  //                          command arguments

  // response:                (Exception or null) exception or null
  //                          current state info Object[] {
  //                            motor state,
  //                            control mode,
  //                            adm state,
  //                            shutter state }
  //                          user response Object[]

  //............................................................................

  TrackerPadThread(Tracker tracker, ThreadListener l) {
    // create objects

    Thread thread = new Thread(this, "Tracker Pad Thread");
    // A daemon thread does not keep the JVM running after the application's other threads end.
    thread.setDaemon(true);

    // initialize variables

    this.tracker = tracker;
    this.l = l;

    // start the thread

    thread.start();
  }

  //............................................................................

  TrackerPadThread(Tracker tracker) {
    // Same as above with no listener; one can be attached later with addThreadListener.
    this(tracker, null);
  }

  //............................................................................

  public synchronized void sendCommand(Object[] request) {
    // Stale replies are flushed first, so the next receiveResponse gets the reply to this request;
    // synchronized on the same monitor the worker holds while taking a request.
    try {
      response.flush();
      command.send(request);
    } catch (IOException e) {}
  }

  //............................................................................

  public Object[] receiveResponse() {
    try {
      // Returns the three-slot reply, or null if the channel throws IOException.
      return (Object[]) response.receive();
    } catch (IOException e) {
      return null;
    }
  }

  //............................................................................

  private Object[] getSearchData() throws TrackerException {
    // One distance tag, so the returned array has one element.
    DataTag[] dataTags = new DataTag[]{
      new DataTagDouble("dist.output")
    };

    return tracker.readOneTimeData(dataTags);
  }

  //............................................................................

  private Object[] getTempCfgData() throws TrackerException {
    // Pairs for sensors 1 to 8: index 2k holds the external temperature type and 2k+1 the alarm
    // config of sensor k+1, e.g. indexes 14 and 15 for sensor 8.
    Object[] tempCfgData = new Object[16];

    int index = 0;
    for (int i = 0; i < 8; ++i) {
      tempCfgData[index++] = tracker.externalTempType(i + 1);
      tempCfgData[index++] = tracker.alarmCfg(i + 1);
    }

    return tempCfgData;
  }

  //............................................................................

  private void setTempCfgData(Object[] tempCfgData) throws TrackerException {
    // Expects the layout from getTempCfgData; a shorter array or wrong element types throws a
    // runtime exception partway, after earlier sensors were already changed.
    int index = 0;
    for (int i = 0; i < 8; ++i) {
      tracker.changeExternalTempType(i + 1, (ExtTempType) tempCfgData[index++]);
      tracker.changeAlarmCfg(i + 1, (AlarmType) tempCfgData[index++]);
    }
  }

  //............................................................................

  private Object[] getStateInfo(DataTag[] stateInfoTags) {
    Object[] stateInfo;

    try {
      // Every state read waits one second first, so each reply that includes state info comes at
      // least one second after its command.
      Thread.sleep(1000);
    } catch (InterruptedException e) {}

    try {
      stateInfo = tracker.readOneTimeData(stateInfoTags);
    } catch (TrackerException e) {
      // On failure the state slot holds a one-element array with the exception, not the four state
      // values, so readers must check the element type.
      stateInfo = new Object[1];
      stateInfo[0] = e;
    }

    return stateInfo;
  }

  //............................................................................

  private Object[] getTimeStamp() throws TrackerException {
    Object[] timeStamp = new Object[1];

    // Runs a short measurement on one distance tag just to read one sample's time; the finally
    // block stops the measurement even if the read throws.
    DataTag[] measureTags = new DataTag[]{new DataTagDouble("Dist.Output")};

    tracker.startMeasure(new MeasureCfg(SAMPLE_RATE, new AverageFilter(),
      new NullStartTrigger(), new IntervalTrigger(DATA_LISTENER_RATE)),
      measureTags);

    MeasureData[] measureData;
    try {
      measureData = tracker.readMeasureData(1);
    }
    finally {
      tracker.stopMeasure();
    }

    // Only the time of the first sample is returned, boxed as a Double.
    timeStamp[0] = new Double(measureData[0].time());

    return timeStamp;
  }

  //............................................................................

  private void writeTimeStamp(String timeStamp) throws TrackerException {
    final int writeTimeStampTimeout = 3000;       // milliseconds

    // Sends the caller's string unchanged as a raw tracker command.
    tracker.command(timeStamp, writeTimeStampTimeout);
  }

  //............................................................................

  private void startBkndMeasurement(FactoryBkndMeasureDataListener l,
    DataTag[] dataTags) throws TrackerException {
    MeasureCfg bkndMeasureCfg = new MeasureCfg(SAMPLE_RATE, new AverageFilter(), new NullStartTrigger(),
      new IntervalTrigger(DATA_LISTENER_RATE));

    // Blocking is set and the listener added before the measurement starts; stopBkndMeasurement
    // must get the same listener object to remove it.
    tracker.setFactoryBkndMeasureBlocking(true);
    tracker.addFactoryBkndMeasureDataListener(l);
    tracker.startFactoryBkndMeasure(bkndMeasureCfg, dataTags);
  }

  //............................................................................

  private void stopBkndMeasurement(FactoryBkndMeasureDataListener l) throws TrackerException {
    // Removes the listener before stopping, so it gets no data during the stop.
    tracker.removeFactoryBkndMeasureDataListener(l);
    tracker.stopFactoryBkndMeasure();
  }

  //............................................................................

  private void setDistAndMove(String distance, String distanceUnits,
    String speedRatio) throws TrackerException {
    final int setDistAndMoveTimeout = 2000;       // milliseconds

    DataTag[] dataTagArray = new DataTag[] {
      new DataTagUnsigned32("Target.Int_Output")
    };

    // Control modes 1 and 4 use the waiting form of moveto and any other mode the "!" form; e.g.
    // "2", "m", "0.5" in mode 2 gives "moveto 2 m 0.5! c3".
    long controlMode = ((Long) tracker.readOneTimeData(dataTagArray)[0]).longValue();
    if (controlMode != 1 && controlMode != 4) {
      String setDistAndMoveStr =
        "moveto " + distance + " " + distanceUnits + " " + speedRatio + "! c3";    // no wait

      tracker.command(setDistAndMoveStr, setDistAndMoveTimeout);
    }
    else {
      String setDistAndMoveStr =
        "moveto " + distance + " " + distanceUnits + " " + speedRatio + " c3";          // wait

      tracker.command(setDistAndMoveStr, setDistAndMoveTimeout);
    }
  }

  //............................................................................

  private Object[] readOneTimeData(DataTag[] dataTagArray) throws TrackerException {
    // Plain pass-through, so READ_ONE_TIME_DATA runs under the same exclusive access and blocking
    // as other commands.
    return tracker.readOneTimeData(dataTagArray);
  }

  //............................................................................

  private void setDistance(double distance) throws TrackerException {
    final int setDistanceTimeout = 6000;       // milliseconds

    String setDistanceStr = null;

    // The sd suffix depends on the mode and target: interferometer-only with SMR gives "!" (e.g.
    // 1.5 gives "sd 1.5!"), with mirror no suffix, and ADM-set with either gives "?". Any other
    // pairing sends nothing but still sleeps.
    DistanceMode distMeasureMode = tracker.distanceMeasureMode();
    TargetType targetType        = tracker.targetType();

    if ((distMeasureMode instanceof InterferometerOnly)
      && (targetType instanceof SMRTargetType)) {
      setDistanceStr = "sd " + distance + "!";        // no-wait ("?" is default for smr)

      tracker.command(setDistanceStr, setDistanceTimeout);
    }
    else if ((distMeasureMode instanceof InterferometerOnly)
      && (targetType instanceof MirrorTargetType)) {
      setDistanceStr = "sd " + distance;

      tracker.command(setDistanceStr, setDistanceTimeout);
    }
    else if ((distMeasureMode instanceof InterferometerSetByADM)
      && ((targetType instanceof SMRTargetType)
        || (targetType instanceof MirrorTargetType))) {
      setDistanceStr = "sd " + distance + "?";         // default

      tracker.command(setDistanceStr, setDistanceTimeout);
    }

    try {
      // Half-second pause after the command, or after nothing was sent.
      Thread.sleep(500);       // milliseconds
    }
    catch (InterruptedException e) {}
  }

  //............................................................................

  private void setExclusiveAccess() throws TrackerException {
    // Up to ten tries 100 ms apart, retried only on InterfaceBusyException; any other
    // TrackerException propagates at once.
    int i;
    for (i = 0; i < 10; ++i) {
      try {
        tracker.setExclusiveAccess();
        break;
      }
      catch (InterfaceBusyException e) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e1) {}
      }
    }

    // if we still don't have exclusive access, an exception will be thrown

    if (10 == i) {
      // The loop ran out without success, so one last call either succeeds or lets its exception
      // reach the caller.
      tracker.setExclusiveAccess();
    }

    // Reached only after a setExclusiveAccess call returned normally.
    hasExclusiveAccess = true;
  }

  //............................................................................

  private void clearExclusiveAccess() throws TrackerException {
    // The flag is cleared only if the tracker call succeeds; on failure it stays true and a later
    // release is attempted.
    tracker.clearExclusiveAccess();
    hasExclusiveAccess = false;
  }

  //............................................................................

  public void run() {
    // create objects

    int exclusiveAccessActionAtEnd = KEEP_EXCLUSIVE_ACCESS_AT_END;  // default

    // The order of these tags sets the order of the four state values in response[1].
    DataTag[] stateInfoTags = new DataTag[]{
      new DataTagUnsigned32("motor_state.int_output"),
      new DataTagUnsigned32("control_mode.int_output"),
      new DataTagUnsigned32("adm_state.int_output"),
      new DataTagUnsigned32("shutter_state.int_output")};

    // do startup initialization

    Object[] response = new Object[3];               // exception flag, current state, user response
    response[0] = null;
    response[1] = null;
    response[2] = null;

    // Saved so the tracker's own blocking mode can be put back when exclusive access is released.
    boolean oldBlocking = tracker.getBlocking();
    try {
      setExclusiveAccess();
      tracker.setBlocking(true);

      response[1] = getStateInfo(stateInfoTags);
    }
    catch (TrackerException e) {
      response[0] = e;
    }
    finally { // release exclusive access after startup
      try {
        // Startup always releases access, whatever later requests ask for, and restores blocking
        // before clearing.
        if (hasExclusiveAccess) {
          tracker.setBlocking(oldBlocking);
          clearExclusiveAccess();
        }
      }
      catch (TrackerException e) {}
    }

    // notify of completion

    try {
      // The startup reply is the first response; a sendCommand before it is received flushes it
      // away.
      this.response.send(response);
      if (l != null) {
        l.commandComplete();
      }
    } catch (IOException e) {}

    // If startup failed, the thread ends without serving any command.
    if (response[0] != null) {
      return;
    }

    // thread loop

    while (!shutdownFlag) {
      boolean skipStateInfo = false;
      Object[] request;
      int commandValue;

      try {
        command.browse();

        // Taking the request and setting commandInProgress under the lock keeps them from
        // interleaving with sendCommand's flush-and-send.
        synchronized(this) {
          request = command.receive();
          commandInProgress = true;

          // Request layout: [0] command code, [1] end-of-command access action, [2] onward the
          // command's arguments.
          commandValue                 = ((Integer) request[0]).intValue();
          exclusiveAccessActionAtEnd   = ((Integer) request[1]).intValue();

          // A new array each time, so replies already sent are never changed.
          response = new Object[3];       // exception flag, current state, user response
          response[0] = null;
          response[1] = null;
          response[2] = null;
        }

        // oldBlocking is saved only when access is newly taken, so under KEEP the value from the
        // first command is the one later restored.
        if ((commandValue != NULL_COMMAND) && (!hasExclusiveAccess)) {
          setExclusiveAccess();
          oldBlocking = tracker.getBlocking();
          tracker.setBlocking(true);
        }

        switch (commandValue) {
          case NOP:
            break;

          case HOME:
            tracker.home(((Boolean) request[2]).booleanValue());
            break;

          case BACKSIGHT:
            tracker.toggleSightOrientation();
            break;

          case TRACKING:
            tracker.changeTrackingState(((Boolean) request[2]).booleanValue());
            break;

          case MOTORS:
            tracker.changeMotorState(((Boolean) request[2]).booleanValue());
            break;

          case INITIALIZE:
            tracker.initialize();
            break;

          case FIND_BEAM:
            tracker.command("hilightbeam", 10000);
            break;

          case GET_SEARCH_DATA:
            response[2] = getSearchData();
            break;

          case SEARCH:
            // SEARCH takes one or two Double arguments; a four-element request uses the
            // two-argument form.
            if (4 == request.length) {
              tracker.search(((Double) request[2]).doubleValue(), ((Double) request[3]).doubleValue());
            }
            else {
              tracker.search(((Double) request[2]).doubleValue());
            }
            break;

          case GET_TEMP_CFG_DATA:
            response[2] = getTempCfgData();
            break;

          case SET_TEMP_CFG_DATA:
            setTempCfgData((Object[]) request[2]);
            break;

          case SET_AXIS_VELOCITY:
            // Slew replies skip the state read and its one-second wait, and carry null in
            // response[1].
            skipStateInfo = true;

            double azSpeed = ((Double) request[2]).doubleValue();
            double elSpeed = ((Double) request[3]).doubleValue();
            // Fixed acceleration; e.g. speeds 1.0 and -0.5 give "slew 1.0 -0.5 0.5".
            double accel   = 0.5;

            tracker.command("slew " + azSpeed + " " + elSpeed + " " + accel, 500000);
            break;

          case GET_DISTANCE_MEASURE_MODE:
            // The single value is wrapped in a one-element array so response[2] is always an
            // Object[] when set.
            response[2] = new Object[1];
            ((Object[]) response[2])[0] = tracker.distanceMeasureMode();
            break;

          case SET_DISTANCE_MEASURE_MODE:
            tracker.changeDistanceMeasureMode((DistanceMode) request[2]);
            break;

          case GET_TARGET_TYPE:
            response[2] = new Object[1];
            ((Object[]) response[2])[0] = tracker.targetType();
            break;

          case SET_TARGET_TYPE:
            tracker.changeTargetType((TargetType) request[2]);
            break;

          case SHUTTER:
            // true sends "shutter open" and false "shutter close".
            String openCloseStr = ((Boolean) request[2]).booleanValue()?"open":"close";
            tracker.command("shutter " + openCloseStr, 6000);
            break;

          case GET_TIME_STAMP:
            response[2] = getTimeStamp();
            break;

          case WRITE_TIME_STAMP:
            writeTimeStamp(request[2].toString());
            break;

          case START_BKND_MEASURE:
            startBkndMeasurement((FactoryBkndMeasureDataListener) request[2],
              (DataTag[]) request[3]);
            break;

          case STOP_BKND_MEASURE:
            stopBkndMeasurement((FactoryBkndMeasureDataListener) request[2]);
            break;

          case SET_DISTANCE_THEN_MOVE:
            setDistAndMove(request[2].toString(), request[3].toString(),
              request[4].toString());
            break;

          case READ_ONE_TIME_DATA:
            response[2] = readOneTimeData((DataTag[]) request[2]);
            break;

          case HIGHLIGHT_BEAM:
            tracker.command("hilightbeam", 10000);
            break;

          case WRITE_ONE_TIME_DATA:
            tracker.writeOneTimeData((DataTag[]) request[2], (Object[]) request[3]);
            break;

          case SET_DISTANCE:
            setDistance(((Double) request[2]).doubleValue());
            break;

          default:
            // Also catches NULL_COMMAND and any code without a case here, such as 18.
            throw new TrackerException("Thread received unexpected command");
        }
      }
      catch (TrackerException e) {
        // An abort, as sent by shutdown, is reported as success with no exception.
        if (e instanceof AbortedException) {
          response[0] = null;
        }
        else {
          response[0] = e;
        }
      }
      catch (IOException e) {
        // Outside shutdown the error is printed and the loop goes on, still sending a reply with a
        // null exception slot.
        if (shutdownFlag) {
          break;        // normal exit requested
        }
        e.printStackTrace();
      }

      synchronized(this) {
        // get current state information

        commandInProgress = false;

        // State is read under the lock, so sendCommand waits until this reply is sent.
        if (!skipStateInfo) {
          response[1] = getStateInfo(stateInfoTags);
        }
        else {
          response[1] = null;         // no state info after a slew command
        }

        // clear exclusive access (if appropriate)

        try {
          // Released only when the request asked for it; otherwise access and forced blocking
          // carry over to the next command.
          if ((hasExclusiveAccess)
            && (CLEAR_EXCLUSIVE_ACCESS_AT_END == exclusiveAccessActionAtEnd)) {
            tracker.setBlocking(oldBlocking);
            clearExclusiveAccess();
          }
        }
        catch (TrackerException e) {
          e.printStackTrace();
        }

        // notify of completion

        try {
          // Sending and notifying inside the lock keeps a new sendCommand's flush from dropping
          // this reply.
          this.response.send(response);
          if (l != null) {
            l.commandComplete();
          }
        } catch (IOException e) {}
      }
    }

    // exit the thread

    this.response.close();

    // clear exclusive access

    try {
      // A thread that held access under KEEP gives it back and restores blocking on exit.
      if (hasExclusiveAccess) {
        tracker.setBlocking(oldBlocking);
        clearExclusiveAccess();
      }
    }
    catch (TrackerException e) {
      // No one is around to report this one.
    }
  }

  //............................................................................

  public void shutdown() {
    // Bounds the abort loop to about five seconds.
    final int numAttempts = 5;           // do up to this many attempts to abort
    final long sleepInterval = 1000;     // milliseconds

    // Closing the command channel makes a waiting receive throw IOException, which the loop takes
    // as a normal exit once the flag is set.
    shutdownFlag = true;
    command.close();

    for (int i = 0; i < numAttempts; ++i) {
      // Aborts once a second while a command runs and returns as soon as none is in progress; it
      // does not wait for the thread itself to finish.
      if (commandInProgress) {
        tracker.abort();
      }
      else {
        break;                           // the command completed
      }

      try {
        Thread.sleep(sleepInterval);
      } catch (InterruptedException e) {}
    }
  }

  //............................................................................

  public void addThreadListener(ThreadListener l) throws TooManyListenersException {
    // Only one listener is supported; a second throws until the first is removed.
    if (this.l != null) {
      throw new TooManyListenersException();
    }
    this.l = l;
  }

  //............................................................................

  public void removeThreadListener(ThreadListener l) {
    // Removes only the exact listener object registered; any other argument is ignored.
    if (l == this.l) {
      this.l = null;
    }
  }

  //............................................................................

}

//------------------------------------------------------------------------------
