/*
 * Provides a Swing panel that takes point measurements from a Tracker and shows them as X, Y, Z, a
 * direction and a point count, while a separate factory bknd stream keeps a live target-position
 * line updated. Construction builds the UI, parses the parameter string and creates a DataThread.
 * It then waits for the tracker's first not-busy event, which starts the factory bknd stream on
 * its own thread and marks the app stable. Measure takes blocking, exclusive access, builds a
 * MeasureCfg from the setup dialog and registers a listener. Each point arrives on a tracker
 * thread, goes to the DataThread, and is then shown on the Swing event thread. Stop, Close and
 * stop undo these steps and restore the saved blocking settings.
 */
package smx.tracker.apps4xxx.measurepad;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import smx.tracker.AverageFilter;
import smx.tracker.ContinueTrigger;
import smx.tracker.DistanceTrigger;
import smx.tracker.ExternalContinueTrigger;
import smx.tracker.ExternalStartTrigger;
import smx.tracker.InterfaceBusyException;
import smx.tracker.IntervalTrigger;
import smx.tracker.MeasureCfg;
import smx.tracker.MeasurePointData;
import smx.tracker.NullContinueTrigger;
import smx.tracker.NullFilter;
import smx.tracker.NullStartTrigger;
import smx.tracker.SMRTargetType;
import smx.tracker.StartTrigger;
import smx.tracker.TargetType;
import smx.tracker.Tracker;
import smx.tracker.TrackerApp;
import smx.tracker.TrackerException;
import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.tracker.apps4xxx.utility.tools.XTool;
import smx.tracker.event.BusyEvent;
import smx.tracker.event.BusyListener;
import smx.tracker.event.FactoryBkndMeasureDataEvent;
import smx.tracker.event.FactoryBkndMeasureDataListener;
import smx.tracker.event.MeasureDataEvent;
import smx.tracker.event.MeasureDataListener;
import smx.utility.UnitsConversion;

/**
 * Extends TrackerApp, whose trk, frame and unit fields (lengthUnits and the rest) it reads. Button
 * handlers run on the Swing event thread, while the data and busy listeners run on the notifying
 * thread and hand UI work over with invokeLater.
 */
public class MeasurePad extends TrackerApp  {
  /**
   * Counts data events in the current measurement and is reset by onMeasure; in single-point mode
   * every event after the first is ignored.
   */
  private int listenerPtCount=0;
  /**
   * Registered with the tracker only between the start and stop of the factory bknd stream; the
   * same instance is passed to both, so the removal matches the registration.
   */
  FactoryBkndMeasureDataImplementer factoryBkndDataListener=new FactoryBkndMeasureDataImplementer();
  /**
   * Set once by signalAppStable and read under this object's monitor by waitUntilStable.
   */
  boolean appIsStable=false;
  ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.measurepad.MeaurePadRes",Locale.getDefault());
  private MeasureSetupDlg measureSetupDlg;
  /**
   * Swapped in for the StartAppBusyListener after the tracker's first not-busy event; stop and
   * enableCloseButtonOnly remove it.
   */
  private BusyThreadListener busyListener=new BusyThreadListener();
  private MeasureDataImplementer measureDataListener
      =new MeasureDataImplementer();
  /**
   * Lets setExclusiveAccess skip the request when access is already held; cleared by
   * clearExclusiveAccessSetupForMeasurement.
   */
  private boolean hasExclusiveAccess=false;
  /**
   * Points shown in the current measurement; onMeasure resets it and updateMeasureData increments
   * it.
   */
  int npts=0;
  /**
   * Blocking mode in effect before onMeasure forced it on; it is restored when the measurement is
   * cleared.
   */
  private  boolean oldBlockSetting;
  /**
   * Port handed to the DataThread. It stays 0 unless the parameter string has an h entry, e.g.
   * -h5000 gives 5000.
   */
  private int portNumber=0;
  UnitsConversion localLinearUnits;
  UnitsConversion localAngularUnits;
  UnitsConversion localTemperatureUnits;
  UnitsConversion localPressureUnits;
  JFrame localFrame;
  DataThread dataThreadSocket;

  /**
   * True for the NONE next trigger, so only the first point of a measurement is used and the
   * measurement then stops.
   */
  boolean measureSinglePointOnly=true;
  /**
   * Read from the target in onMeasure and passed with every point sent to the DataThread; it is
   * -1.0 when the target is not an SMRTargetType.
   */
  private double probeDiameter;
  /**
   * Guards stopFactoryBkndMeasurementForTargetPos so that it does nothing unless the stream was
   * started.
   */
  private boolean factoryBkndMeasurementsStarted=false;
  private boolean foregroundMeasurementsInProgress=false;
  /**
   * Set when the user presses Close, so that stop does not run onClose a second time.
   */
  private boolean closeButtonClicked;
  /**
   * Factory bknd blocking mode saved before it is forced on, and restored when that stream stops.
   */
  private boolean factoryBkndMeasureBlocking;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel jlblDummy1 = new JLabel();
  JLabel jlblDummy2 = new JLabel();
  Border border1;
  TitledBorder titledBorder1;
  Border border2;
  Border border3;
  TitledBorder titledBorder2;
  Border border4;
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel ctrlX = new JLabel();
  JLabel ctrlY = new JLabel();
  JLabel ctrlZ = new JLabel();
  JLabel ctrlI = new JLabel();
  JLabel ctrlJ = new JLabel();
  JLabel ctrlK = new JLabel();
  JLabel ctrlPtCount = new JLabel();
  JLabel ctrlInitialTrigger = new JLabel();
  JLabel ctrlNextTrigger = new JLabel();
  JLabel ctrlSamples = new JLabel();
  JLabel ctrlOutputFile = new JLabel();
  JLabel ctrlSocket = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JLabel jLabel7 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JLabel jLabel9 = new JLabel();
  JLabel jLabel10 = new JLabel();
  JLabel jlblDummy3 = new JLabel();
  JLabel jlblDummy4 = new JLabel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JLabel jpanel4Dummy1 = new JLabel();
  JLabel jpanel4Dummy2 = new JLabel();
  JLabel jpanel4Dummy3 = new JLabel();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JLabel jLabel11 = new JLabel();
  JLabel jLabel12 = new JLabel();
  JLabel jLabel13 = new JLabel();
  JLabel jpanel3Dummy2 = new JLabel();
  JLabel jpanel3Dummy1 = new JLabel();
  JLabel jlblOutputFile = new JLabel();
  JLabel jlblSocket = new JLabel();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  JButton ctrlMeasure = new JButton();
  JButton ctrlSetup = new JButton();
  JButton ctrlStop = new JButton();
  Component component3;
  JButton ctrlClose = new JButton();
  Component component1;
  Border border6;
  Border border5;
  TitledBorder titledBorder3;
  /**
   * Target-position text, fed by the factory bknd stream through updateTargetPosition.
   */
  JLabel jlblPositionReadOut = new JLabel();
  /**
   * Passed as the sample count of the factory bknd MeasureCfg.
   */
  private final int VERY_QUICK_SAMPLE_RATE = 1;
  /**
   * Interval given to the IntervalTrigger of the factory bknd stream.
   */
  private final double FACTORY_BKND_DATA_LISTENER_RATE = 0.25;
  private final int WAIT_TIME_BEFORE_STARTING_FACTORY_BKND_MEASUREMENTS = 1000;

