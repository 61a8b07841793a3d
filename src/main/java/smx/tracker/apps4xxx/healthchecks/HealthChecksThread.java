package smx.tracker.apps4xxx.healthchecks;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import smx.tracker.CommunicationException;
import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.DeviceLockedException;
import smx.tracker.InterferometerOnly;
import smx.tracker.NoResponseException;
import smx.tracker.Status;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerAppCommandThread;
import smx.tracker.apps4xxx.utility.TrackerAppException;
import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.Assert;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.apps4xxx.utility.tools.XTool;
import smx.tracker.event.BusyListener;

/**
 * Runs tracker health checks on its own thread. Command codes arrive through the command queue and
 * each one gets a reply. Codes 0 and -9 are handled besides the constants below.
 */
class HealthChecksThread extends TrackerAppCommandThread implements Runnable {
  private ResourceBundle res;

  
  public final static int READ_ONE_TIME_DATA = 1;
  public final static int WRITE_ONE_TIME_DATA = 2;
  public final static int READ_LASER_DATA = 3;
  public final static int PSD_OPCHECK = 4;
  public final static int INTERFEROMETER_OPCHECK = 5;
  public final static int ADM_OPCHECK = 6;
  public final static int SHUTTER_CHECK = 7;
  public final static int STORE_TRACKER_STATE = 8;
  public final static int RESTORE_TRACKER_STATE = 9;

  private final int NUMBER_OF_BEAMINS = 2;
  private final int NUMBER_OF_FINE_CRS_RAW_VALS = 3;
  /**
   * Timeout for each admop command, in milliseconds, as with the other tracker command timeouts.
   */
  private final int ADMOP_WAIT_TIME = 10000;
  private final int ADMOP_THREAD_WAIT_TIME = 100; // milliseconds
  
  private final double MIN_STDEV_ACCEPTANCE_FOR_FINE_RAW = 0.0003;
  private final double MIN_STDEV_ACCEPTANCE_FOR_CRS_RAW = 0.002;
  private final double REFERENCE_INTENSITY_THRESHOLD = 1.1;
  private final double MEASUREMENT_INTENSITY_THRESHOLD = 0.8;

  private final long ADM_MEASURE_TIME = 500000;

  /**
   * Expects dataValues in the order az, az status, el, el status, dist, dist status, and returns
   * {dist, az, ze} with the angles in radians.
   */
  private double[] getRadAzZeData(Object[] dataValues) throws TrackerAppException {

	int i = 0;
    double requestedAz, requestedZe;
	int azStatus, zeStatus, distStatus;
    double requestedDist;

    // The input is in arc-seconds. 1296000 is 360 * 3600, so the angle wraps into -648000..648000
    // before becoming degrees; for example 1299600 becomes 3600, which is 1 degree or about
    // 0.01745 rad.
    requestedAz = Math.IEEEremainder(((Double) dataValues[i++]).doubleValue(), 1296000.0) / 3600.0;
	requestedAz = Math.toRadians(requestedAz);

    azStatus = ((Integer) dataValues[i++]).intValue();
    P.rintln("azStatus = "+ azStatus);

    requestedZe = Math.IEEEremainder(((Double) dataValues[i++]).doubleValue(), 1296000.0) / 3600.0;
	requestedZe = Math.toRadians(requestedZe);

    zeStatus = ((Integer) dataValues[i++]).intValue();
    P.rintln("zeStatus = "+ zeStatus);

    // Scale the measured distance down by 1e6
    requestedDist = ((Double) dataValues[i++]).doubleValue() / 1e6;

    distStatus = ((Integer) dataValues[i++]).intValue();
    P.rintln("distStatus = "+ distStatus);
    // A nonzero bit in any of the three statuses rejects the whole reading.
    if((azStatus | zeStatus | distStatus) != 0)
      throw new TrackerAppException(res.getString("Measured_data_invalid"));
    
    double[] returnVals = new double[3];
    returnVals[0] = requestedDist;
    returnVals[1] = requestedAz;
    returnVals[2] = requestedZe;

    return returnVals;
  }

