package smx.tracker;

import javax.swing.JFrame;

/**
 * Operations on one tracker session; every call that talks to the tracker reports failure through
 * TrackerException.
 */
public interface TrackerInterface {

    /**
     * Connect to a tracker
     *
     * @param host IP or URL address of tracker
     * @param userName Private application name for client
     * @param password User password of tracker
     */
    public void connect(String host, String userName, String password) throws TrackerException;

    /**
     * Disconnect from a tracker
     */
    public void disconnect() throws TrackerException;

    /**
     * The seconds value is passed with the command text and is not checked here.
     */
    public void trackerCommand(String command, int seconds) throws TrackerException;

    /**
     * Initialize a tracker.
     */
    public void initialize() throws TrackerException;

    public void initialize(boolean keepSystemClock) throws TrackerException;

    public void initializeSmart() throws TrackerException;

    public void initializeSmart(boolean keepSystemClock) throws TrackerException;

    /**
     * Move a tracker.
     *
     * @param x First position coordinate.
     * @param y Second position coordinate.
     * @param z Third position coordinate.
     * @param units Flag selecting how the coordinates are interpreted.
     */
    public void move(double x,double y,double z, boolean units) throws TrackerException;
    /**
     * Adds a type flag to the four-argument move.
     */
    public void move(double x,double y,double z, boolean units, boolean type) throws TrackerException;
    public void startSlew(double az, double incl, double dist) throws TrackerException;
    public void startSlew(double az, double incl) throws TrackerException;
    public void stopSlew() throws TrackerException;

	/**
     * Home the tracker.
     *
     * @param force Flag to force the home operation.
     */
    public void home(boolean force) throws TrackerException;

    /**
     * Transition sight position of tracker from backsight to foresight.
     */
    public void toggleSightOrientation() throws TrackerException;

    /**
     * Automatically cause the tracker to search for the target.
     *
     * @param timeout Number of seconds to wait for target before timing out.
     * @param motorsState The final motor state if the function succeeds.
     */
    public void search(double timeout, int motorsState) throws TrackerException;

    /**
     * Automatically cause the tracker to search for the target in a specified box.
     *
     * @param width Search box width.
     * @param height Search box height.
     * @param motorsState The final motor state if the function succeeds.
     */
    public void search(double width, double height, int motorsState) throws TrackerException;

    /**
     * Automatically cause the tracker to search for the target in a specified box.
     *
     * @param width Search box width.
     * @param height Search box height.
     */
    public void search(double width, double height) throws TrackerException;
    /**
     * Search limited only by a timeout in seconds.
     */
    public void search(double timeout) throws TrackerException;

    public void comboSearch(double az, double incl, double dist, double width, double height, boolean units) throws TrackerException;
    public void comboSearchInternal(double width, double height, double timeout) throws TrackerException;
    public void searchUsingCamera() throws TrackerException;

    /**
     * Turn Motors On/Off.
     *
     * @param state State to set motors to (ON, OFF).
     */
    public void changeMotorState(boolean state) throws TrackerException;

    /**
     * Turn Tracking On/Off.
     *
     * @param state State to set tracking to (ON, OFF).
     */
    public void changeTrackingState(boolean state) throws TrackerException;

    /**
     * Change remote distance measure mode.
     *
     * @param mode DistanceMode to set.
     */
    public void changeDistanceMeasureMode(DistanceMode mode) throws TrackerException;

    /**
     * Change remote target type.
     *
     * @param type TargetType to set.
     */
    public void changeTargetType(TargetType type) throws TrackerException;

    /**
     * Aborts the operations in process for the current session.
     */
    public void abort();

    /**
     * Releases the session's lock on the tracker.
     */
    public void releaseLock() throws TrackerException;

    /**
     * Get current position/sample rate of the tracker.
     *
     * @return Current sample rate.
     */
    public int sampleRate() throws TrackerException;