  /**
   * Callback handed to the DataThread with each output file name, so that a failed open can be
   * reported to the user.
   */
  private FileOpenFailedImplementor fileOpenFailedImplementor =
      new FileOpenFailedImplementor();

  /**
   * Unit fields are copied from TrackerApp before jbInit, which uses localLinearUnits for the unit
   * labels. processParam runs after jbInit so that button removal finds the buttons, and before
   * the DataThread is built so that the thread receives the parsed port.
   */
  public MeasurePad(String params, Tracker trkA, JFrame parentFrame) 
      throws Exception {
    super(params,trkA, parentFrame);
    localFrame=parentFrame;
    localLinearUnits=lengthUnits;
    localAngularUnits=angularUnits;
    localTemperatureUnits=temperatureUnits;
    localPressureUnits=pressureUnits;
    try {
      jbInit();
      processParam(params);
    }
    catch (Exception e) {
      // A failure while building the UI or parsing parameters is only printed; construction goes
      // on with the defaults.
      e.printStackTrace();
    }

    try{
      dataThreadSocket=new DataThread("Socket Data thread",null,null,
                                      portNumber,localLinearUnits);

      measureSetupDlg = new MeasureSetupDlg(localLinearUnits.displayName(),localFrame,
                                            res.getString("Measurement_setup"),true);

      // Factory bknd measurements start only once the tracker first reports a clear command state,
      // through StartAppBusyListener.
      super.trk.addBusyListener(new StartAppBusyListener(super.trk));
    }
    catch(Exception e){
      // Stops the DataThread if it was already created, then rethrows so the caller sees the
      // failure.
      shutDownDataThread();
      throw e;
    }
  }

  /**
   * Refreshes and shows the setup dialog, then copies its trigger, sample, file and socket choices
   * into the current-setup labels as they stand when setVisible returns. The socket choice also
   * goes straight to the DataThread, so it takes effect at once rather than at the next Measure.
   */
  void onSetup(ActionEvent e) {
    measureSetupDlg.updateDlgData();
    measureSetupDlg.setVisible(true);
    ctrlInitialTrigger.setText(measureSetupDlg.initialTriggerString);
    ctrlNextTrigger.setText(measureSetupDlg.nextTriggerString);
    ctrlSamples.setText(measureSetupDlg.samplesString);
    if(measureSetupDlg.sendDataToFile){
      ctrlOutputFile.setText(measureSetupDlg.outputFileName);
    }
    else{
      // When no file output is chosen, the file name field is shown empty.
      ctrlOutputFile.setText(null);
    }
    if(measureSetupDlg.sendDataToSocket){
      ctrlSocket.setText(res.getString("Yes"));
    }
    else{
      ctrlSocket.setText(res.getString("No"));
    }
    dataThreadSocket.enableDataTransmissionToSocket(measureSetupDlg.sendDataToSocket);
  }

  /**
   * Tries up to 10 times and sleeps 100 ms after each InterfaceBusyException; any other
   * TrackerException escapes at once. For example, if the interface is busy on the first two tries
   * and free on the third, count ends at 2, the loop breaks and access is recorded.
   */
  private void setExclusiveAccess() throws TrackerException{
    if(hasExclusiveAccess) return;
    int count=0; // hard code max of 10 iterations
    // retry while the interface is busy; the last attempt lets the exception through
    while(count<10){
      try{
        super.trk.setExclusiveAccess();
      }
      catch(InterfaceBusyException e){
        try{Thread.sleep(100);}
        catch(InterruptedException e1){}
        count++;
        continue;
      }
      break;
    }
    // Reached only after ten busy replies. This eleventh attempt is not caught, so a busy
    // interface now throws to the caller and hasExclusiveAccess stays false.
    if(10==count){
      super.trk.setExclusiveAccess();
    }
    hasExclusiveAccess=true;
  }  

