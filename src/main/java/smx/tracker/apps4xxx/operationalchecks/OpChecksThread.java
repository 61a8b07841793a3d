/*
 * Runs the operational-checks command loop on its own daemon thread. At startup it takes exclusive
 * tracker access, forces blocking calls, collects a seven-entry snapshot of tracker state and
 * sends it as a handshake. It then repeatedly receives a command array whose first element is an
 * integer code and dispatches it to a tracker call or to one of the private test helpers. One
 * three-slot response (error, state, result) is sent per command, including failed ones. The
 * factory background measurement and its listener are state shared between the start and stop
 * helpers, and a flag makes repeated starts or stops do nothing.
 */
package smx.tracker.apps4xxx.operationalchecks;

import java.io.IOException;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import smx.tracker.AverageFilter;
import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.ExtTempType;
import smx.tracker.InterferometerOnly;
import smx.tracker.InterferometerSetByADM;
import smx.tracker.IntervalTrigger;
import smx.tracker.MeasureCfg;
import smx.tracker.NullStartTrigger;
import smx.tracker.SMRTargetType;
import smx.tracker.TargetType;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ClosureMath;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerAppCommandThread;
import smx.tracker.apps4xxx.utility.TrackerAppException;
import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.Assert;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.event.BusyListener;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.tracker.event.MeasureDataListener;

class OpChecksThread extends TrackerAppCommandThread implements Runnable {

  // variables pertaining to command codes passed to this thread
  public static final int HOME = 1;
  /**
   * Each code arrives as args[0] of a received array; cases that need parameters read them from
   * args[1] and args[2], as the switch in run shows.
   */
  public static final int BACKSIGHT = 2;
  public static final int TRACKING = 3;
  public static final int MOTORS = 4;
  public static final int INITIALIZE = 5;
  public static final int MEASURE = 6;
  public static final int START_FACTORY_BKND_MEASUREMENT = 7;
  public static final int STOP_FACTORY_BKND_MEASUREMENT = 8;
  public static final int START_CLOSURE_REPEAT_TEST = 9;
  public static final int START_STATIC_REPEAT_TEST = 10;
  public static final int START_DYNAMIC_REPEAT_TEST = 11;
  public static final int START_BACKSIGHT_TEST = 12;
  public static final int STOP_TEST = 13;
  public static final int START_ADM_TEST = 14;
  public static final int ADM_TEST_MEASURE = 15;
  public static final int STOP_ADM_TEST = 16;
  public static final int READ_ONE_TIME_DATA = 17;
  public static final int WRITE_ONE_TIME_DATA = 18;
  public static final int START_FACTORY_BKND_LASER_MEASUREMENT = 19;
  public static final int STOP_FACTORY_BKND_LASER_MEASUREMENT = 20;
  public static final int ENABLE_ADM = 21;
  public static final int DISABLE_ADM = 22;

  /**
   * Copied from OperationalChecks.res in the constructor and used for the localized text of thrown
   * exceptions and the warning dialog.
   */
  private ResourceBundle res;

  // misc variables
  private static final int REPEATABILITY_STUDY_SAMPLE_SIZE = 1;
  private static final int BACKSIGHT_REPEATABILITY_STUDY_SAMPLE_SIZE = 1;

  /**
   * Set once during startup in run from trk.admCapable() and reported to the app as
   * startupResults[1].
   */
  private boolean badmCapable; // adm capable

  /**
   * Interval handed to the IntervalTrigger of the factory background measurement; each interval
   * yields one averaged reading for the listener.
   */
  private final double FACTORY_BKND_DATA_LISTENER_RATE = 0.25;
  // sample counts used for the measurements
  private final int DEFAULT_SAMPLE_RATE = 2000;
  private final int SAMPLE_RATE_1000 = 1000;
  private final int SAMPLE_RATE_750 = 750;
  private final int QUICK_SAMPLE_RATE = 50;
  private final int VERY_QUICK_SAMPLE_RATE = 5;

  /**
   * Diameters are in metres: 1.5 × 0.0254 = 0.0381, 7/8 × 0.0254 = 0.022225 and 1/2 × 0.0254 =
   * 0.0127. startADMTest matches the reported SMR diameter against these three.
   */
  private final double SMR_DIA_STD = 0.0381; // Standard 1.5 inch SMR
  private final double SMR_DIA_7_8 = 0.022225; // 7/8 inch SMR
  private final double SMR_DIA_1_2 = 0.0127; // 1/2 inch SMR

