package smx.tracker.apps4xxx.diagnostics;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;

import smx.tracker.ContinueTrigger;
import smx.tracker.DataTag;
import smx.tracker.DataTagUnsigned16;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.DataTagUnsigned8;
import smx.tracker.DistanceMode;
import smx.tracker.Filter;
import smx.tracker.InterferometerOnly;
import smx.tracker.InterferometerSetByADM;
import smx.tracker.MeasureCfg;
import smx.tracker.MirrorTargetType;
import smx.tracker.StartTrigger;
import smx.tracker.TargetType;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.ThreadListener;
import smx.tracker.apps4xxx.utility.TrackerAppCommandThread;
import smx.tracker.apps4xxx.utility.TrackerAppException;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.event.BusyListener;
import smx.tracker.event.FactoryBkndMeasureDataListener;

/** 
* This class contains the thread method that runs the
* Diagnostics operations.  The initial state is read with
* exclusive access to the tracker; afterwards, commands are
* received one at a time and a response is sent back for each.
*/
class DiagnosticsThread extends TrackerAppCommandThread implements Runnable
{

  /**
   * Command codes arrive in commandData[0]; run() also handles -9 (exit) and 0 (no-op). BACKSIGHT
   * and STOP_TEST have no case and reach the default branch.
   */
  public static final int HOME = 1;
  public static final int BACKSIGHT = 2;
  public static final int STOP_TEST = 3;
  public static final int DARK_LEVEL_CALIBRATION = 4;
  public static final int NO_TARGET_QUAD_TEST = 5;
  public static final int BACK_MIRROR_INTENSITY = 6;
  public static final int TURN_LASER_ON = 7;
  public static final int TURN_LASER_OFF = 8;
  public static final int START_FACTORY_BKND_MEASUREMENT = 9;
  public static final int STOP_FACTORY_BKND_MEASUREMENT = 10;
  public static final int START_BACKSIGHT_TEST = 11;

  private final double FACTORY_BKND_DATA_LISTENER_RATE = 0.5;
  private final int DEFAULT_SAMPLE_RATE = 2000;
  private final int SAMPLE_RATE_1000 = 1000;
  private final int SAMPLE_RATE_750 = 750;
  private final int QUICK_SAMPLE_RATE = 50;
  private final int VERY_QUICK_SAMPLE_RATE = 5;

  private final double SMR_DIA_STD = 0.0381;
  private final double SMR_DIA_7_8 = 0.022225;
  private final double SMR_DIA_1_2 = 0.0127;

  double tmrUncorrectedDist = 0.0;

  // Resource bundle for i18n
  private ResourceBundle res;

  private FactoryBkndMeasureDataListener factoryBkndDataListener;

  boolean factoryBkndMeasurementInProgress = false;

  
  DiagnosticsThread( Tracker tracker, 
                     ThreadListener listener,
                     BusyListener busyListener,
                     ThreadListener exitListener,
                     JFrame parent  )
  {
    super( "Diagnostics4xxx", tracker, listener, busyListener, exitListener, parent );

    res = Diagnostics.res;
  
    // A daemon thread does not keep the JVM alive once the other threads end.
    thread = new Thread(this, "Diagnostics Thread");
    thread.setDaemon(true);
  
  }

  