  /**
   * Note that the upstream psd and x,y scales are same on
   * both quadcel and PSD.
   * This method tests the correctness of the psd scale by
   * moving the tracker, using the tmr_dist and measured el, az, to an
   * offset angle from the axis of the mirror and computing the
   * distance from the psd scale and the upstream quadrant data.
   * @return true if it appears that the scale data is good
   * and false if it appears to be bad
   */
  boolean doPSDScaleChecks() throws TrackerException {

    DataTag[] data;
	Object[] dataVals;

	boolean trackingOn = trk.trackingOn();
	if(trackingOn == false) {
	  trk.changeTrackingState(true);
	}
	try {
	  // step 1: get the requested az, ze, dist and
	  // radian information from measured data

	  data = new DataTag[6];
	  data[0] = new DataTagDouble("az.output");
	  data[1] = new DataTagUnsigned16("az.status");
      data[2] = new DataTagDouble("el.output");
	  data[3] = new DataTagUnsigned16("el.status");
      data[4] = new DataTagDouble("dist.output");
	  data[5] = new DataTagUnsigned16("dist.status");

	  dataVals = measureOneTimeFactoryBkndData(data, 1000);

	  double[] radAzZeDistData = getRadAzZeData(dataVals);

	  // Tracking is on only while the target position is measured and is off for the offset move.
	  // The finally block puts back the state the caller had.
	  trk.changeTrackingState(false);

	  DataTag[] distTags = new DataTag[2];
	  distTags[0]= new DataTagDouble("quad_work_dist.output");
	  distTags[1]= new DataTagDouble("zero_mir_dist.output");
	  Object[] distVals = readOneTimeData(distTags);
	  double actualMirrorDist = ((Double)distVals[0]).doubleValue() + ((Double)distVals[1]).doubleValue();
	  double angleOffset = Math.toRadians(45.0);
	  double psdDistanceOfImpact = 1000;
	  // At 45 degrees the 1000 offset splits equally, about 707.1 each way. With a mirror distance
	  // of 1000 each offset angle is atan(0.7071), about 0.615 rad.
	  double azOffsetAngle = Math.atan(psdDistanceOfImpact*Math.cos(angleOffset)/actualMirrorDist);
	  double zeOffsetAngle = Math.atan(psdDistanceOfImpact*Math.sin(angleOffset)/actualMirrorDist);

	  // Step 2: Move the tracker to fire the laser at an offset angle to the axis of the mirror
	  checkAndAbort();
	  int timeOut = 10000; // mSecs.
	  String moveStr = "moveto " + (azOffsetAngle + radAzZeDistData[1]) + " " + (zeOffsetAngle + radAzZeDistData[2])+
		  " "+ radAzZeDistData[0] +" a c2";

	  trk.command(moveStr, timeOut);

	  // step 3: get upstream scale data from psd and compute distance from psd scale;
	  // the computed distance must be at least 400.
	  DataTag[] scaleTags = new DataTag[5];
	  scaleTags[0]= new DataTagDouble("smr_scale_up.output");
	  scaleTags[1]= new DataTagDouble("quad_a_up.output");
	  scaleTags[2]= new DataTagDouble("quad_b_up.output");
	  scaleTags[3]= new DataTagDouble("quad_c_up.output");
	  scaleTags[4]= new DataTagDouble("quad_d_up.output");

	  checkAndAbort();
	  Object[] qPsdScaleVals = readOneTimeData(scaleTags);
	  double aVal = ((Double)qPsdScaleVals[1]).doubleValue();
	  double bVal = ((Double)qPsdScaleVals[2]).doubleValue();
	  double cVal = ((Double)qPsdScaleVals[3]).doubleValue();
	  double dVal = ((Double)qPsdScaleVals[4]).doubleValue();
	  System.out.println("A upstream = "+ aVal);
	  System.out.println("B upstream = "+ bVal);
	  System.out.println("C upstream = "+ cVal);
	  System.out.println("D upstream = "+ dVal);
	  double diffACVal = aVal - cVal;
	  double sumACVal = aVal + cVal;
	  double diffBDVal = bVal - dVal;
	  double sumBDVal = bVal + dVal;

	  checkAndAbort();

      double xSquared;
      double ySquared;
      
	  // If A+C or B+D is zero the ratio is NaN or infinite. NaN fails the comparison with 400, so
	  // the method then returns false.
	  xSquared = diffACVal/sumACVal * (diffACVal/sumACVal);
	  ySquared = diffBDVal/sumBDVal * (diffBDVal/sumBDVal);

	  // The normalised offset (A-C)/(A+C), (B-D)/(B+D) is scaled by the upstream scale. Readings
	  // of 0.3 and 0.4 with scale 1000 give 0.5 * 1000 = 500, which passes.
	  double computedDist = Math.sqrt(xSquared + ySquared) * ((Double)qPsdScaleVals[0]).doubleValue();
	  System.out.println("computedDist = "+ computedDist);

	  return computedDist >= 400;
	}finally {
	  trk.changeTrackingState(trackingOn);
	}
  }