  /**
   * Filled once at startup from tmr_dist.output divided by 1,000,000.
   */
  double tmrUncorrectedDist = 0;
  /**
   * Kept so the stop helper can remove the same listener that the start helper registered.
   */
  FactoryBkndMeasureDataListener factoryBkndDataListener;
  /**
   * Guards the start and stop helpers, so a second start or a stop with nothing running returns at
   * once.
   */
  boolean factoryBkndMeasurementInProgress = false;

  OpChecksThread(Tracker t, ThreadListener listener,
  BusyListener busy, ThreadListener exitListener, JFrame owner) {
    super("OperationalChecks", t, listener, busy, exitListener, owner);

    res = OperationalChecks.res;
    // Daemon status lets the JVM exit while this thread waits on command.receive(); the thread is
    // only created here and is not started.
    thread = new Thread(this, "OpChecks Thread");
    thread.setDaemon(true);
  }

  // used to abort any test which may be running
  public void stopAppActivities() throws TrackerException {
    // Passing null means no data listener is removed but point measurement is still stopped; the
    // factory background stop does nothing unless one is running.
    stopTest(null);
    stopFactoryBkndMeasurementForTargetPos();
  }

  public void run() {
    Object[] args = null;
    Object[] results = null;

    stateTag = new DataTag[2];
    stateTag[0] = new DataTagUnsigned32("motor_state.int_output");
    stateTag[1] = new DataTagUnsigned32("control_mode.int_output");

    responseData = new Object[3];
    responseData[0] = null; // error
    responseData[1] = null; // stateInfo
    responseData[2] = null; // result

    // Saved before blocking mode is forced on further down, so the previous setting stays
    // available.
    oldBlockSetting = trk.getBlocking();

    // @TODO:
    // a substantial amount of this may have to be polled to keep it updated
    // if the operator changes things from elsewhere
    try {
      // Exclusive access is requested before any other startup call reaches the tracker.
      setExclusiveAccess();

      trk.setBlocking(true);

      badmCapable = trk.admCapable();

      Object[] state1;

      // read the distance and baseline interferometer info
      DataTag[] stateInfoTags = new DataTag[3];
      stateInfoTags[0] = new DataTagDouble("tmr_dist.output");
      stateInfoTags[1] = new DataTagDouble("hene_baseline_int.output");
      stateInfoTags[2] = new DataTagUnsigned16("hene_baseline_int.status");

      Object[] localState = getStateInfo(stateInfoTags);

      // Scaled by one million, e.g. a raw reading of 2,500,000 is stored as 2.5.
      tmrUncorrectedDist = ((Double) localState[0]).doubleValue() / 1000000;

      int baselineIntStatus = ((Integer) localState[2]).intValue();

      state1 = getStateInfo(stateTag);
      responseData[1] = state1;

      // responseData[2] is the result the app will see
      Object[] startupResults = new Object[7];

      // Startup result layout: [0] background measurement running, [1] ADM capable, [2] ADM-set
      // distance mode active, [3] baseline interferometer value, [4] baseline valid, [5]
      // ClosureMath, [6] external temperature data and sensor types.
      boolean factoryBkndMeasureInProgress = trk.factoryBkndMeasureInProgress();
      startupResults[0] = new Boolean(factoryBkndMeasureInProgress);

      startupResults[1] = new Boolean(badmCapable);

      // True only when the current distance mode object is an InterferometerSetByADM; any other
      // mode reports false.
      if (trk.distanceMeasureMode() instanceof InterferometerSetByADM) {
        startupResults[2] = new Boolean(true);
      }
      else {
        startupResults[2] = new Boolean(false);
      }

      startupResults[3] = localState[1]; // baseline interferometer value

      // a status of 0 means the baseline value is valid
      if (baselineIntStatus == 0) {
        startupResults[4] = new Boolean(true);
      }
      else {
        startupResults[4] = new Boolean(false);
      }

      // closure math for this tracker
      startupResults[5] = new ClosureMath(trk);

      // package and send external temperature info
      Object[] externalTempInfo = getExternalTemperatureInfo();

      startupResults[6] = externalTempInfo;

      results = startupResults;

      responseData[2] = results;

      // Reached only if every startup read succeeded; an earlier TrackerException skips it.
      storeCurrentTrackerState();
    }
    catch (TrackerException e) {
      // A startup failure does not end the thread: the handshake is still sent, with the exception
      // in slot 0 and whatever slots were filled before the failure.
      responseData[0] = e; // errors
    }

    try {
      // A failed send is silently ignored, and in that case the listener is not told the command
      // completed.
      response.send(responseData); // handshake
      if (listener != null) {
        listener.commandComplete();
      }
    }
    catch (IOException e) {
    }

    listenForBusyEvents();

    // Each pass handles exactly one command and always ends with sendResponseToApp, whether the
    // command succeeded or threw.
    while (!shutdown) {
      try {
        args = command.receive();
        // A missing or non-Integer code throws here and is handled by the catch below like any
        // other failure.
        commandCode = ((Integer) args[0]).intValue();
        // these can change
        responseData = new Object[3];
        // A fresh array per command keeps a previous command's result or error from being sent
        // again.
        responseData[0] = null; // errors
        responseData[1] = null; // stateInfo

        responseData[2] = null; // data return back to client object
        switch (commandCode) {

          case STOP_APP:
            // the app is closing
            stopAppActivities();
            // args[1] is read only after activities are stopped, so those stops run even if this
            // cast then fails.
            appIsSelfClosing = ((Boolean) args[1]).booleanValue();
            break;

          // NULL_COMMAND does nothing, but a response is still sent for it.
          case NULL_COMMAND:
            break;

          case HOME:
            // send the tracker home to the given orientation
            trk.home(trk.backsightOrientation());
            break;

          case BACKSIGHT:
            //toggles sight orientation
            trk.toggleSightOrientation();
            break;

          case TRACKING:
            // toggles tracking state (on to off or off to on)
            trk.changeTrackingState(!trk.trackingOn());
            break;

          case MOTORS:
            // turns motors on to off or off to on
            trk.changeMotorState(!trk.motorsOn());
            break;

          case INITIALIZE:
            // initializes the system
            trk.initialize();
            break;

          case MEASURE:
            // take and return a single measurement
            responseData[2] = getOneMeasurement(DEFAULT_SAMPLE_RATE);
            break;

          case START_FACTORY_BKND_MEASUREMENT:
            startFactoryBkndMeasurementForTargetPos((FactoryBkndMeasureDataListener) args[1]);
            break;

          case STOP_FACTORY_BKND_MEASUREMENT:
            stopFactoryBkndMeasurementForTargetPos();
            break;

          case START_CLOSURE_REPEAT_TEST:
            break;

          case START_STATIC_REPEAT_TEST:
            // The interval comes from args[2] as a Double; data flows to the listener in args[1]
            // until STOP_TEST removes that same listener.
            startStaticRepeatTest( (MeasureDataListener) args[1],
            ( (Double) args[2]).doubleValue());
            break;

          case START_DYNAMIC_REPEAT_TEST:
            // takes and returns one reading
            responseData[2] = getOneMeasurement(DEFAULT_SAMPLE_RATE);
            break;

          case START_BACKSIGHT_TEST:
            responseData[2] = startBacksightTest(DEFAULT_SAMPLE_RATE);
            break;

          case STOP_TEST:
            // stops the test
            stopTest((MeasureDataListener) args[1]);
            break;

          case START_ADM_TEST:
            startADMTest();
            break;

          case ADM_TEST_MEASURE:
            // args[1] is passed as the sample count for both measurements of the ADM comparison.
            responseData[2] = calculateADMAccuracy( ( (Integer) args[1]).intValue());
            break;

          case STOP_ADM_TEST:
            // nothing to do
            break;

          case READ_ONE_TIME_DATA:
            // Declared inside the switch, so the WRITE_ONE_TIME_DATA case below reuses this
            // variable without declaring it again.
            DataTag[] sensorTag = (DataTag[]) args[1];

            responseData[2] = readOneTimeData(sensorTag);
            break;

          case WRITE_ONE_TIME_DATA:
            sensorTag = (DataTag[]) args[1];
            Object[] dataToWrite = (Object[]) args[2];
            writeOneTimeData(sensorTag, dataToWrite);
            break;

          case ENABLE_ADM:
            // turns the ADM on
            try {
              // A TrackerException from the mode change is replaced by a TrackerAppException
              // carrying only the localized message.
              trk.changeDistanceMeasureMode(new InterferometerSetByADM());
            }
            catch (TrackerException e) {
              throw new TrackerAppException(res.getString("Failed_enable_adm"));
            }
            break;

          case DISABLE_ADM:
            // turns the ADM off
            try {
              trk.changeDistanceMeasureMode(new InterferometerOnly());
            }
            catch (TrackerException e) {
              throw new TrackerAppException(res.getString("Failed_disable_adm"));
            }
            break;
          default:
            // Unknown codes still get a response, carrying this exception through handleException.
            throw new TrackerException(
            "Thread received unexpected command");
        }
      }
      catch (Exception e) {
        // Catches every Exception type, including TrackerAppException and casting failures from
        // malformed argument arrays.
        handleException(e);
      }

      // notify the app
      sendResponseToApp();
    }

    // after the loop
    ignoreBusyEvents();
  }