    /**
     * Start measure operation.
     *
     * @param measureCfg Configuration of the measurement.
     * @param tags MeasureData objects to return.
     */
    public void startMeasure(MeasureCfg measureCfg, DataTag[] tags) throws TrackerException;

    /**
     * recCount is the number of records the caller asks for in one read.
     */
    public MeasureData[] readMeasureData(int recCount) throws TrackerException;
    public void stopMeasure() throws TrackerException;

    /**
     * Measure Point operations
     */
    public void startMeasurePoint(MeasureCfg measureCfg) throws TrackerException;
    public MeasurePointData[] readMeasurePointData(int recCount) throws TrackerException;
    public void stopMeasurePoint() throws TrackerException;

    /**
     * Background Measure operations
     */
    public void startBkndMeasure(MeasureCfg measureCfg, DataTag[] tags) throws TrackerException;
    public MeasureData[] readBkndMeasureData(int recCount) throws TrackerException;
    public void stopBkndMeasure() throws TrackerException;

	/**
     * Background Measure Point operations
     */
    public void startBkndMeasurePoint(MeasureCfg measureCfg) throws TrackerException;
    public MeasurePointData[] readBkndMeasurePointData(int recCount) throws TrackerException;
    public void stopBkndMeasurePoint() throws TrackerException;

    public void startFactoryBkndMeasure(MeasureCfg measureCfg, DataTag[] tags) throws TrackerException;
    public MeasureData[] readFactoryBkndMeasureData(int recCount) throws TrackerException;
    public void stopFactoryBkndMeasure() throws TrackerException;

	/**
     * Factory Background Measure Point operations
     */
    public void startFactoryBkndMeasurePoint(MeasureCfg measureCfg) throws TrackerException;
    public MeasurePointData[] readFactoryBkndMeasurePointData(int recCount) throws TrackerException;
    public void stopFactoryBkndMeasurePoint() throws TrackerException;

    /**
     * Asynchronous message operations
     */
    public void startAsync() throws TrackerException;
    public void stopAsync() throws TrackerException;
    public AsyncMsg readAsyncMsg() throws TrackerException;

    /**
     * Returns the history of diagnostic messages.
     */
    public Diagnostic[] diagnosticHistory() throws TrackerException;

    /*
     * Returns the history of status messages.
     */
    public Status[] statusHistory() throws TrackerException;

    /**
     * Returns the history of alarm messages.
     */
    public Alarm[] alarmHistory() throws TrackerException;
    /**
     * tags and data are parallel arrays; entry i of data is written under tag i.
     */
    public void writeOneTimeData(DataTag[] tags, Object[] data) throws TrackerException;
    public Object[] readOneTimeData(DataTag[] tags) throws TrackerException;

    /**
     * Returns the connected state of the tracker.
     *
     * @return true when connected, otherwise false.
     */
    public boolean connected() throws TrackerException;

    /**
     * Returns the target presence.
     *
     * @return True when the target is present, otherwise false.
     */
    public boolean targetPresent() throws TrackerException;

    /**
     * Returns the target location validity for the current target location.
     *
     * @return True when the target location is valid, otherwise false.
     */
    public boolean targetLocationValid() throws TrackerException;

    /**
     * Returns the motors on state for the current session.
     *
     * @return True when the motors are ON, otherwise false.
     */
    public boolean motorsOn() throws TrackerException;

    /**
     * Returns the initialized state of the tracker.
     *
     * @return True when the tracker is initialized, otherwise false.
     */
    public boolean initialized() throws TrackerException;
    /**
     * fullCheck selects a more thorough check than initialized().
     */
    public boolean initialized(boolean fullCheck) throws TrackerException;

    /**
     * Returns the tracking on state for the current session.
     *
     * @return True when tracking is to be ON, otherwise false.
     */
    public boolean trackingOn() throws TrackerException;