  /**
   * Runs on the Measure button. Measure, Close and Setup are disabled here and come back through
   * BusyThreadListener once the tracker reports neither command nor measure busy. Stop is enabled
   * only after the measurement has started.
   */
  void onMeasure(ActionEvent e) {
    npts=0;
    listenerPtCount=0;
    // disable buttons that should not be active during measuring
    ctrlMeasure.setEnabled(false);
    ctrlClose.setEnabled(false);
    ctrlSetup.setEnabled(false);
    // request exclusive access to tracker
    try{
      // The old blocking setting is saved so that clearExclusiveAccessSetupForMeasurement can
      // restore it.
      oldBlockSetting=super.trk.getBlocking();
      super.trk.setBlocking(true);
      setExclusiveAccess();
    }
    catch(TrackerException exception){
      XTool.displayErrorToUser(exception,res.getString("Tracker_Error"), super.frame);
      return;
    }

    StartTrigger startTrigger=null;
    switch (measureSetupDlg.initialTriggerSet){
      case MeasureSetupDlg.INITIAL_TRIGGER_IMMEDIATE: startTrigger=new NullStartTrigger();
                 break;
      case MeasureSetupDlg.INITIAL_TRIGGER_DIGITAL: startTrigger=new ExternalStartTrigger();
                 break;
      default:
    }
    // Every next trigger except NONE switches to multi-point mode, which changes how
    // MeasureDataImplementer and extractDataFromTracker behave.
    ContinueTrigger continueTrigger=null;
    switch (measureSetupDlg.nextTriggerSet){
      case MeasureSetupDlg.NEXT_TRIGGER_NONE: continueTrigger=new NullContinueTrigger();
                 measureSinglePointOnly=true;
                 break;
      case MeasureSetupDlg.NEXT_TRIGGER_TIME: continueTrigger=
            new IntervalTrigger(measureSetupDlg.timeInterval);
            measureSinglePointOnly=false;
         break;
      // The distance is entered in display units, so convertFrom is applied before it reaches the
      // trigger.
      case MeasureSetupDlg.NEXT_TRIGGER_DISTANCE: continueTrigger=
            new DistanceTrigger(localLinearUnits.convertFrom(measureSetupDlg.distanceInterval));
            measureSinglePointOnly=false;
         break;
      // The interval is derived from the sample count, e.g. 2000 samples gives 2000/1000.0+0.01 =
      // 2.01 and 2500 gives 2.51.
      case MeasureSetupDlg.NEXT_TRIGGER_CONTINUOUS: continueTrigger=
            new IntervalTrigger(measureSetupDlg.nsamples/1000.0+0.01);
            measureSinglePointOnly=false;
         break;
      case MeasureSetupDlg.NEXT_TRIGGER_DIGITAL: continueTrigger=new ExternalContinueTrigger();
                 measureSinglePointOnly=false;
                 break;
      default:
    }
    // The listener is registered before the file is set up and before the measurement starts;
    // onStopMeasurement removes it.
    super.trk.addMeasureDataListener(measureDataListener);
    if(measureSetupDlg.sendDataToFile){
      // From now on, points go to the chosen file; a failure to open it is reported through
      // fileOpenFailedImplementor.
      dataThreadSocket.resetOutPutFileName(measureSetupDlg.outputFileNamePath,
                                           measureSetupDlg.appendToFile,
                                           fileOpenFailedImplementor);
    }
    try{
    
      // Read before starting, so the diameter is already in place when the first point is
      // forwarded.
      probeDiameter = readProbeDiameter();
 
      // MeasureCfg takes the sample count per point, an AverageFilter, and the two triggers chosen
      // above.
      super.trk.startMeasurePoint(
        new MeasureCfg(measureSetupDlg.nsamples,
          new AverageFilter(),
          startTrigger,
          continueTrigger));
       
     }
    catch(TrackerException exception){
      XTool.displayErrorToUser(exception, res.getString("Tracker_Error"), super.frame);
      // Undoes the blocking and exclusive-access changes made above.
      clearExclusiveAccessSetupForMeasurement();
      return;
    }
    // enable stop button and reset the coordinate backgrounds
    ctrlX.setBackground(Color.lightGray);
    ctrlY.setBackground(Color.lightGray);
    ctrlZ.setBackground(Color.lightGray);
    ctrlStop.setEnabled(true);
    // Tells onClose that a foreground measurement must be stopped first.
    foregroundMeasurementsInProgress=true;
  }

  /**
   * Asks the tracker for its current target type. Only an SMRTargetType carries a diameter; any
   * other type gives -1.0.
   */
  double readProbeDiameter() throws TrackerException{
  TargetType targType;

    targType = super.trk.targetType();
      
    if(targType instanceof SMRTargetType){
      return ((SMRTargetType)targType).getDiameter();
    }
    else
      return -1.0;
  }

  /**
   * Stops the foreground measurement, restores the saved blocking mode and gives up exclusive
   * access, in that order. An exception from any step skips the remaining steps and is shown to
   * the user, which leaves hasExclusiveAccess true and Stop enabled.
   */
  void clearExclusiveAccessSetupForMeasurement(){
    try{
      super.trk.stopMeasurePoint();
      super.trk.setBlocking(oldBlockSetting);
      super.trk.clearExclusiveAccess();
      hasExclusiveAccess=false;
      ctrlStop.setEnabled(false);
    }
    catch(TrackerException exception){
      XTool.displayErrorToUser(exception, res.getString("Tracker_Error"), super.frame);
    }
  }

  /**
   * The listener is removed first so no further points arrive while shutting down. The output
   * file is closed before the buffer is flushed, since the flush drops every packet queued after it.
   */
  void onStopMeasurement(ActionEvent e) {
    super.trk.removeMeasureDataListener(measureDataListener);
    clearExclusiveAccessSetupForMeasurement();
    if(measureSetupDlg.sendDataToFile){
      dataThreadSocket.resetOutPutFileName(null,false,null);
    }
    dataThreadSocket.flushDataBuffer();
    foregroundMeasurementsInProgress=false;
  }

  /**
   * Forwards the spherical reading (distance, azimuth, zenith and time) together with
   * probeDiameter to the DataThread. A null point or one with a non-zero status is dropped. The
   * flag tells the DataThread whether the point came from the factory bknd stream or from a user
   * measurement.
   */
  void sendDataToDataThreads(MeasurePointData data, boolean factoryBkndMeasureDataBeingSent){
    if(data==null || data.status() != 0) return;
    dataThreadSocket.displayData(data.distance(),data.azimuth(),data.zenith(),data.time(),
                                 factoryBkndMeasureDataBeingSent, probeDiameter);
  }