  // reads the external temperature sensor data and types
  private Object[] getExternalTemperatureInfo() throws TrackerException {

    // Sixteen tags are always filled, two per sensor for eight sensors. Only the first
    // numExternalTempSensors * 2 of them are read when fewer sensors are reported.
    int numExternalTempSensors = trk.numExternalTempSensors();
    // Never shorter than 16, so the sixteen assignments below always fit, e.g. 3 sensors gives
    // max(6, 16) = 16 slots.
    DataTag[] tempDataTag = new DataTag[Math.max(numExternalTempSensors * 2, 16)];
    ExtTempType[] tempSensorInfo = new ExtTempType[numExternalTempSensors];
    int index = 0;
    tempDataTag[index++] = new DataTagDouble("temp_input_1.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_1.status");
    tempDataTag[index++] = new DataTagDouble("temp_input_2.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_2.status");
    tempDataTag[index++] = new DataTagDouble("temp_input_3.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_3.status");
    tempDataTag[index++] = new DataTagDouble("temp_input_4.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_4.status");
    tempDataTag[index++] = new DataTagDouble("temp_input_5.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_5.status");
    tempDataTag[index++] = new DataTagDouble("temp_input_6.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_6.status");
    tempDataTag[index++] = new DataTagDouble("temp_input_7.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_7.status");
    tempDataTag[index++] = new DataTagDouble("temp_input_8.output");
    tempDataTag[index++] = new DataTagUnsigned16("temp_input_8.status");

    Object[] result = new Object[2];

    // Only the first two tags per reported sensor are read, e.g. 3 sensors reads tags for inputs 1
    // to 3 (six tags); 0 sensors reads an empty tag array.
    result[0] = readOneTimeData(Arrays.copyOf(tempDataTag, numExternalTempSensors * 2)); // tempDataTag

    // get the type of each sensor
    for (int i = 0; i < numExternalTempSensors; i++) {
      // Sensor numbers passed to the tracker start at 1 while the array index starts at 0.
      tempSensorInfo[i] = trk.externalTempType(i + 1);
    }

    result[1] = tempSensorInfo; // sensor type

    // returns an object array with 1st item is the data and the 2nd
    // is the sensor type

    return result;
  }