    /**
     * Returns the capabilities of the connected tracker
     *
     * @return True when the tracker is ADM capable
     */
    public boolean admCapable() throws TrackerException;
    /**
     * The only capability query that declares no TrackerException.
     */
    public boolean admOnlyCapable();
    public boolean admScanCapable() throws TrackerException;
    public boolean interferometerCapable() throws TrackerException;
    public boolean levelCapable() throws TrackerException;
    public boolean is_1_5_WindowedSMRTargetCapable() throws TrackerException;
    public boolean is_7_8_WindowedSMRTargetCapable() throws TrackerException;

    /**
     * Returns the distance measure mode of the tracker.
     *
     * @return Current distance measure mode.
     */
    public DistanceMode distanceMeasureMode() throws TrackerException;

    /**
     * Returns the remote targetType.
     */
    public TargetType targetType() throws TrackerException;
	public TargetType[] availableTargetType() throws TrackerException;

    /**
     * Returns the sight orientation of the tracker.
     *
     * @return True if tracker has its sight oriented to the backsight,
     * otherwise false if oriented in foresight.
     */
    public boolean backsightOrientation() throws TrackerException;

    /**
     * Returns the remote levelData data.
     */
    public LevelData measureLevel() throws TrackerException;

    /**
     * Returns the remote material temperature data.
     */
    public MaterialTemperatureData measureMaterialTemperature() throws TrackerException;

	/**
     * Returns array of available applications for start execution.
     */
    public String[] availableApplications() throws TrackerException;

	/** 
     * Start a remote application execution.
     *
     * @param name the name of the application to start.
     * @param commandLine the command line the application is started with.
     * @param client the Tracker object for application to communicate
     * with tracker.
     * @param parentFrame the parent frame for this application.
     * @return TrackerApp object used for interface to executing application
     */
    public TrackerApp startApplication(String name, String commandLine, Tracker client, JFrame parentFrame) throws TrackerException;

    /**
     * Modify a currently running application.
     *
     * @param name the name of the application to modify.
     * @param modifyInfo the modification information for application.
     */
    public void modifyApplication(String name, String modifyInfo) throws TrackerException;

    /**
     * Stop an applications execution.
     *
     * @param name the name of the application to stop.
     * @return TrackerApp that was stopped.
     */
    public TrackerApp stopApplication(String name) throws TrackerException;

    /**
     * Returns a list of started applications.
     *
     * @return Array of application names.
     */
    public String[] startedApplications() throws TrackerException;

    /**
     * Writes a file between the local and the remote location.
     *
     * @param destPathName - path of the file on the tracker.
     * @param srcPathName - local path of the file.
     */
    public void writeFile(String destPathName, String srcPathName) throws TrackerException;

    /**
     * Reads a file between the remote and the local location.
     *
     * @param srcPathName - path of the file on the tracker.
     * @param destPathName - local path of the file.
     */
    public void readFile(String srcPathName, String destPathName) throws TrackerException;

    /** Change the current alarm circuit configuration being used. */
    public void changeAlarmCfg(int alarmCircuit, AlarmType cfg) throws TrackerException;

    /** Returns the current circuit configuration being used. */
    public AlarmType alarmCfg(int alarmCircuit) throws TrackerException;

    /**
     * Returns the number of available external temperature sensor slots on the
     * tracker.
     */
    public int numExternalTempSensors() throws TrackerException;

    /**
     * Returns the configured type of external temperature sensor at the
     * specified location.
     */
    public ExtTempType externalTempType(int location) throws TrackerException;

    /**
     * Changes the temp. sensor type at the specified location.
     *
     * @param location - sensor location
     * @param type of temp. sensor to mark location
     */
    public void changeExternalTempType(int location, ExtTempType type) throws TrackerException;

    /**
     * When true, changeExternalTempType() is available for the current
     * session.
     */
    public boolean externalTempTypeChangeable() throws TrackerException;