  /**
   * Reads the measurement data for the count carried by the data event and returns its first
   * element. It returns null when the read fails or yields null.
   */
  MeasurePointData extractDataFromTracker(int nextPointNumber){
   MeasurePointData[] md=null;
   try{
     md=super.trk.readMeasurePointData(nextPointNumber);
   }
   catch(TrackerException e){
     // Errors pop up only in single-point mode, so a continuous measurement does not open a dialog
     // for each failed point; the stack trace is printed either way.
     if(measureSinglePointOnly)
       XTool.displayErrorToUser(e, res.getString("Tracker_Error"), super.frame);
     e.printStackTrace();
     return null;
   }
   if(md==null){
     return null;
   }
   return md[0];
  }

  /**
   * Runs on the Swing event thread. A non-zero status fills every field with red asterisks and
   * stops the measurement; a valid point is converted to Cartesian coordinates and shown with its
   * direction.
   */
  void updateMeasureData(MeasurePointData data) {
    // no data to display
    if(data==null) return;
    // a non-zero status means stop measuring
    if(data.status() != 0){
      ctrlX.setText("******");
      ctrlY.setText("******");
      ctrlZ.setText("******");
      ctrlI.setText("******");
      ctrlJ.setText("******");
      ctrlK.setText("******");
      ctrlX.setForeground(Color.red);
      ctrlY.setForeground(Color.red);
      ctrlZ.setForeground(Color.red);
      ctrlI.setForeground(Color.red);
      ctrlJ.setForeground(Color.red);
      ctrlK.setForeground(Color.red);
      onStopMeasurement(null);
      return;
    }
    ctrlX.setForeground(Color.black);
    ctrlY.setForeground(Color.black);
    ctrlZ.setForeground(Color.black);
    ctrlI.setForeground(Color.black);
    ctrlJ.setForeground(Color.black);
    ctrlK.setForeground(Color.black);
    double coords[] = new double[3];
    coords[0]=data.distance();
    coords[1]=data.azimuth();
    coords[2]=data.zenith();
    // coords is read back after the call, so pointSphereToCart leaves X, Y and Z in the same
    // array.
    XMath.pointSphereToCart(coords);
    ctrlX.setText(localLinearUnits.convertToDisplayStr(coords[0]));
    ctrlY.setText(localLinearUnits.convertToDisplayStr(coords[1]));
    ctrlZ.setText(localLinearUnits.convertToDisplayStr(coords[2]));
    // i, j and k form the unit direction from the origin to the point; for example, (3, 4, 0) has
    // magnitude 5 and gives 0.6, 0.8 and 0. A point at the origin has zero magnitude, and the
    // double divisions then give NaN.
    double mag=XMath.get3DPtDistance(coords);
    double i=coords[0]/mag;
    double j=coords[1]/mag;
    double k=coords[2]/mag;
    // The ratio goes through convertFrom and then convertToDisplayStr, the same pair
    // modifyParameters uses to turn a shown value back into a shown value.
    ctrlI.setText
        (localLinearUnits.convertToDisplayStr(localLinearUnits.convertFrom(i)));
    ctrlJ.setText
        (localLinearUnits.convertToDisplayStr(localLinearUnits.convertFrom(j)));
    ctrlK.setText
        (localLinearUnits.convertToDisplayStr(localLinearUnits.convertFrom(k)));
    // Only valid points raise the count, since an invalid status returns earlier.
    ctrlPtCount.setText(Integer.toString(++npts));
  }

  /**
   * Shows the factory bknd point as a single line of X, Y and Z in display units. A non-zero
   * status turns the text red, and a valid status turns it black.
   */
  void updateTargetPosition(MeasurePointData data){
    // no data to display
    if(data==null) return;
    // a non-zero status marks the reading as invalid
    if(data.status() != 0){
      jlblPositionReadOut.setText("******");
      jlblPositionReadOut.setForeground(Color.red);
    }
    else{
      jlblPositionReadOut.setForeground(Color.black);
    }
    double coords[] = new double[3];
    coords[0]=data.distance();
    coords[1]=data.azimuth();
    coords[2]=data.zenith();
    XMath.pointSphereToCart(coords);
    jlblPositionReadOut.setText(res.getString("X")+" = "
        +localLinearUnits.convertToDisplayStr(coords[0]) + " , "
        +res.getString("Y")+" = "
        +localLinearUnits.convertToDisplayStr(coords[1]) + " , "
        +res.getString("Z")+" = "
        +localLinearUnits.convertToDisplayStr(coords[2]));
  }

  /**
   * Cleans up when the app is stopped from outside. onClose(null) runs unless the user already
   * pressed Close, and with a null event it does not call stopApplication. The DataThread is then
   * shut down and the busy listener removed.
   */
  public void stop(){
    if(!closeButtonClicked) onClose(null);
    shutDownDataThread();
    super.trk.removeBusyListener(busyListener);
    super.stop();
  }

  /**
   * Setting the field to null after shutting the thread down makes any later call do nothing.
   */
  public void shutDownDataThread(){
    if(dataThreadSocket!=null){
      dataThreadSocket.shutDown();
      dataThreadSocket.doNoOp();
      dataThreadSocket=null;
    }
  }