  /**
   * Aims at the back mirror, reads psd data
   * and runs the scale data checks.
   * @return Object array containing array of psd data read and a boolean indicating the
   * result of the PSD scale test.
   */
  Object[] getBackMirrorPSDData(DataTag[] psdDataTags) throws TrackerException {

    Object[] returnObj = null;
    boolean psdScaleTestPassed = false;

	aimToBackMirror();
	try {
	  checkAndAbort();
	  returnObj = readOneTimeData(psdDataTags);
	  checkAndAbort();
	  psdScaleTestPassed = doPSDScaleChecks();
	}finally {
	  // Any target type change made by aimToBackMirror is reverted even when a read or the scale
	  // check throws.
	  restoreTargetType();
	}

	Object[] returnVal = new Object[2];
	returnVal[0] = returnObj;
	returnVal[1] = new Boolean(psdScaleTestPassed);

    return returnVal;
  }

  /**
   * reads the given data and the interferometer/distance measure status history
   */
  Object[] doInterferometerChecks(DataTag[] psdDataTags) throws TrackerException {

	Object[] psdDataValues = readOneTimeData(psdDataTags);
	Status[] interferometerHistory = trk.statusHistory();
	
	Object[] retVal = new Object[2];
	retVal[0] = psdDataValues;
	retVal[1] = interferometerHistory;
	return retVal;
  }

  /**
   * reads psd data, then aims to back mirror, reads psd data
   * and checks for scale results
   */
  Object[] doPSDOpChecks(DataTag[] psdDataTags) throws TrackerException {


	// Moves to the home position before the first PSD read, so it can be compared with the back
	// mirror reading.
	trk.move(0.0, 0.0, 5.0, false);
	Object[] psdDataValues = readOneTimeData(psdDataTags);

	Object[] backMirrorData = getBackMirrorPSDData(psdDataTags);


	// Result layout: [0] PSD data at the home position, [1] PSD data on the back mirror, [2] the
	// Boolean scale check result.
	Object[] retVal = new Object[3];
	retVal[0] = psdDataValues;
	retVal[1] = backMirrorData[0];
	retVal[2] = backMirrorData[1];

	return retVal;
  }