  /**
   * Starts the factory background measurement of the corrected position,
   * target sensor quadrant and weather data and registers the given
   * listener for the data.
   */
  private void startFactoryBkndMeasurementForTargetPos
        (FactoryBkndMeasureDataListener factoryBkndDataListener) throws
        TrackerException {
    // When a measurement is already running the given listener is neither registered nor stored.
    if (factoryBkndMeasurementInProgress) {
      return;
    }

    // Blocking mode for background measurement calls is set before the measurement starts.
    trk.setFactoryBkndMeasureBlocking(true);

    int dataCount = 0;
    // Must equal the number of tags added below: adding a tag without raising it fails on the
    // array bound, and removing one is caught by the Assert.
    final int fixedDataCount = 19;

    DataTag[] dataTags = new DataTag[fixedDataCount];

    dataTags[dataCount++] = new DataTagDouble("az_corrected.output");
    dataTags[dataCount++] = new DataTagUnsigned16("az_corrected.status");
    dataTags[dataCount++] = new DataTagDouble("el_corrected.output");
    dataTags[dataCount++] = new DataTagUnsigned16("el_corrected.status");
    dataTags[dataCount++] = new DataTagDouble("dist_corrected.output");
    dataTags[dataCount++] = new DataTagUnsigned16("dist_corrected.status");
    dataTags[dataCount++] = new DataTagDouble("dist.output");

    dataTags[dataCount++] = new DataTagUnsigned32("target.int_output");
    dataTags[dataCount++] = new DataTagUnsigned32("fb_sight_mode.int_output");

    dataTags[dataCount++] = new DataTagDouble("quad_a_up.output");
    dataTags[dataCount++] = new DataTagDouble("quad_b_up.output");
    dataTags[dataCount++] = new DataTagDouble("quad_c_up.output");
    dataTags[dataCount++] = new DataTagDouble("quad_d_up.output");
    dataTags[dataCount++] = new DataTagUnsigned16("ambient_temp.status");
    dataTags[dataCount++] = new DataTagDouble("ambient_temp.output");
    dataTags[dataCount++] = new DataTagUnsigned16("air_pressure.status");
    dataTags[dataCount++] = new DataTagDouble("air_pressure.output");
    dataTags[dataCount++] = new DataTagUnsigned16("humidity.status");
    dataTags[dataCount++] = new DataTagDouble("humidity.output");

    Assert.isTrue(dataCount == fixedDataCount,
    "mismatch with the dataTags array in FactoryBkndMeasurement in OpChecksThread");

    // Each reading averages 5 samples and is triggered every FACTORY_BKND_DATA_LISTENER_RATE
    // interval, starting without waiting for an external trigger.
    trk.startFactoryBkndMeasure(new MeasureCfg(VERY_QUICK_SAMPLE_RATE,
    new AverageFilter(), new NullStartTrigger(),
    new IntervalTrigger(FACTORY_BKND_DATA_LISTENER_RATE)), dataTags);

    P.rintln("\tStarted factory bknd measurements");
    this.factoryBkndDataListener = factoryBkndDataListener;
    // The listener is registered only after the measurement has started successfully; if
    // startFactoryBkndMeasure throws, the flag stays false.
    trk.addFactoryBkndMeasureDataListener(factoryBkndDataListener);

    factoryBkndMeasurementInProgress = true;
  }