  /**
   * Runs for the Close button with a real event, and from stop with null. A running foreground
   * measurement is stopped first and the setup dialog is disposed. The factory bknd stream is then
   * stopped with blocking forced on, and the old blocking mode is restored afterwards.
   */
  void onClose(ActionEvent e) {
    if(e!=null) closeButtonClicked=true;
    if(foregroundMeasurementsInProgress) onStopMeasurement(null);
    // dispose measurement setup dialog if it exists
    if(measureSetupDlg!=null){
      measureSetupDlg.dispose();
      measureSetupDlg=null;
    }
    // stop the factory background measurements
    try{
      
      boolean oldBlocking = super.trk.getBlocking();
      super.trk.setBlocking(true);

      stopFactoryBkndMeasurementForTargetPos(factoryBkndDataListener);
      super.trk.setBlocking(oldBlocking);
      // Only a close started by the user asks the tracker to stop the MeasurePad application.
      if(e!=null) super.trk.stopApplication("MeasurePad");
    }
    catch(TrackerException exception){
      exception.printStackTrace();
      XTool.displayErrorToUser(exception, res.getString("Tracker_Error"), super.frame);
    }
  }

  /**
   * flag is true while the tracker is busy: enableButtons(true) disables Measure, Close and Setup,
   * and enableButtons(false) enables them. Stop is left unchanged either way.
   */
  private void enableButtons(boolean flag){
    ctrlMeasure.setEnabled(!flag);
    ctrlClose.setEnabled(!flag);
    ctrlSetup.setEnabled(!flag);
  }

  /**
   * Runs on StartFactoryBkndMeasurementsThread. It forces blocking and factory bknd blocking on,
   * saving the factory bknd setting for the stop method. It then registers the listener and starts
   * a stream of one-sample points with no filter, an immediate start and a 0.25 interval; the
   * plain blocking mode is restored at the end.
   */
  private void startFactoryBkndMeasurementForTargetPos() throws TrackerException{
    boolean blocking = super.trk.getBlocking();
    super.trk.setBlocking(true);
    P.rintln(new StringBuffer("\" "). append(Thread.currentThread().getName()).
            append(" \" ").append(" is doing Factory bknd stuff").toString());
    // This only logs whether a factory bknd measurement is already running; the start goes ahead
    // either way.
    if (super.trk.factoryBkndMeasureInProgress()){
      P.rintln("Factory bknd measurements in progress");
    } else
      P.rintln("Factory bknd measurements NOT in progress");
    factoryBkndMeasureBlocking = super.trk.getFactoryBkndMeasureBlocking();
    super.trk.setFactoryBkndMeasureBlocking(true);
    super.trk.addFactoryBkndMeasureDataListener(factoryBkndDataListener);
    super.trk.startFactoryBkndMeasurePoint(
        new MeasureCfg(VERY_QUICK_SAMPLE_RATE,
        new NullFilter(),
        new NullStartTrigger(),
        new IntervalTrigger(FACTORY_BKND_DATA_LISTENER_RATE)));
    P.rintln("Starting the factory bknd measurements");
    factoryBkndMeasurementsStarted=true;
    super.trk.setBlocking(blocking);
  }

  /**
   * Removes the listener, stops the stream and restores the saved factory bknd blocking mode. The
   * started flag makes repeat calls do nothing.
   */
  private void stopFactoryBkndMeasurementForTargetPos(FactoryBkndMeasureDataListener 
                                                        factoryBkndDataListener) throws TrackerException{
    if (!factoryBkndMeasurementsStarted)
      return;
    super.trk.removeFactoryBkndMeasureDataListener(factoryBkndDataListener);
    if(factoryBkndMeasurementsStarted){
      super.trk.stopFactoryBkndMeasurePoint();
      super.trk.setFactoryBkndMeasureBlocking(factoryBkndMeasureBlocking);
      factoryBkndMeasurementsStarted = false;
      P.rintln("Stopping the factory bknd measurements");
    }
  } 

  /**
   * Handles a b token such as "b Close=off". The keyword is everything after the b, trimmed, here
   * "Close=off", and startsWith picks the button from it. Only the value off is acted on: it
   * removes Close or Setup from the button bar, and any other keyword or value is ignored.
   */
  private void processButtonSetting(String buttonString){
    String keyword;
    String valueString;
    JButton button=null;

    try{
      keyword=buttonString.substring(1).trim();
      // next should be = sign
      int equalsPos= buttonString.indexOf("=");
      // A token without an = sign is ignored.
      if(-1==equalsPos) return;
      valueString=buttonString.substring(equalsPos+1).trim();
      // only switching a button off is handled
      if(!valueString.equalsIgnoreCase("off")) return;
      if(keyword.startsWith("Close")) button=ctrlClose;
      else if(keyword.startsWith("Setup")) button=ctrlSetup;

      if(button != null) jPanel4.remove(button);
    }
    catch(IndexOutOfBoundsException e){}
  }

  /**
   * Splits the string on dashes, with the dashes returned as tokens, and skips any text before the
   * first dash. The token after each run of dashes is dispatched on its first character: b goes to
   * processButtonSetting and h sets portNumber, while other letters are ignored. For example, "-b
   * Close=off -h5000" removes Close and sets the port to 5000.
   */
  private void  processParam(String param) {
    String tempStr;
    String dashChar="-";
    try{
      StringTokenizer st=new StringTokenizer(param,dashChar,true);
      // The loop has no exit condition; it ends when nextToken throws NoSuchElementException at
      // the end of the string, which is caught below.
      while(true){
      // there should be always one or more tokens
        tempStr=st.nextToken();

       // if its a - keep doing nextToken until its not a -
       // else pass it on to subparsers
        if(tempStr.equals(dashChar)){
          do{tempStr=st.nextToken();}
          while (tempStr.equals(dashChar));
        }
        else continue;
        tempStr=tempStr.trim();
        switch(tempStr.charAt(0)){
          case 'b': processButtonSetting(tempStr); break;
          // Tokenizing on h strips the letter, so "h5000" yields "5000". A non-numeric value
          // throws NumberFormatException out of this method.
          case 'h': portNumber=Integer.parseInt(
              new StringTokenizer(tempStr,"h").nextToken());
        }
      }
    }
    catch(NoSuchElementException e){return;} // ok we've hit the end
  }
  /**
   * Sets the flag and wakes every thread waiting in waitUntilStable; later calls do nothing.
   */
  private synchronized void signalAppStable(){
    if(!appIsStable){
      appIsStable=true;
      notifyAll();
    }
  }
  /**
   * Blocks the caller until signalAppStable has run, rechecking the flag after each wake. An
   * interrupt ends the wait even if the app is not yet stable.
   */
  public synchronized void waitUntilStable(){
    P.rintln("Thread waiting for app to become stable is : "+
              Thread.currentThread().getName());
    try{
      while(!appIsStable){
        wait();
      }
    }
    catch(InterruptedException e){}
    P.rintln("Thread woken after app became stable is : "+
              Thread.currentThread().getName());
  }
  /**
   * The busy listener is removed first; otherwise its next event would re-enable Measure and Setup
   * through enableButtons.
   */
  private void enableCloseButtonOnly(){
     super.trk.removeBusyListener(busyListener);
     ctrlMeasure.setEnabled(false);
     ctrlSetup.setEnabled(false);
     ctrlStop.setEnabled(false);
     ctrlClose.setEnabled(true);
  }