  /** 
   * aims to back mirror and performs several fine and crs ADM
   * operations and some statistics evaluations
   */
  Boolean[] doADMRepeatabilityChecks() throws TrackerException {

	Object[] refData, measData;
	boolean admCapable;
	DataTag[] crsStdDevTags = new DataTag[1];
	crsStdDevTags[0] = new DataTagDouble("adm_crs_scale_std.output");

	Object[] dataValues = trk.readOneTimeData(crsStdDevTags);

	// ADM might be present but might not be operating.
	if(Math.abs(((Double)dataValues[0]).doubleValue()) < 1e-14) {
	  admCapable = false;
	}else {
	  admCapable = true;
	}
	if(admCapable == false) {

	  // A one-element result means no usable ADM. Otherwise the array has four entries: [0] is
	  // true, then the reference intensity, measurement intensity and repeatability results.
	  return new Boolean[] {new Boolean(false)};

	}

	aimToBackMirror();

	boolean refIntOk = false;
	boolean measIntOk = false;
	boolean stdDevOk = false;
	// stage 1: get reference intensity

	// Tracking needs to be turned off for the ADM to operate
    boolean trackingOn = trk.trackingOn();
	try {
	  trk.changeTrackingState(false);

	  DataTag[] dataTag = new DataTag[1];

      trk.command("admop refint", ADMOP_WAIT_TIME);
	  dataTag[0] = new DataTagDouble("adm_ref_intensity.output");

	  // wait for some time to ensure that a new value
	  // has been read
	  XTool.putToSleep(Thread.currentThread(), ADMOP_THREAD_WAIT_TIME);

	  refData = trk.readOneTimeData(dataTag);
	  P.rintln("Ref intensity = "+ ((Double)refData[0]).doubleValue());
	  if(((Double)refData[0]).doubleValue() > REFERENCE_INTENSITY_THRESHOLD) {
		refIntOk = true;
	  }else{
		// This throw only jumps to the catch below, so the later checks are skipped and their
		// flags stay false; the method still returns its four-element result.
		throw new TrackerAppException("Dummy exception");
	  }

	  // stage 2: beamin and get measurement intensity
	  checkAndAbort();
	  trk.command("admop beamin", 15000);

      checkAndAbort();
	  trk.command("admop measint", ADMOP_WAIT_TIME);

	  checkAndAbort();
	  XTool.putToSleep(Thread.currentThread(), ADMOP_THREAD_WAIT_TIME);

	  dataTag[0] = new DataTagDouble("adm_meas_intensity.output");
	  measData = trk.readOneTimeData(dataTag);
	  P.rintln("Meas intensity = "+ ((Double)measData[0]).doubleValue());
	  if(((Double)measData[0]).doubleValue() > MEASUREMENT_INTENSITY_THRESHOLD) {
		measIntOk = true;
	  }else{
 		throw new TrackerAppException("Dummy exception");
	  }
	  
	  checkAndAbort();
	  trk.command("admop fineraw", ADMOP_WAIT_TIME);

      checkAndAbort();
	  XTool.putToSleep(Thread.currentThread(), ADMOP_THREAD_WAIT_TIME);

	  DataTagDouble fineRawTmpTag = new DataTagDouble("adm_last_fine_raw.output");
	  DataTagDouble crsRawTmpTag = new DataTagDouble("adm_last_crs_raw.output");
	  dataTag[0] = fineRawTmpTag;
	  double fineRawVal = ((Double)trk.readOneTimeData(dataTag)[0]).doubleValue();
	  P.rintln("fine raw value = "+ fineRawVal);

	  checkAndAbort();
	  trk.command("admop coarseraw", ADMOP_WAIT_TIME);

      checkAndAbort();
	  XTool.putToSleep(Thread.currentThread(), ADMOP_THREAD_WAIT_TIME);

	  dataTag[0] = crsRawTmpTag;
      
	  double crsRawVal = ((Double)trk.readOneTimeData(dataTag)[0]).doubleValue();
	  P.rintln("coarse raw value = "+ crsRawVal);


      checkAndAbort();

	  // stage 3: repeated beamins with fine and coarse raw readings
	  int currBeamIn = 0;
	  int arrayIndex = 0;
	  // 2 beam-ins times 3 readings gives 6 samples per statistic.
	  int arrayLength = NUMBER_OF_BEAMINS * NUMBER_OF_FINE_CRS_RAW_VALS;
	  double[][] fineAndCrsRawVals = new double[2][arrayLength];

      // Start beam in
	  for(currBeamIn=0;currBeamIn<NUMBER_OF_BEAMINS;currBeamIn++) {
		checkAndAbort();
		trk.command("admop beamin", 15000);

		// fine, crs raw
		int currFineCrsRawItr=0;
		for(currFineCrsRawItr=0;currFineCrsRawItr<NUMBER_OF_FINE_CRS_RAW_VALS;currFineCrsRawItr++,arrayIndex++) {
		  checkAndAbort();
		  trk.command("admop fineraw", ADMOP_WAIT_TIME);

		  dataTag[0] = fineRawTmpTag;
		  checkAndAbort();
		  XTool.putToSleep(Thread.currentThread(), ADMOP_THREAD_WAIT_TIME);

		Object[] fineRawVals = trk.readOneTimeData(dataTag);
		// Each sample is the first fine raw reading minus the new one, so the spread is measured
		// against that single baseline rather than between successive readings.
		fineAndCrsRawVals[0][arrayIndex] = fineRawVal - ((Double)fineRawVals[0]).doubleValue();
		P.rintln("fine raw # "+ (currBeamIn + 1) +" is : "+ fineAndCrsRawVals[0][arrayIndex]);

		checkAndAbort();
		trk.command("admop coarseraw", ADMOP_WAIT_TIME);

		dataTag[0] = crsRawTmpTag;
		checkAndAbort();
		XTool.putToSleep(Thread.currentThread(), ADMOP_THREAD_WAIT_TIME);

		Object[] crsRawData = trk.readOneTimeData(dataTag);
		fineAndCrsRawVals[1][arrayIndex] = crsRawVal - ((Double)crsRawData[0]).doubleValue(); 

		P.rintln("crs raw # "+ (currBeamIn + 1) +" is : "+ fineAndCrsRawVals[1][arrayIndex]);

		}
	  }
	  // The inner loop advances arrayIndex once per reading, so after 2 beam-ins of 3 readings it
	  // must equal 2 * 3 = 6.
	  Assert.isTrue((arrayIndex == arrayLength), "ADMOP failed");

	  // evaluate necessary statistics
	  double fineRawStdDev = XMath.getStandardDeviation(fineAndCrsRawVals[0], arrayLength);
	  double crsRawStdDev = XMath.getStandardDeviation(fineAndCrsRawVals[1], arrayLength);
	  P.rintln("\nfine raw std dev = "+ fineRawStdDev);
	  P.rintln("\nCrs raw std dev = "+ crsRawStdDev);
	  // Both spreads must be strictly below their limits: fine below 0.0003 and coarse below
	  // 0.002.
	  if((fineRawStdDev<MIN_STDEV_ACCEPTANCE_FOR_FINE_RAW) &&
		 (crsRawStdDev<MIN_STDEV_ACCEPTANCE_FOR_CRS_RAW)) {
		stdDevOk = true;
	  }
	}catch(TrackerAppException e) {
	  P.rintln("Aborting ADM checks half way through");
	}finally {
	  trk.changeTrackingState(trackingOn);
	}


	Boolean[] returnArr = new Boolean[4];
	returnArr[0] = new Boolean(true);
	returnArr[1] = new Boolean(refIntOk);
	returnArr[2] = new Boolean(measIntOk);
	returnArr[3] = new Boolean(stdDevOk);

	return returnArr;
  }