    /** Returns the temperature for the external temperature sensor at the given location */
    public double measureExternalTempSensor(int location) throws TrackerException;

    /**
     * True is current session includes standard level or higher priviledge,
     * false other wise.
     */
    public boolean standardPrivilege() throws TrackerException;

    /**
     * True is current session includes administrator level or higher
     * priviledge, false other wise.
     */
    public boolean adminPrivilege() throws TrackerException;

    /**
     * True is current session include factory level priviledge.
     */
    public boolean factoryPrivilege() throws TrackerException;

    /** Causes readFile() to abort. */
    public void readFileAbort();

    /** Causes writeFile() to abort. */
    public void writeFileAbort();

    /** Returns the collection of weather data. */
    public WeatherInformation getWeatherInfo() throws TrackerException;

    /** Returns the serial number of the tracker. */
    public String getSerialNumber() throws TrackerException;
    /**
     * Reports whether the tracker can be initialized now.
     */
    public boolean readyToInitialize(boolean init) throws TrackerException;
    public void factoryConnect(String host, String trackerName,String pswd) throws TrackerException;
    public void factoryDisconnect() throws TrackerException;
    /**
     * The force flag extends stopApplication(name).
     */
    public TrackerApp stopApplication(String name, boolean force) throws TrackerException;
    public int applicationExitCode(String name) throws TrackerException;
    public boolean isResultReportingCapable() throws TrackerException;
    public boolean isAdaptiveFilterCapable() throws TrackerException;
    public ApplicationResults applicationResults(String name) throws TrackerException;
    public MPEResultsData checkADMAgainstIFM(SimplePointPairData pointPair) throws TrackerException;
    public MPEResultsData checkAngularAccuracyError(SimplePointPairData pointPair) throws TrackerException;
    public boolean isSelfCompensationNoUICapable() throws TrackerException;
    public boolean isQuickCompensationNoUICapable() throws TrackerException;
    public boolean isNoUICompCalCapable() throws TrackerException;
    public boolean isAACNoUICapable() throws TrackerException;
    public int smartWarmupWaitState() throws TrackerException;
    public void changeAirTemperatureToHardware() throws TrackerException;
    public void changeAirPressureToHardware() throws TrackerException;
    public void changeHumidityToHardware() throws TrackerException;
    public void changeAirTemperatureToManual(double temperature) throws TrackerException;
    public void changeAirPressureToManual(double pressure) throws TrackerException;
    public void changeHumidityToManual(double humidity) throws TrackerException;
    public void changeLedState(int ledID, int ledState) throws TrackerException;
    public VideoData[] readVideoData() throws TrackerException;
    public void startVideo(VideoCfg videoCfg) throws TrackerException;
    public void stopVideo() throws TrackerException;
    public void changeGestureState(boolean enabled) throws TrackerException;
    public boolean gestureRecognitionOn() throws TrackerException;
    public boolean wirelessCapable() throws TrackerException;
    public boolean videoCapable() throws TrackerException;
    public boolean gesturesCapable() throws TrackerException;
    public boolean home(boolean startTracking, boolean waitHome) throws TrackerException;
    public int applicationPercentComplete(String name) throws TrackerException;
    public boolean powerButtonState() throws TrackerException;
    public void changePowerButtonState(boolean active) throws TrackerException;

	/**
     * Reboots the tracker.
     */
    public void reboot() throws TrackerException;

    public void resetCameras() throws TrackerException;
    public boolean didAACPassSinceInitialization() throws TrackerException;

    /*
     * Returns the battery charge remaining for the given battery.
     */
    public int batteryChargeRemaining(int whichBattery) throws TrackerException;

    /**
     * Disconnect overload that names the tracker by serial number.
     */
    public void factoryDisconnect(String serialNum) throws TrackerException;

    /**
     * whichBattery selects the battery, as in batteryChargeRemaining.
     */
    public int batteryState(int whichBattery) throws TrackerException;

}