  /**
   * Starts a daemon thread, so the tracker calls run outside the busy-listener callback that leads
   * here.
   */
  public void issueTrackerFactoryBkndMeasurementInSeperateThread(){
    new StartFactoryBkndMeasurementsThread(this);
  }
  /**
   * Applies new parameters and units while keeping the shown X, Y and Z. These are parsed from the
   * labels and converted to internal units with the old units, then shown again with the new ones.
   * The unit labels are refreshed too; I, J and K are unitless and are not touched.
   */
  public synchronized void modifyParameters(String params){
    double oldX=0.0;
    double oldY=0.0;
    double oldZ=0.0;
    String oldXstr=ctrlX.getText();
    boolean displayExists=true;
    // An empty X label means nothing has been measured yet, so there is nothing to show again.
    if((oldXstr == null) || (oldXstr.length()<1)){
      displayExists=false;
    }
    if(displayExists){
      // the display exists and we may need to redisplay it
      try{
        oldX=Double.parseDouble(oldXstr);
        oldX=localLinearUnits.convertFrom(oldX);
        oldY=Double.parseDouble(ctrlY.getText());
        oldY=localLinearUnits.convertFrom(oldY);
        oldZ=Double.parseDouble(ctrlZ.getText());
        oldZ=localLinearUnits.convertFrom(oldZ);
      }
      catch(NumberFormatException e){
        // the display holds no coordinates, e.g. after a failed measurement
        displayExists=false;
      }
    }
    // The unit fields are copied again after the superclass has processed the parameters, so the
    // labels and the redisplay use whatever units it now holds.
    super.modifyParameters(params);
    processParam(params);
    localLinearUnits=lengthUnits;
    localAngularUnits=angularUnits;
    localTemperatureUnits=temperatureUnits;
    localPressureUnits=pressureUnits;
    jLabel2.setText(localLinearUnits.displayName());
    jLabel4.setText(localLinearUnits.displayName());
    jLabel6.setText(localLinearUnits.displayName());
    if(displayExists){
      // redisplay
      ctrlX.setText(localLinearUnits.convertToDisplayStr(oldX));
      ctrlY.setText(localLinearUnits.convertToDisplayStr(oldY));
      ctrlZ.setText(localLinearUnits.convertToDisplayStr(oldZ));
    }
  }   

  /**
   * Works like extractDataFromTracker but for the factory bknd stream, except that every read
   * error is shown to the user.
   */
  MeasurePointData extractFactoryBkndMeasureData(int nextPointNumber){
      MeasurePointData[] md;
      try{
        md=super.trk.readFactoryBkndMeasurePointData(nextPointNumber);
      }
      catch(TrackerException e){
        XTool.displayErrorToUser(e, res.getString("Tracker_Error"), super.frame);
        e.printStackTrace();
        return null;
      }
      if(md==null){
        return null;
      }
      return md[0];
  }

   /**
    * The failure callback may arrive on a thread other than the Swing event thread. It therefore
    * only queues itself with invokeLater, and the error dialog is shown in run.
    */
   private class FileOpenFailedImplementor implements FileOpenFailed,
      Runnable{
    public void failedToOpenFile(){
      SwingUtilities.invokeLater(this);
    }
    public void run(){
      JOptionPane.showMessageDialog(null,
          res.getString("File_open_error_msg"),
          res.getString("File_open_error"),
          JOptionPane.ERROR_MESSAGE);
    }
   }

   /**
    * Reads and forwards each factory bknd point on the notifying thread, then queues itself so
    * that updateTargetPosition runs on the Swing event thread with the last point read.
    */
   class FactoryBkndMeasureDataImplementer
      implements FactoryBkndMeasureDataListener, Runnable{
    MeasurePointData data;
    public void dataAvailable(FactoryBkndMeasureDataEvent event){
      data=extractFactoryBkndMeasureData(event.getNumMeasurements());
      sendDataToDataThreads(data, true);
      SwingUtilities.invokeLater(this);
    }
    public void run(){
      updateTargetPosition(data);
    }
  }

  /**
   * Starts itself from its constructor as a daemon thread. On a TrackerException it queues
   * ErrorDisplayThread, which reports the failure and closes the app. The finally block signals
   * stability either way, so waitUntilStable is not left blocked by a failed start.
   */
  static class StartFactoryBkndMeasurementsThread extends Thread {
    private final MeasurePad measurePad;

    StartFactoryBkndMeasurementsThread(MeasurePad measurePad){
      super("StartFactoryBkndMeasurementsThread");
      this.measurePad=measurePad;
      setDaemon(true);
      start();
    }
    public void run(){
      try{
        measurePad.startFactoryBkndMeasurementForTargetPos();
        P.rintln("Factory bknd measurements started");
      } catch(TrackerException e){
        e.printStackTrace();
        // Created through the enclosing MeasurePad because ErrorDisplayThread is an inner class;
        // its constructor queues it on the event thread.
        measurePad.new ErrorDisplayThread();
      } finally{ 
        measurePad.signalAppStable();
      }
    }
  }