  private void stopFactoryBkndMeasurementForTargetPos() throws TrackerException {

    if (!factoryBkndMeasurementInProgress) {
      return;
    }

    // The listener is removed before the measurement stops, so it gets no data during shutdown.
    trk.removeFactoryBkndMeasureDataListener(factoryBkndDataListener);
    trk.stopFactoryBkndMeasure();

    P.rintln("\tStopped factory bknd measurements");
    factoryBkndMeasurementInProgress = false;
  }

  // starts repeated point measurements at the given interval
  private void startStaticRepeatTest(MeasureDataListener md, double interval) throws
        TrackerException {
    // Each point averages DEFAULT_SAMPLE_RATE (2000) samples, with one point emitted per interval
    // after an immediate start.
    trk.startMeasurePoint(new MeasureCfg(DEFAULT_SAMPLE_RATE,
    new AverageFilter(),
    new NullStartTrigger(),
    new IntervalTrigger(interval)));

    trk.addMeasureDataListener(md);
  }

  private void stopTest(MeasureDataListener md) throws TrackerException {

    if (md != null) {
      // Removal is skipped for null, but stopMeasurePoint runs in every case.
      trk.removeMeasureDataListener(md);
    }
    trk.stopMeasurePoint();
  }

  private void startADMTest() throws TrackerException {
    // The target type is read before the first abort check, so a non-SMR target is detected even
    // when the sequence continues.
    TargetType target = trk.targetType();
    checkAndAbort();
    double smrDiameter = 0.0;

    DataTag[] sensorTag = new DataTag[1];

    if (target instanceof SMRTargetType) {
      SMRTargetType smr = (SMRTargetType) target;
      smrDiameter = smr.getDiameter();

      // Can only use the following three SMR sizes.
      //Note that for these checks epsilon is used because of comparing floating point numbers.
      if (Math.abs(smrDiameter - SMR_DIA_STD) < 1e-14) {
        sensorTag[0] =
              new DataTagDouble("adm_crs_scale_std.output");
      }
      else if (Math.abs(smrDiameter - SMR_DIA_7_8) < 1e-14) {
        sensorTag[0] =
              new DataTagDouble("adm_crs_scale_7_8.output");
      }
      else if (Math.abs(smrDiameter - SMR_DIA_1_2) < 1e-14) {
        sensorTag[0] =
              new DataTagDouble("adm_crs_scale_1_2.output");
      }
      else {
        StringBuffer msg = new StringBuffer();
        msg.append(res.getString("supportedSMRS"));
        msg.append(res.getString("probes_not_support"));
        msg.append(res.getString("Please_select_a_probe"));
        throw new TrackerAppException(msg.toString());
      }

      //check if probe is compensated...Let user know if it is not!!
      Object[] sensor = trk.readOneTimeData(sensorTag);
      checkAndAbort();
      if (Math.abs( ( (Double) sensor[0]).doubleValue()) < 1e-14) {
        // The dialog is modal and blocks this thread until dismissed; the test then continues
        // rather than failing.
        JOptionPane.showMessageDialog(null,
                                      res.getString("Probe_is_not_comp"),
                                      res.getString("Warning"),
                                      JOptionPane.WARNING_MESSAGE);
      }
      checkAndAbort();
      // Homing happens only after the scale check, and only on the SMR branch.
      trk.home(trk.backsightOrientation());
    }
    else {
      // Any non-SMR target ends the ADM test setup with a TrackerAppException.
      StringBuffer msg = new StringBuffer();
      msg.append(res.getString("wrongTargetType"));
      msg.append(res.getString("change_current_probe"));
      msg.append("and rerun the test");
      throw new TrackerAppException(msg.toString());
    }
  }