  private boolean isShutterOpen() throws TrackerException {
	DataTag[] shutterTag = new DataTag[] {new DataTagUnsigned32("shutter_state.int_output")}; 
	Object[] obj  = trk.readOneTimeData(shutterTag);
						
	// An Unsigned32 tag comes back as a Long.
	long shutterState = ((Long)obj[0]).longValue();
	if(shutterState == 0) {
	  // the shutter is shut.
	  P.rintln("Trying to open the shutter");
	  int shutterTimeout = 20000;
	  String shutterStr = "shutter open";

	  // Try to open the shutter
	  trk.command(shutterStr, shutterTimeout);
							
	  try{
		Thread.sleep(1000);// wait some time for the shutter to open
	  }catch (InterruptedException ie) { ; }
	  obj  = trk.readOneTimeData(shutterTag);
	  shutterState = ((Long)obj[0]).longValue();
	  if(shutterState == 0) {
		// shutter did not open for some reason
		// Ask the operator to open the shutter
		String shutterMessage = res.getString("Please_open_shutter_and_hit_ok");
		// OK starts the whole sequence again, including the open command, and repeats for as long
		// as the operator keeps pressing OK. Cancel or closing the dialog returns false.
		int userValue = JOptionPane.showConfirmDialog(frame(), 
													  shutterMessage, res.getString("Open_shutter"), 
													  JOptionPane.OK_CANCEL_OPTION);
		if(userValue == JOptionPane.OK_OPTION) {
		  // try again
		  return isShutterOpen();
		}
		// user clicked on "Cancel"
		return false;
	  }
	  return true;
	}
	return true;
  }