  /**
  * Stop all Diagnostics activities that might be running at the moment.
  */
  public void stopAppActivities() throws TrackerException
  {
    // This does nothing unless a factory background measurement was started through this thread.
    stopFactoryBkndMeasurement();
  }

  
  /**
   * Sends one initial response with the tracker state, then answers each received command once
   * until shutdown is set.
   */
  public void run()
  {
    boolean factoryBkndMeasureIsRunning;
    boolean laserIsOff;
    boolean baselineMeasurementIsOver;

    stateTag = new DataTag[2];
    stateTag[0] = new DataTagUnsigned32("motor_state.int_output");
    stateTag[1] = new DataTagUnsigned32("control_mode.int_output");

    // Response layout: slot 0 holds a TrackerException or null, slot 1 the state info, and slot 2
    // the command-specific data.
    responseData = new Object[3];

    responseData[0] = null;
    responseData[1] = null;
    responseData[2] = null;

    oldBlockSetting = trk.getBlocking();

    try
    {
      setExclusiveAccess();

      try
      {
      // Blocking is forced on so that the state reads below return only after they complete.
      trk.setBlocking(true);

      // read the motor state and control mode
      responseData[1] = getStateInfo( stateTag );

      DataTag [] tags = new DataTag[2];
      tags[0] = new DataTagUnsigned32("laser.int_output");
      tags[1] = new DataTagUnsigned16("hene_baseline_int.status");
      Object[] laserData = getStateInfo( tags );
      // The casts expect an unsigned 32-bit tag to yield a Long and an unsigned 16-bit tag an
      // Integer; any other type throws ClassCastException.
      long laser_state = ((Long)laserData[0]).longValue();
      laserIsOff = laser_state == 0;
      
		int	hene_state = ((Integer)laserData[1]).intValue();
		// The baseline counts as over when the status is zero or bit 0x20 is set. For example,
		// 0x21 gives true and 0x01 gives false.
		baselineMeasurementIsOver = hene_state == 0 || ( hene_state & 0x20 ) != 0;
		
      factoryBkndMeasureIsRunning = trk.factoryBkndMeasureInProgress();

      // The receiver reads this by position: 0 background running, 1 laser off, 2
      // baseline over, 3 air temp selectors, 4 ADM capable, 5 ADM-set interferometer mode.
      Object[] startupResults = new Object[6];

      startupResults[0] = new Boolean( factoryBkndMeasureIsRunning );
      startupResults[1] = new Boolean( laserIsOff );
	  startupResults[2] = new Boolean( baselineMeasurementIsOver );

	  DataTag[] inputSelectorTags = new DataTag[8];
	  inputSelectorTags[0] = new DataTagUnsigned8("air_temp_1.input_selector");
	  inputSelectorTags[1] = new DataTagUnsigned8("air_temp_2.input_selector");
      inputSelectorTags[2] = new DataTagUnsigned8("air_temp_3.input_selector");
      inputSelectorTags[3] = new DataTagUnsigned8("air_temp_4.input_selector");
      inputSelectorTags[4] = new DataTagUnsigned8("air_temp_5.input_selector");
      inputSelectorTags[5] = new DataTagUnsigned8("air_temp_6.input_selector");
      inputSelectorTags[6] = new DataTagUnsigned8("air_temp_7.input_selector"); 
      inputSelectorTags[7] = new DataTagUnsigned8("air_temp_8.input_selector");

      startupResults[3] = readOneTimeData( inputSelectorTags );
      startupResults[4] = new Boolean( trk.admCapable() );
      startupResults[5] = ( trk.distanceMeasureMode() instanceof InterferometerSetByADM ) ? new Boolean( true ) : new Boolean( false );

      responseData[2] = startupResults; 
      }
      finally
      {
      clearExclusiveAccess();
      }
        
    }
    catch( TrackerException te )
    {
      // On failure slot 0 carries the exception, while slots 1 and 2 keep whatever was read before
      // it.
      responseData[0] = te;
    }
    
    try
    {
      // The initial response is sent whether or not the reads succeeded, and a send IOException is
      // dropped.
      response.send(responseData);
      if (listener != null)
        listener.commandComplete();
    }
    catch (IOException e) {}

    // Busy events are followed only while commands are being served; ignoreBusyEvents ends this
    // after shutdown.
    listenForBusyEvents();

    while (shutdown == false)
    {
      try
      {
        Object[] commandData=null;
        commandData = command.receive();

        // commandData[0] must be an Integer code, and the type of commandData[1] depends on that
        // code.
        commandCode = ((Integer)commandData[0]).intValue();
        // A new array for each command keeps the previous command's results out of this response.
        responseData = new Object[3];
        responseData[0] = null;
        responseData[1] = null;
        responseData[2] = null;

          switch( commandCode )
          {
            case STOP_APP:
              // exit command
              stopAppActivities();
              // For exit, commandData[1] must be a Boolean.
              appIsSelfClosing = ((Boolean)commandData[1]).booleanValue();
                break;

            case NULL_COMMAND:
                // do nothing; the sendResponseToApp code is executed at the loop end
                break;

            case HOME:
              // Auto-detect the orientation
              trk.home( trk.backsightOrientation() );
                break;

            case DARK_LEVEL_CALIBRATION:
              doDarkLevelCalibration();
              break;

            // This method is blocking because you have to wait for the measurement
            // to run before you can read the registers.
          case NO_TARGET_QUAD_TEST:
            // First get a one-time fresh reading of the position
              responseData[2] = getNoTargetQuadData( (DataTag[])commandData[1] );
              break;

          case BACK_MIRROR_INTENSITY:
            // First get a one-time fresh reading of the position
			  responseData[2] = getBackMirrorIntensity( (DataTag[])commandData[1] );
              break;

          case TURN_LASER_ON:
              turnLaserOn();
              break;

          case TURN_LASER_OFF:
              turnLaserOff();
              break;

          case START_FACTORY_BKND_MEASUREMENT:
              startFactoryBkndMeasurement( (Object[])commandData[1] );
              // The flag is set after the start call, so a second start while one is running
              // returns early and keeps the first listener.
              factoryBkndMeasurementInProgress = true;
              break;

          case STOP_FACTORY_BKND_MEASUREMENT:
              // Only the listener that started the measurement stops it: a tab added while
              // another tab's measurement runs gets an early-return start and then a stop.
              if( commandData[1] != factoryBkndDataListener )
                break;
              stopFactoryBkndMeasurement();
              // Stopping while nothing is running is a no-op because of the flag guard.
              factoryBkndMeasurementInProgress = false;
              break;

          case START_BACKSIGHT_TEST:
              responseData[2] = startBacksightTest( ( (Integer)commandData[1] ).intValue() );
                break;

            // Any code without a case ends here.
            default:
              throw new TrackerException("Thread received unexpected command");
          }
      }
      catch (Exception e)
      {
        // Any exception, including a ClassCastException from a mismatched payload, is handed on
        // here, so every command still gets a response below.
        handleException(e);
      }

      sendResponseToApp();
    }

    ignoreBusyEvents();
  }