  /**
   * Not a thread but a Runnable that queues itself when constructed. run shows the error and calls
   * onClose with a non-null event, so closeButtonClicked is set and the tracker is asked to stop
   * the application.
   */
  private class ErrorDisplayThread implements Runnable{
    ErrorDisplayThread(){
      SwingUtilities.invokeLater(this);
    }
    public void run(){
      JOptionPane.showMessageDialog(localFrame,res.getString("Closing_the_app"),
                                    res.getString("Failed_to_run_app"),JOptionPane.ERROR_MESSAGE);
      onClose(new ActionEvent(new Object(),ActionEvent.ACTION_PERFORMED,""));
    }
  }
  /**
   * Turns busy events into button states on the Swing event thread. Each stateChanged queues one
   * run, which takes the oldest event, so events are applied in the order they arrived. Buttons
   * are disabled while either the command state or the measure state is busy.
   */
  private class BusyThreadListener implements BusyListener, Runnable{
    // Filled on the notifying thread and emptied on the event thread, so the queue is synchronized.
    private Vector eventList=new Vector();
    public void stateChanged(BusyEvent e){
      eventList.add(e);
      SwingUtilities.invokeLater(this);
    }
    public void run(){
      BusyEvent evt=(BusyEvent)eventList.remove(0);      
      enableButtons(evt.getCommandState() || evt.getMeasureState());    
    }
  }
    /**
     * Ignores busy events until the command state is clear, then replaces itself with busyListener
     * and starts the factory bknd stream on its own thread. Because it removes itself, this
     * happens only once.
     */
    class StartAppBusyListener implements BusyListener{
      private Tracker trkInner;
      StartAppBusyListener(Tracker trk){
        trkInner=trk;
      }

      public void stateChanged(BusyEvent e){
        if(e.getCommandState()) {
          return;
        } else {
          P.rintln("Well the tracker finally is NOT BUSY");
          trkInner.removeBusyListener(this);
          trkInner.addBusyListener(busyListener);
          issueTrackerFactoryBkndMeasurementInSeperateThread();
        }
      }
  }
  /**
   * Reads and forwards each point on the notifying thread, then queues itself. run stops a
   * single-point measurement before the point is shown.
   */
  private class MeasureDataImplementer
      implements MeasureDataListener, Runnable{
    MeasurePointData data;
    public void dataAvailable(MeasureDataEvent e){
   if(e==null) return;
   listenerPtCount++;
   // in single point mode only the first point is used
   if(measureSinglePointOnly) if(listenerPtCount>1) return;
   data=extractDataFromTracker(e.getNumMeasurements());
    sendDataToDataThreads(data,false);
   SwingUtilities.invokeLater(this);
  }

  public void run(){
   if(measureSinglePointOnly) onStopMeasurement(null);
   updateMeasureData(data);
  }
   }