  // start the backsight test with back mirror
  private double[] startBacksightTestWithBackMirror(int samplingRate) throws
        TrackerException {
    // Moves to the zero position with a 25 * 1000 timeout and searches before the forward
    // measurement; the second move command adds "b" for the back measurement.
    trk.command("moveto zero", 25 * 1000);
    trk.search(.02);
    double[] data = getOneMeasurement(samplingRate); //fwdSight

    trk.command("moveto zero b", 25 * 1000);
    // back sight
    double[] backSightData = getOneMeasurement(samplingRate);

    // The results are read back from the same arrays, so these calls are relied on to rewrite each
    // point as Cartesian coordinates.
    XMath.pointSphereToCart(data);
    XMath.pointSphereToCart(backSightData);

    double[] cartDiff = new double[3];
    cartDiff[0] = data[0] - backSightData[0];
    cartDiff[1] = data[1] - backSightData[1];
    cartDiff[2] = data[2] - backSightData[2];

    // The Cartesian difference between forward and back points is converted back, so the returned
    // values are spherical.
    XMath.pointCartToSphere(cartDiff);

    return cartDiff; // difference in spherical coordinates
  }

  // measures in front sight and back sight, then restores the orientation
   private double[] startBacksightTest(int samplingRate) throws TrackerException {
     double[] sightValues = new double[7];
     double[] data, backSightData;
     data = getOneMeasurement(samplingRate);  //fwdSight

     checkAndAbort();
     sightValues[0] = data[0];
     sightValues[1] = data[1];
     sightValues[2] = data[2];
     // The sight is toggled and later toggled back, also when a measurement or checkAndAbort
     // throws in between.
     trk.toggleSightOrientation();
     try {
     checkAndAbort();
     backSightData = getOneMeasurement(samplingRate);

     checkAndAbort();
     // Four back-sight values are copied, one more than for the front sight, giving 3 + 4 = 7
     // entries.
     sightValues[3] = backSightData[0];
     sightValues[4] = backSightData[1];
     sightValues[5] = backSightData[2];
     sightValues[6] = backSightData[3];
     }
     finally {
     trk.toggleSightOrientation();
     }

    return sightValues; // front sight values followed by back sight values
  }

  /**
   * Measures once, sends a tracker command, measures again, then moves back to the first point and
   * returns the change in element 0 together with the first point's four values.
   */
  private double[] calculateADMAccuracy(int samplingRate) throws TrackerException {

    double[] data1 = getOneMeasurement(samplingRate);

    double h1 = data1[0];

    // Sent with a 15000 timeout between the two measurements; the second measurement follows only
    // after it returns.
    trk.command("sd ?", 15000);

    double[] data2 = getOneMeasurement(samplingRate);

    double h2 = data2[0];

    // e.g. element 0 readings of 2.5 then 2.5003 give a difference of 0.0003.
    double difference = h2 - h1;

    // Moves using elements 1, 2 and 0 of the first measurement, in that order, before the results
    // are returned.
    trk.move(data1[1], data1[2], data1[0], false);

    System.out.println("returning data");
    // Layout: [0] difference, [1..4] elements 0 to 3 of the first measurement.
    double[] returnVals = new double[5];

    returnVals[0] = difference;
    returnVals[1] = data1[0];
    returnVals[2] = data1[1];
    returnVals[3] = data1[2];
    returnVals[4] = data1[3];

    return returnVals;
  }

}