  /**
   * Every element must be a DataTag or a ClassCastException is thrown. An empty array gives an
   * empty tag array.
   */
  private DataTag[] createDataTagArrayFromObjectArray( Object[] objarray )
  {
    int numTags = objarray.length;
    P.rintln( "Total # of tags = " + numTags );

    DataTag[] tagarray = new DataTag[numTags];
    for( int i = 0; i < numTags; i++ )
      tagarray[i] = (DataTag)objarray[i];

    return tagarray;
  }

  /**
   * This method remembers the submitted DataListener object so other methods
   * can stop the submitted measurement later.
   * @param parameterArray listener, tags, sample count, filter, start trigger and continue trigger
   * @throws smx.tracker.TrackerException
   */
  private void startFactoryBkndMeasurement( Object[] parameterArray ) throws TrackerException
  {
    if( factoryBkndMeasurementInProgress == true )
      return;

    // The listener is kept in a field so that stopFactoryBkndMeasurement can remove it later.
    factoryBkndDataListener = (FactoryBkndMeasureDataListener)parameterArray[0];

    DataTag[] factoryBkndDataTagsToRead =
      createDataTagArrayFromObjectArray( (Object[])parameterArray[1] );

    int numSamplesRequested = ( (Integer)parameterArray[2] ).intValue();
    Filter filter = (Filter)parameterArray[3];
    StartTrigger startTrigger = (StartTrigger)parameterArray[4];
    ContinueTrigger continueTrigger = (ContinueTrigger)parameterArray[5];
    
    try
    {
      // Setup and start the measurement
      trk.setFactoryBkndMeasureBlocking( true );

      MeasureCfg measCfg = new MeasureCfg( numSamplesRequested, filter, startTrigger, continueTrigger );

      trk.startFactoryBkndMeasure( measCfg,
                                   factoryBkndDataTagsToRead );

      // Register the listener that receives the factory bknd data
      trk.addFactoryBkndMeasureDataListener( factoryBkndDataListener );
    }
    catch( TrackerException te )
    {
      // The TrackerException is replaced by a localized TrackerAppException, and its own message
      // is not passed on.
      throw new TrackerAppException( res.getString("Failed_to_start_factory_bknd_measurement") );
    }
    P.rintln( "Submitted the factory bknd measurement command succesfully" );

  }

  private void stopFactoryBkndMeasurement() throws TrackerException
  {
    if( factoryBkndMeasurementInProgress == false )
      return;

    // The listener is removed before the measurement is stopped.
    trk.removeFactoryBkndMeasureDataListener( factoryBkndDataListener );

    trk.stopFactoryBkndMeasure();
  }