  /**
   * Builds the borders and fonts and lays out three areas with GridBagLayout: the measured values
   * in jPanel1, and in jPanel2 the current-setup summary, the target-position line and the button
   * bar. All text comes from the resource bundle. The setup labels start as Immediate, None and
   * 2000 samples, and socket output starts as Yes.
   */
  private void jbInit() throws Exception {
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
    titledBorder1 = new TitledBorder(border1, res.getString("Measure_data"));
    border2 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(2,2,2,2));
    border3 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
    titledBorder2 = new TitledBorder(border3, res.getString("Current_setup"));
    border4 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(2,2,2,2));
    component3 = Box.createHorizontalStrut(8);
    component1 = Box.createHorizontalStrut(8);
    border6 = BorderFactory.createLineBorder(SystemColor.controlText, 1);
    border5 = BorderFactory.createLineBorder(SystemColor.controlText, 1);
    // Uses border3, the same etched border as the Current setup panel.
    titledBorder3 = new TitledBorder(border3, res.getString("Target_position"));
    jlblPositionReadOut.setBorder(titledBorder3);
    jlblPositionReadOut.setText("");
    this.setLayout(gridBagLayout1);
    jPanel1.setBorder(border2);
    jPanel1.setLayout(gridBagLayout2);
    ctrlX.setBackground(Color.lightGray);
    ctrlY.setBackground(Color.lightGray);
    ctrlZ.setBackground(Color.lightGray);
    ctrlI.setBackground(Color.lightGray);
    ctrlJ.setBackground(Color.lightGray);
    ctrlK.setBackground(Color.lightGray);
    ctrlPtCount.setBackground(Color.lightGray);
    ctrlInitialTrigger.setBackground(Color.lightGray);
    ctrlNextTrigger.setBackground(Color.lightGray);
    ctrlSamples.setBackground(Color.lightGray);
    ctrlX.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlY.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlZ.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlX.setBorder(border6);
    ctrlY.setBorder(border6);
    ctrlZ.setBorder(border6);
    ctrlI.setBorder(border6);
    ctrlJ.setBorder(border6);
    ctrlK.setBorder(border6);
    ctrlPtCount.setBorder(border6);
    ctrlInitialTrigger.setBorder(border6);
    ctrlNextTrigger.setBorder(border6);
    ctrlSamples.setBorder(border6);
    ctrlOutputFile.setFont(new Font("Dialog", Font.BOLD, 12));
    ctrlOutputFile.setBorder(border6);
    ctrlSocket.setFont(new Font("Dialog", Font.BOLD, 12));
    ctrlSocket.setBorder(border6);
    ctrlI.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlJ.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlK.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlPtCount.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlInitialTrigger.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlNextTrigger.setFont(new Font("SansSerif", Font.BOLD, 12));
    ctrlSamples.setFont(new Font("SansSerif", Font.BOLD, 12));
    jLabel1.setMaximumSize(new Dimension(44, 17));
    jLabel1.setMinimumSize(new Dimension(44, 17));
    jLabel1.setPreferredSize(new Dimension(44, 17));
    jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel1.setText(res.getString("X"));
    jLabel2.setText(localLinearUnits.displayName());
    jLabel4.setText(localLinearUnits.displayName());
    jLabel6.setText(localLinearUnits.displayName());
    jLabel3.setMaximumSize(new Dimension(44, 17));
    jLabel3.setMinimumSize(new Dimension(44, 17));
    jLabel3.setPreferredSize(new Dimension(44, 17));
    jLabel3.setText(res.getString("Y"));
    jLabel5.setMaximumSize(new Dimension(44, 17));
    jLabel5.setMinimumSize(new Dimension(44, 17));
    jLabel5.setPreferredSize(new Dimension(44, 17));
    jLabel5.setText(res.getString("Z"));
    jLabel7.setMaximumSize(new Dimension(44, 17));
    jLabel7.setMinimumSize(new Dimension(44, 17));
    jLabel7.setPreferredSize(new Dimension(44, 17));
    jLabel7.setText(res.getString("I"));
    jLabel8.setMaximumSize(new Dimension(44, 17));
    jLabel8.setMinimumSize(new Dimension(44, 17));
    jLabel8.setPreferredSize(new Dimension(44, 17));
    jLabel8.setText(res.getString("J"));
    jLabel9.setMaximumSize(new Dimension(44, 17));
    jLabel9.setMinimumSize(new Dimension(44, 17));
    jLabel9.setPreferredSize(new Dimension(44, 17));
    jLabel9.setText(res.getString("K"));
    jLabel10.setText(res.getString("Pt_count"));
    jPanel2.setLayout(gridBagLayout3);
    jPanel3.setBorder(border4);
    jPanel3.setLayout(gridBagLayout4);
    jLabel11.setText(res.getString("Initial_trigger"));
    ctrlInitialTrigger.setText(res.getString("Immediate"));
    jLabel12.setText(res.getString("Subsequent_trigger"));
    ctrlNextTrigger.setText(res.getString("None"));
    jLabel13.setText(res.getString("Samples_per_point"));
    jlblOutputFile.setText(res.getString("Output_file_name"));
    jlblSocket.setText(res.getString("To_Holos"));
    ctrlSocket.setText(res.getString("Yes"));
    ctrlSamples.setText("2000");
    jPanel4.setLayout(gridBagLayout5);
    ctrlMeasure.setMargin(new Insets(1, 1, 1, 1));
    ctrlMeasure.setText(res.getString("Measure"));
    ctrlMeasure.addActionListener(new MeasurePad_ctrlMeasure_actionAdapter(this));
    ctrlSetup.setMargin(new Insets(1, 1, 1, 1));
    ctrlSetup.setText(res.getString("Setup"));
    ctrlSetup.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { onSetup(e); }});
    // Stop stays disabled until onMeasure has started a measurement.
    ctrlStop.setEnabled(false);
    ctrlStop.setToolTipText(res.getString("Stop_current_measurement"));
    ctrlStop.setMargin(new Insets(1, 1, 1, 1));
    ctrlStop.setText(res.getString("Stop"));
    ctrlStop.addActionListener(new MeasurePad_ctrlStop_actionAdapter(this));
    this.setMinimumSize(new Dimension(240, 435));
    this.setPreferredSize(new Dimension(240, 435));
    ctrlClose.setMargin(new Insets(1, 1, 1, 1));
    ctrlClose.setText(res.getString("Close"));
    ctrlClose.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { onClose(e); }});
    jlblPositionReadOut.setFont(new java.awt.Font("Dialog", 1, 12));
    // jPanel1 takes rows 0 to 2 of the app; the dummy labels in column 1 and jPanel2 at row 4 fill
    // the rest.
    this.add(jPanel1, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    // Each row of jPanel1 has its name in column 0 and its value spanning columns 1 and 2.
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(ctrlX, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(ctrlY, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(ctrlZ, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(ctrlI, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel8, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(ctrlJ, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel9, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(ctrlK, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel10, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(ctrlPtCount, new GridBagConstraints(1, 6, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    // Unit names appear in column 3 for X, Y and Z only; modifyParameters updates them when the
    // units change.
    jPanel1.add(jLabel2, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel4, new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    jPanel1.add(jLabel6, new GridBagConstraints(3, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
    // Empty labels in row 7 with weightx 1 give columns 1 and 2 equal widths.
    jPanel1.add(jlblDummy3, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jlblDummy4, new GridBagConstraints(2, 7, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    this.add(jPanel2, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel2.add(jPanel3, new GridBagConstraints(0, 0, 2, 3, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));
    jPanel3.add(jLabel11, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(ctrlInitialTrigger, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(jLabel12, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(ctrlNextTrigger, new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(jLabel13, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(ctrlSamples, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(jlblOutputFile, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(ctrlOutputFile, new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(jlblSocket, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(ctrlSocket, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
    jPanel3.add(jpanel3Dummy2, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jpanel3Dummy1, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // jPanel4 is the button bar that processButtonSetting removes buttons from.
    jPanel2.add(jPanel4, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    jPanel2.add(jlblPositionReadOut, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));
    // Measure, Setup and Stop span rows 0 and 1 in columns 1 to 3. Close sits in column 4, and the
    // struts in columns 0 and 5 share the spare width.
    jPanel4.add(ctrlMeasure, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
    jPanel4.add(ctrlSetup, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    jPanel4.add(ctrlStop, new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    jPanel4.add(component3, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel4.add(ctrlClose, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    jPanel4.add(component1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jpanel4Dummy1, new GridBagConstraints(2, 0, 1, 2, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jpanel4Dummy2, new GridBagConstraints(2, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel2.add(jpanel4Dummy3, new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    this.add(jlblDummy1, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jlblDummy2, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

  }
}