  HealthChecksThread(Tracker tracker, ThreadListener listener,
					 BusyListener busyListener, ThreadListener exitListener,
					 JFrame frame) {

	super("HealthChecks4xxx", tracker, listener, busyListener, exitListener, frame);
	res = HealthChecks.res;
	thread = new Thread(this, "Health checks 4xxx Thread");
	// A daemon thread does not keep the JVM running after the application's other threads end.
	thread.setDaemon(true);
  }

  public void run() {
	
	Object[] cmdArray;
	boolean shutterIsOpen = false;

	stateTag = new DataTag[2];
	stateTag[0] = new DataTagUnsigned32("motor_state.int_output"); // real tracker motor state
	stateTag[1] = new DataTagUnsigned32("control_mode.int_output"); // control mode

	responseData = new Object[3];
	responseData[0] = null;
	responseData[1] = null;
	responseData[2] = null;

	// Store the old blocking setting in tracker
	oldBlockSetting = trk.getBlocking();

	try {
	  boolean admPresent = false;
	  boolean stateOkForADM = false;
	  boolean interfAsDistMeas = false;
	  Boolean[] admCapabilityInfo = new Boolean[3];

	  try {
		try {
		  setExclusiveAccess();
		} catch (TrackerException lockEx) {
		  // A failed lock is always reported as a DeviceLockedException, whatever the original
		  // cause.
		  responseData[0] = new DeviceLockedException(" ");
		  throw (TrackerException)responseData[0];
		}
		trk.setBlocking(true);

		// device lock, communication and no-response failures abort,
		// other failures of the move are only logged
		try {
		  trk.move(0.0, 0.0, 5.0, false);// moves and waits till move is completed
		} catch (TrackerException moveEx) {
		  moveEx.printStackTrace();
		  if(moveEx instanceof DeviceLockedException || moveEx instanceof CommunicationException
			 || moveEx instanceof NoResponseException) {
			responseData[0] = moveEx;
			throw moveEx;
		  }
		}
		  

		admPresent = trk.admCapable();
		if(admPresent) {

		  if(trk.distanceMeasureMode() instanceof InterferometerOnly) {
			interfAsDistMeas = true;
		  }else{
			interfAsDistMeas = false;
		  }
		}else{

		  interfAsDistMeas = false;
		}
		DataTag[] stateTags = new DataTag[2];
		stateTags[0] = new DataTagDouble("tmr_dist.output");
		stateTags[1] = new DataTagUnsigned16("hene_baseline_int.status");
		Object[] stateValObj = getStateInfo(stateTags);

		// getStateInfo returns a failure in place of the first value
		if(stateValObj[0] instanceof TrackerException) {
		  P.rintln("Re-throwing the Tracker Exception");
		  throw (TrackerException)stateValObj[0];
		}
		int baseline_int_status = ((Integer)stateValObj[1]).intValue();

		// The baseline status allows ADM use when it is zero or when bit 0x20 is set.
		if(baseline_int_status == 0 || ((baseline_int_status & 0x20) != 0)) {
		  stateOkForADM = true;
		}
		// The initial response holds [0] any failure, [1] motor state and control mode, [2] ADM
		// present, state OK for ADM, and interferometer-only mode.
		responseData[1] = getStateInfo(stateTag);

		admCapabilityInfo[0] = new Boolean(admPresent);
		admCapabilityInfo[1] = new Boolean(stateOkForADM);
		admCapabilityInfo[2] = new Boolean(interfAsDistMeas);

		responseData[2] = admCapabilityInfo;

	  } catch (TrackerException te) {  
		te.printStackTrace();
		responseData[0] = te;

	  }

	  // These tags are set before the command loop starts, since STORE and RESTORE use them.
	  stateDataTags = new DataTag[3];
	  stateDataTags[0] = new DataTagUnsigned32("target.int_output"); // target type
	  stateDataTags[1] = new DataTagUnsigned32("control_mode.int_output"); // control mode of tracker software 
	  stateDataTags[2] = new DataTagUnsigned32("adm_meas_time.int_output"); // To store or restore the previous trk state

	  // This first response goes out even after a failure, with the exception in slot 0, before
	  // any command is taken.
	  response.send(responseData);

	  if(listener != null) {
		listener.commandComplete();
	  }
	} catch(IOException xe) {
	  xe.printStackTrace();
	}
	listenForBusyEvents();

	while(!shutdown) {
	  try {
		cmdArray = command.receive();
		commandCode = ((Integer)cmdArray[0]).intValue();

		if(commandCode != SHUTTER_CHECK) {
		  if(!shutterIsOpen) {
			// shutterIsOpen changes only through SHUTTER_CHECK, so until a check reports the
			// shutter open, every command except SHUTTER_CHECK and STOP_APP fails this assertion and
			// goes to handleException instead of running.
			Assert.isTrue((commandCode == STOP_APP), "Trying to run health checks while shutter is closed!!");
		  }
		}
		// The response is cleared for each command so that nothing from the previous one is sent
		// again.
		responseData = new Object[3];
		responseData[0] = null;
		responseData[1] = null;
		responseData[2] = null;

		switch(commandCode) {
		case STOP_APP:
		  // flag whether the app is closing itself
		  appIsSelfClosing = ((Boolean)cmdArray[1]).booleanValue();
		  break;

		case NULL_COMMAND:
		  break;

		case READ_ONE_TIME_DATA:
		  responseData[2] = readOneTimeData((DataTag[])cmdArray[1]);
		  break;

		case WRITE_ONE_TIME_DATA:
		  writeOneTimeData((DataTag[])cmdArray[1], (Object[])cmdArray[2]);
		  break;

		case PSD_OPCHECK:
		  responseData[2] = doPSDOpChecks((DataTag[])cmdArray[1]);
		  break;
		case ADM_OPCHECK:
		  responseData[2] = doADMRepeatabilityChecks();
		  break;
		  
		case INTERFEROMETER_OPCHECK:
		  responseData[2] = doInterferometerChecks((DataTag[])cmdArray[1]);
		  break;

		case SHUTTER_CHECK:
		  shutterIsOpen = isShutterOpen();
		  Boolean[] shutterState = new Boolean[1];
		  shutterState[0] = new Boolean(shutterIsOpen);
		  responseData[2] = shutterState;
		  break;
		  
		case STORE_TRACKER_STATE:
		  // STORE and RESTORE work as a pair. Exclusive access is taken before the state is saved
		  // and released only after it has been put back.
		  setExclusiveAccess();
		  storeCurrentTrackerState();
		  setTrackerInCustomState();
		  break;

		case RESTORE_TRACKER_STATE:
		  restoreOldTrackerState();
		  clearExclusiveAccess();
		  break;

		default:
		  throw new TrackerException("Thread received unexpected command");
		}
	  }  catch(Exception ex) {
		handleException(ex);
	  }
	  // Every command, including one that failed, is answered exactly once.
	  sendResponseToApp();
	}
	ignoreBusyEvents();
  }

  /**
   * Sets the ADM measure time to 500000 and then switches to interferometer-only distance
   * measurement. The value is a Long to match the Unsigned32 tag.
   */
  private void setTrackerInCustomState() throws TrackerException {
	DataTag[] tempTags = new DataTag[1];
	tempTags[0] = new DataTagUnsigned32("adm_meas_time.int_output"); // ADM meas time
	Object[] admMeasTimeValue = new Object[1];
	admMeasTimeValue[0] = new Long(ADM_MEASURE_TIME);

	P.rintln("ADM meas time = "+ ((Long)admMeasTimeValue[0]).longValue());
	writeOneTimeData(tempTags, admMeasTimeValue);
	trk.changeDistanceMeasureMode(new InterferometerOnly());
  }
}