  /**
   * distMode 1 selects ADM, 0 selects IFM, and any other value keeps the current mode. The result
   * holds the first three values of the first measurement followed by the first four of the
   * second.
   */
  private double[] startBacksightTest( int distMode ) throws TrackerException
  {
    double[] distData1 = null;
    double[] distData2 = null;

	DistanceMode saveDistMode = trk.distanceMeasureMode();
	if( distMode == 1 )		// ADM
		trk.changeDistanceMeasureMode( new InterferometerSetByADM() );
	else if( distMode == 0 )	// IFM
		trk.changeDistanceMeasureMode( new InterferometerOnly() );
	// else, leave distance measure mode unchanged
	
    double[] measdata = new double[7];
      try
      {
      distData1 = getOneMeasurement( DEFAULT_SAMPLE_RATE );

      checkAndAbort();
      measdata[0] = distData1[0];
      measdata[1] = distData1[1];
      measdata[2] = distData1[2];

      // set orientation to the other kind of sight
      trk.toggleSightOrientation();
      try
      {
      checkAndAbort();

      distData2 = getOneMeasurement( DEFAULT_SAMPLE_RATE );

      checkAndAbort();

      measdata[3] = distData2[0];
      measdata[4] = distData2[1];
      measdata[5] = distData2[2];
      measdata[6] = distData2[3];
      }
      finally
      {
      // The second toggle returns to the starting sight orientation, also when a measurement or
      // abort throws.
      trk.toggleSightOrientation();
      }
      }
    finally
    {
		// The saved distance mode is restored even when a measurement or abort throws.
		trk.changeDistanceMeasureMode( saveDistMode );
    }

    return measdata;

  }


  void doDarkLevelCalibration() throws TrackerException
  {
      // Wait for the dark level calibration to complete
      trk.command( "calibrate darklev", 10000 );
  }

  /**
   * Measures the current position if a target is available, moves to a fixed position, reads the
   * tags, and then moves back only if the first measurement succeeded.
   */
  Object[] getNoTargetQuadData( DataTag[] noTargetTagsToRead ) throws TrackerException
  {
    double[] distData = null;

      // Remember the current position, if a target can be measured
      try
      {
        distData = getOneMeasurement( DEFAULT_SAMPLE_RATE );
      }
      catch( TrackerAppException te )
      {
        // No target could be measured
        // Keep going rather than bail out, otherwise user might end up stuck in the Diagnostics Dialog!
      }

      checkAndAbort();

	 trk.move( 0.01746, 0.01746, 1.0, false );

      checkAndAbort();

    try
    {
      // Now try to read the measured intensities from the tracker
        return readOneTimeData( noTargetTagsToRead );
    }
    finally
    {
      // Go back to the old position
        if( distData != null )
		  trk.move( distData[1], distData[2], distData[0], false );
    }
  }


  /**
   * Same pattern as getNoTargetQuadData, but it also switches to a mirror target, moves to zero
   * and searches before reading. The target and position are restored afterwards.
   */
  Object[] getBackMirrorIntensity( DataTag[] backMirrorTagsToRead ) throws TrackerException
  {
    double[] distData = null;
	  
    TargetType saveTarget = null;
    boolean targetSaved = false;

      try
      {
        // Aim at the active/passive target, in case the user has a corner cube or SMR
        // initially.
        distData = getOneMeasurement( DEFAULT_SAMPLE_RATE );
      }
      catch( TrackerAppException te )
      {
        // No target could be measured
        // Keep going rather than bail out, otherwise user might end up stuck in the Diagnostics Dialog!
      }

      checkAndAbort();

      try
      {
          saveTarget = trk.targetType();
        // The finally block below puts saveTarget back only when this flag is true.
        targetSaved = true;
        trk.changeTargetType(new MirrorTargetType());
        checkAndAbort();

        trk.command("moveto zero", 10000);

        checkAndAbort();

        // Search for the mirror
        trk.search( 0.02 );

        checkAndAbort();

        // Now try to read the measured intensities from the tracker
        
        return readOneTimeData( backMirrorTagsToRead );
      }
      finally
      {
        // Put back the old target
        if( targetSaved == true )
          trk.changeTargetType(saveTarget);

        // Go back to the old position
        if( distData != null )
          trk.move(distData[1], distData[2], distData[0], false);
        
      }
  }

  
  void turnLaserOn() throws TrackerException
  {
   	trk.command( "laser on", 10000 );
  }


  void turnLaserOff() throws TrackerException
  {
   	trk.command( "laser off", 10000 );
  }
  
}
