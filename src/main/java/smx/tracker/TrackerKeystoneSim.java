package smx.tracker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JFrame;

import smx.tracker.AppsKeystoneSim.SimulatorAPI.MaterialTemp;
import smx.tracker.AppsKeystoneSim.SimulatorAPI.Nest;
import smx.tracker.AppsKeystoneSim.SimulatorAPI.Noise;
import smx.tracker.AppsKeystoneSim.SimulatorAPI.Target;
import smx.tracker.AppsKeystoneSim.SimulatorAPI.TrackerSimInterface;
import smx.tracker.AppsKeystoneSim.SimulatorAPI.Trackers;

/**
 * pendingPoints, sleepingThread and the factory stop flag are handed between threads through this
 * object's monitor with wait and notifyAll, while moves, searches and the inner simulator
 * interface change the pose fields without locking.
 */
public class TrackerKeystoneSim implements TrackerInterface {
	private String ipAddress;
	
	private String userName;

	private String password;

	private String dataFileName;

	/**
	 * Set by connect and cleared by disconnect; startApplication, the privilege checks and
	 * stopApplication (when genExcFlag is true) refuse to work while it is false.
	 */
	private boolean connected = false;

	/**
	 * Only changeTrackingState sets it; readOneTimeData reports it through
	 * control_mode.int_output, 0 when on and 1 when off.
	 */
	private boolean trackingOn = false;

	/**
	 * Turned on by initialize and initializeSmart and switched by changeMotorState; move, search,
	 * toggleSightOrientation and measureLevel need it together with initialized.
	 */
	private boolean motorsOn = false;

	/**
	 * Whether currentTarget holds a locked target; it is cleared whenever the lock is dropped and
	 * set when a nest's target is acquired.
	 */
	private boolean targetPresent = false;

	/**
	 * Whether the distance to the locked target counts as known. Interferometer-only mode sets it
	 * false when setSimTargetBlocked relocks or setSimPosition moves to another target, while
	 * search, move and updateSimPosition set it true on any hit.
	 */
	private boolean targetLocationValid = false;

	/**
	 * True when the pose is in backsight form. move sets it when the requested zenith lies in [-π,
	 * 0] and toggleSightOrientation flips it; measuredPose and readBkndMeasurePointData then
	 * report azimuth + π and a negated zenith.
	 */
	private boolean backsight = false;

	/**
	 * Set by either initialize variant and cleared by no method in this class; move, search,
	 * measureLevel, toggleSightOrientation and changeMotorState need it.
	 */
	private boolean initialized = false;

	/** Seconds added to the PC clock for the tracker's time stamps; set by "settime". */
	private double clockOffset = 0.0;

	/** Azimuth and zenith rates (radians per second) of the last "slew", and its time in ms. */
	private double[] slewRates = new double[2];

	/**
	 * PC time in ms of the last slew command. It starts at 0, which moves nothing because the
	 * rates also start at 0.
	 */
	private long slewTime;

	/** External temperature sensor types and alarm settings of the 8 channels. */
	private ExtTempType[] extTempTypes = new ExtTempType[8];

	/**
	 * Alarm settings indexed by alarm number minus one, so only numbers 1 to 8 fit; any other
	 * number throws ArrayIndexOutOfBoundsException.
	 */
	private AlarmType[] alarmCfgs = new AlarmType[8];

	/**
	 * Default target type, the same as the first entry availableTargetType lists; changeTargetType
	 * replaces it with an SMR or mirror type.
	 */
	private TargetType targetType = new SMRTargetType(0.0381);

	/**
	 * Starts as InterferometerSetByADM to match the initial INTERFEROMETER_ADM_MODE of
	 * measureMode; changeDistanceMeasureMode keeps the two in step.
	 */
	private DistanceMode distanceMode = new InterferometerSetByADM();

	/**
	 * Filter accepted by startBkndMeasurePoint: an average, null, standard deviation or adaptive
	 * filter.
	 */
	private Filter filter;

	/**
	 * Chosen by startBkndMeasurePoint. It decides how readBkndMeasurePointData paces its
	 * observations, and setSimPosition queues line points only when it is a DistanceTrigger.
	 */
	private ContinueTrigger continueTrigger;

	/**
	 * Trackers records from the data file that loadData reads or from setSimTrackerList; connect
	 * picks the last one whose IP address equals the requested one.
	 */
	private LinkedList trackerList;

	/**
	 * Nests in the current tracker's frame, each position [azimuth, zenith, distance] as
	 * relocateNestList leaves it. findTargetNear, search and syncNestPosition read it to place the
	 * pose on a nest.
	 */
	private LinkedList nestList;

	/** The nest list as last given to relocateNestList, before the transform. */
	private LinkedList unrelocatedNestList;

	/**
	 * Target records. A target sits on the nest whose name equals the target's classmate; the
	 * status "Blocked" hides it from findTargetNear and search, and "" means visible.
	 */
	private LinkedList targetList;

	/**
	 * Temperature and status from the MATERIAL_TEMP line or from setSimMaterialTempData;
	 * measureMaterialTemperature reads them.
	 */
	private MaterialTemp materialTemp;

	/**
	 * Noise amplitudes from the NOISE line. readBkndMeasurePointData uses entry 0 for both angles,
	 * entry 1 for distance and entry 2 for each Cartesian axis.
	 */
	private Noise noise;

	/**
	 * Tracker chosen by connect; relocateNestList moves the nests into the frame given by its
	 * position and rotation.
	 */
	private Trackers currentTracker;

	/**
	 * The locked target; a Target whose name is "" stands for none, and every dropped lock is
	 * written that way.
	 */
	private Target currentTarget;

	/**
	 * 0 when the nest positions in the data are Cartesian and 1 when they are already spherical;
	 * relocateNestList branches on it, and loadData forces any other value to 0.
	 */
	private int coordinateSystemType;

	/**
	 * Samples per observation from startBkndMeasurePoint. With a NullContinueTrigger each
	 * observation waits samples/4 ms, which at SAMPLE_RATE 4000 per second is the time those
	 * samples take: 1000 samples wait 250 ms.
	 */
	private int samplesPerObservation;

	/**
	 * Index into trackerList of the tracker that connect matched.
	 */
	private int trackerIndex = 0;

	/**
	 * One of ADM_ONLY_MODE, INTERFEROMETER_ONLY_MODE and INTERFEROMETER_ADM_MODE; it decides which
	 * distance is reported and how moves and searches set commandedDistance.
	 */
	private int measureMode = INTERFEROMETER_ADM_MODE;

	/**
	 * No method assigns it, so it stays 0: while connected, standardPrivilege returns true and
	 * adminPrivilege and factoryPrivilege return false.
	 */
	private int privilegeLevel;

	/**
	 * Pointing angles in radians; the zenith is measured from the +z axis, as toCartesian uses it.
	 */
	private double azimuth;

	private double zenith;

	/**
	 * Added to commandedDistance for the reported distance in the two interferometer modes.
	 * setSimPosition and updateSimPosition set it to the nest distance minus baseDistance when a
	 * locked target's nest moves; moves, searches, "sd" and syncNestPosition reset it to 0.
	 */
	private double distanceOffset;

	/**
	 * Distance in metres set by moves, searches, "sd" and syncNestPosition; outside ADM-only mode
	 * the reported distance is this value plus distanceOffset.
	 */
	private double commandedDistance;

	/**
	 * Distance of the nest the pose was last placed on, or of the last move or search; ADM-only
	 * mode reports it directly, and the offset is measured from it.
	 */
	private double baseDistance;

	/**
	 * FIFO of spherical points [azimuth, zenith, distance] that sendPoints adds and receivePoints
	 * takes, both while holding this object's monitor.
	 */
	private ArrayList pendingPoints = new ArrayList();

	/** Set by the point measurement stops, cleared by its start; ends waits in receivePoints. */
	private boolean pointsStopped = false;

	/**
	 * Tag name to value. initOneTimeData seeds every key, writeOneTimeData may only change
	 * existing keys, and readOneTimeData refreshes the state and pose keys before each lookup.
	 */
	private HashMap oneTimeData = new HashMap();

	/**
	 * Thread currently blocked in sleepFor, or null. abort and the point stops interrupt it, then
	 * wait until the finally block of sleepFor clears it and calls notifyAll.
	 */
	private Thread sleepingThread = null;

	private TrkSimInterfaceImplementer simInterface;

	/**
	 * App registry; it is null until connect builds its nine records, and disconnect sets it back
	 * to null.
	 */
	private AppRec[] apps;

	/**
	 * Tags stored by startBkndMeasure and read once per readBkndMeasureData call.
	 */
	private DataTag[] measureTags;

	/**
	 * Gives the SimulatorAPI app write access to the scene. As an inner class, each method changes
	 * the enclosing simulator's lists, pose and lock flags directly, without taking its monitor,
	 * so a change shows up in the next move, search or read.
	 */
	private class TrkSimInterfaceImplementer implements TrackerSimInterface {
		public TrkSimInterfaceImplementer() {
		}public void setSimPosition(int trkIndex, Nest nestPosition) {
			// Reacts to a nest having moved. It records the pose before the move and looks up the
			// nest by name in nestList. The pose then either follows the nest, when its classmate
			// is the locked target, or relocks on whatever target now lies near the pose. Only the
			// name fields of nestPosition are read; the position comes from nestList. While a
			// DistanceTrigger run is active, points along the path from the old pose to the nest
			// are queued for the waiting reader.
			double[] trkLocation = new double[3];
			double[] nestLocation = new double[3];
			Target target = new Target();
			Nest tempNest = new Nest();
			trkLocation[0] = azimuth;
			trkLocation[1] = zenith;
			// lastDistance is the distance of the last move or point read, used here as the path's
			// start distance.
			trkLocation[2] = lastDistance;
			// The loop only breaks on a match: if no name matches, tempNest ends as the last nest
			// of the list, or the fresh Nest when the list is empty.
			for (int i = 0; i < nestList.size(); i++) {
				tempNest = (Nest) nestList.get(i);
				if (tempNest.getNestName().equals(nestPosition.getNestName()))
					break;
			}
			nestLocation = tempNest.getPosition();
			// The locked target rides on this nest, so the pose follows it and the change in range
			// goes to distanceOffset with baseDistance kept: a base of 2.0 m and a nest at 2.5 m
			// give an offset of 0.5 m.
			if (currentTarget.getTargetName().equals(nestPosition.getClassmateName())) {
				azimuth = nestLocation[0];
				zenith = nestLocation[1];
				distanceOffset = nestLocation[2] - baseDistance;
			} else {
				// Otherwise the lock is judged again at the unchanged pose, within the 2 mm of
				// findTargetNear.
				target = findTargetNear(azimuth, zenith);
				if (! target.getTargetName().equals("")) {
					// In interferometer-only mode, switching to a different target makes the
					// location invalid, and staying on the same one leaves the flag as it was; the
					// other modes mark it valid.
					if (measureMode == INTERFEROMETER_ONLY_MODE) {
						if (! target.getTargetName().equals(currentTarget
								.getTargetName())) {
							targetLocationValid = false;
						}
					} else
						targetLocationValid = true;
					currentTarget = target;
					// Snaps the pose onto the new target's nest and resets the distances for the
					// current mode.
					syncNestPosition(lastDistance);
					targetPresent = true;
					// This loop and syncNestPosition both settle on the last nest whose classmate
					// is the target, so the offset written here is 0.
					for (int j = 0; j < nestList.size(); j++) {
						tempNest = (Nest) nestList.get(j);
						if (tempNest.getClassmateName().equals(currentTarget.getTargetName()))
							distanceOffset = (tempNest.getPosition())[2] - baseDistance;
					}
				} else {
					// No visible target lies near the pose, so the lock is dropped.
					targetPresent = false;
					targetLocationValid = false;
					currentTarget = new Target();
				}
			}
			// sendPoints converts both ends from spherical to Cartesian and wakes any reader
			// blocked in receivePoints.
			if (continueTrigger instanceof DistanceTrigger) {
				double distance = ((DistanceTrigger) continueTrigger).getDistance();
				sendPoints(trkLocation, nestLocation, distance);
			}
		}

		public void setSimTrkPosition(double[] trackerPosition, double[] trackerRotation) {
			// Moves the current tracker only; nestList keeps its tracker-frame positions until
			// relocateNestList runs again, as setSimNestList and connect do.
			currentTracker.setAbsPosition(trackerPosition, trackerRotation);
		}public void updateSimPosition() {
			// Acquires a target when none is locked, then moves the pose onto the locked target's
			// nest. Unlike setSimPosition, this loop breaks at the first nest whose classmate
			// matches; with no match, nest is left as the last one in the list.
			if (currentTarget.getTargetName().equals("")) {
				currentTarget = findTargetNear(azimuth, zenith);
				if (! currentTarget.getTargetName().equals("")) {
					syncNestPosition(lastDistance);
					targetPresent = true;
					targetLocationValid = true;
				} else {
					targetPresent = false;
					targetLocationValid = false;
				}
			}
			Nest nest = new Nest();
			if (currentTarget.getTargetName().equals(""))
				return;
			for (int j = 0; j < nestList.size(); j++) {
				nest = (Nest) nestList.get(j);
				if (nest.getClassmateName().equals(currentTarget.getTargetName()))
					break;
			}
			// A locked target on a TMR_ home nest leaves the pose where it is.
			if (nest.getNestName().startsWith("TMR_"))
				return;
			double[] desPosition = nest.getPosition();
			// The pose takes the nest's angles, and the range change goes into distanceOffset as
			// in setSimPosition.
			azimuth = desPosition[0];
			zenith = desPosition[1];
			distanceOffset = desPosition[2] - baseDistance;
		}public void setSimMaterialTempData(MaterialTemp materialTemp) {
			// Stores the object returned by clone rather than the caller's reference;
			// measureMaterialTemperature reads it.
			TrackerKeystoneSim.this.materialTemp = (MaterialTemp) materialTemp.clone();
		}public void setSimNoiseData(Noise noiseData) {
			// Replaces the noise amplitudes that readBkndMeasurePointData applies with the clone
			// of the given data.
			TrackerKeystoneSim.this.noise = (Noise) noiseData.clone();
		}public void setSimNestList(LinkedList nestList) {
			// Builds a list of clones and passes it to relocateNestList, which keeps that list as
			// the unrelocated copy and replaces nestList with tracker-frame positions.
			TrackerKeystoneSim.this.nestList = new LinkedList();
			Nest nest = new Nest();
			Nest tempNest = new Nest();
			for (int j = 0; j < nestList.size(); j++) {
				tempNest = (Nest) nestList.get(j);
				nest = (Nest) tempNest.clone();
				TrackerKeystoneSim.this.nestList.add(j, nest);
			}
			TrackerKeystoneSim.this.relocateNestList(TrackerKeystoneSim.this.nestList);
		}public void setSimTargetList(LinkedList targetList) {
			// Replaces targetList with clones; currentTarget is not pointed at the new objects,
			// and the lock checks compare names.
			TrackerKeystoneSim.this.targetList = new LinkedList();
			Target target = new Target();
			Target tempTarget = new Target();
			for (int j = 0; j < targetList.size(); j++) {
				tempTarget = (Target) targetList.get(j);
				target = (Target) tempTarget.clone();
				TrackerKeystoneSim.this.targetList.add(j, target);
			}
		}

		/**
		 * Replaces the tracker list with clones; currentTracker and trackerIndex stay as connect
		 * set them until the next connect.
		 */
		public void setSimTrackerList(LinkedList trackList) {
			TrackerKeystoneSim.this.trackerList = new LinkedList();
			Trackers tracker = new Trackers();
			Trackers tempTracker = new Trackers();
			for (int j = 0; j < trackList.size(); j++) {
				tempTracker = (Trackers) trackList.get(j);
				tracker = (Trackers) tempTracker.clone();
				TrackerKeystoneSim.this.trackerList.add(j, tracker);
			}
		}

		/**
		 * Locks onto the target at that list index without moving the pose or touching
		 * targetPresent and targetLocationValid; an index outside the list throws
		 * IndexOutOfBoundsException.
		 */
		public void setSimCurrentTarget(int index) {
			currentTarget = (Target) targetList.get(index);
		}

		/**
		 * Sets or clears "Blocked" on every target with that name. Blocking the locked target
		 * drops the lock. Unblocking any target reruns findTargetNear at the current pose, so the
		 * call may lock onto a different target or drop the current lock.
		 */
		public void setSimTargetBlocked(boolean blocked, Target t) {
			Target tempTarget = new Target();
			for (int i = 0; i < targetList.size(); i++) {
				tempTarget = (Target) targetList.get(i);
				if (! t.getTargetName().equals(tempTarget.getTargetName()))
					continue;
				if (blocked)
					tempTarget.setTargetStatus("Blocked");
				else
					tempTarget.setTargetStatus("");
			}
			if (blocked) {
				if (! currentTarget.getTargetName().equals(""))
					if (t.getTargetName().equals(currentTarget.getTargetName())) {
						targetPresent = false;
						targetLocationValid = false;
						currentTarget = new Target();
					}
			} else {
				Target target = findTargetNear(azimuth, zenith);
				if (target.getTargetName().equals("")) {
					targetPresent = false;
					targetLocationValid = false;
					currentTarget = new Target();
				} else {
					currentTarget = target;
					targetPresent = true;
					syncNestPosition(lastDistance);
					// A relock here is valid in the two ADM modes and invalid in
					// interferometer-only mode.
					if (measureMode == ADM_ONLY_MODE || measureMode == INTERFEROMETER_ADM_MODE)
						targetLocationValid = true;
					else if (measureMode == INTERFEROMETER_ONLY_MODE)
						targetLocationValid = false;
				}
			}
		}

		/**
		 * Drops the lock if the deleted target is the locked one; targetList itself is left
		 * unchanged.
		 */
		public void deleteSimTarget(Target t) {
			if (t.getTargetName().equals(currentTarget.getTargetName())) {
				targetPresent = false;
				targetLocationValid = false;
				currentTarget = new Target();
			}
			return;
		}

		/**
		 * Only records the type; nest positions are read under it at the next relocateNestList.
		 */
		public void setSimCoordinate(int coordinateSys) {
			coordinateSystemType = coordinateSys;
		}
	}

	/**
	 * Registry entry for one app: its short name, the class name that startApplication loads by
	 * reflection, and the running instance or null.
	 */
	private class AppRec {
		String appName;

		String fullyQualifiedName;

		TrackerApp app;

		AppRec(String appName, String fullyQualifiedName) {
			this.appName = appName;
			this.fullyQualifiedName = fullyQualifiedName;
			app = null;
		}

		void set(TrackerApp app) {
			this.app = app;
		}

		void clear() {
			app = null;
		}

		boolean isSet() {
			return null != app;
		}
	}

	/**
	 * Distance measurement modes held in measureMode; changeDistanceMeasureMode maps the
	 * DistanceMode classes onto them.
	 */
	private static final int ADM_ONLY_MODE = 1;

	private static final int INTERFEROMETER_ONLY_MODE = 2;

	private static final int INTERFEROMETER_ADM_MODE = 3;

	/**
	 * Spherical home nest position [azimuth, zenith, distance]: 0, 3π/4 rad and 0.14 m.
	 * relocateNestList gives every TMR_ nest these values unchanged, and home moves to the same
	 * angles.
	 */
	public static final double TMR_LOCATION[] = { 0.000000, 2.3561944901923450,
			0.14 };

	/**
	 * Levels are compared against privilegeLevel with >=, so each level includes the ones below
	 * it.
	 */
	private static final int STANDARD_PRIVILEGE = 0;

	private static final int ADMIN_PRIVILEGE = 1;

	private static final int FACTORY_PRIVILEGE = 2;

	/**
	 * Samples per second reported by sampleRate; the samples/4 ms pacing of point reads follows
	 * from it.
	 */
	private static final int SAMPLE_RATE = 4000;

	/**
	 * Order matters. The lists and the MaterialTemp and Noise objects must exist before loadData,
	 * which writes MATERIAL_TEMP and NOISE values into those objects and adds default entries to
	 * the lists when the file cannot be read. relocateNestList then stores the raw nests and
	 * converts them against a fresh Trackers; connect redoes this for the chosen tracker.
	 */
	public TrackerKeystoneSim() {
		dataFileName = "temp.dat";
		simInterface = new TrkSimInterfaceImplementer();
		trackerList = new LinkedList();
		nestList = new LinkedList();
		targetList = new LinkedList();
		materialTemp = new MaterialTemp();
		noise = new Noise();
		currentTracker = new Trackers();
		currentTarget = new Target();
		loadData(dataFileName);
		relocateNestList(nestList);
		initOneTimeData();
		return;
	}

	/**
	 * Looks the tracker up by IP address; without a match it throws ConnectFailedException and
	 * changes nothing.
	 */
	public void connect(String ipAddress, String userName, String password)
			throws TrackerException {
		if (connected)
			throw new AlreadyConnectedException();
		boolean trkFound = false;
		// The loop does not break, so when several trackers share the address the last one wins.
		for (int i = 0; i < trackerList.size(); i++) {
			if (ipAddress.equals(((Trackers) trackerList.get(i))
					.getIPAddress())) {
				trkFound = true;
				trackerIndex = i;
			}
		}
		if (trkFound) {
			this.ipAddress = ipAddress;
			this.userName = userName;
			this.password = password;
			currentTracker = (Trackers) trackerList.get(trackerIndex);
			// Relocates from the raw list that relocateNestList stored, so each connect transforms
			// the file positions once for the new tracker instead of transforming positions that
			// were already transformed.
			relocateNestList(unrelocatedNestList);
			currentTarget = new Target();
			azimuth = 0.0;
			zenith = 0.0;
			baseDistance = 0.0;
			commandedDistance = 0.0;
			distanceOffset = 0.0;
			// Each connect builds a fresh registry with no app running.
			initAppRecords();
			connected = true;
		} else {
			throw new ConnectFailedException("ipAddress not found");
		}
		return;
	}

	/**
	 * Resets the pose and lock, then releases the app registry, which throws
	 * InterfaceBusyException while any app is still running; connected is cleared only after that
	 * call returns.
	 */
	public void disconnect() throws TrackerException {
		if (! connected)
			throw new NotConnectedException();
		else {
			currentTracker = new Trackers();
			currentTarget = new Target();
			azimuth = 0.0;
			zenith = 0.0;
			baseDistance = 0.0;
			commandedDistance = 0.0;
			distanceOffset = 0.0;
			targetPresent = false;
			targetLocationValid = false;
			releaseAppRecords();
			connected = false;
		}
		return;
	}

	/**
	 * Of the controller commands the apps send, these change the simulated state: "shutter
	 * open|close", "laser on|off" (laser.int_output 2 ready or 0 off), "moveto zero" (az 0, ze 0,
	 * where the scene keeps the zero mirror), "moveto <az> <ze> <dist> ..." (radians, metres),
	 * "sd <dist>[!|?]" (metres), "settime <seconds since 1970>" and "slew <az rate> <el rate>
	 * <acceleration>" (radians per second; the pose moves by the rates in force since the previous
	 * slew, zero rates stop it). Any other command is accepted and changes nothing.
	 */
	public void trackerCommand(String command, int timeout)
			throws TrackerException {
		// Splitting on runs of spaces, "!" and "?" drops the suffixes: "sd 2.5!" gives ["sd",
		// "2.5"] and "laser on?" gives ["laser", "on"].
		String[] words = command.trim().split("[ !?]+");
		// A bad number ends the command silently through the catch below, but move can still throw
		// MotorStateException out of here before initialization. "settime 1060" while the PC clock
		// reads 1000.0 s gives clockOffset 60, so every later time stamp is 60 s ahead.
		try {
			if (words[0].equals("shutter") && words.length > 1)
				oneTimeData.put("shutter_state.int_output", new Long(words[1].equals("open") ? 1 : 0));
			else if (words[0].equals("laser") && words.length > 1)
				oneTimeData.put("laser.int_output", new Long(words[1].equals("on") ? 2 : 0));
			else if (words[0].equals("moveto") && words.length > 1 && words[1].equals("zero"))
				move(0.0, 0.0, lastDistance, false);
			else if (words[0].equals("moveto") && words.length > 3)
				move(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
						Double.parseDouble(words[3]), false);
			else if (words[0].equals("sd") && words.length > 1) {
				// The offset is cleared so that, outside ADM-only mode, the reported distance
				// becomes exactly the given value.
				commandedDistance = Double.parseDouble(words[1]);
				distanceOffset = 0.0;
			} else if (words[0].equals("settime") && words.length > 1)
				clockOffset = Double.parseDouble(words[1]) - System.currentTimeMillis() / 1000.0;
			else if (words[0].equals("slew") && words.length > 2) {
				// The elapsed time is taken before slewTime is reset, and the motion at the
				// previous rates over that time is applied as a relative move. Rates of 0.01 and 0
				// rad/s, followed by a new slew 3 s later, add 0.03 rad to the azimuth; the
				// elevation rate is added to the zenith.
				double[] rates = {Double.parseDouble(words[1]), Double.parseDouble(words[2])};
				double seconds = (System.currentTimeMillis() - slewTime) / 1000.0;
				slewTime = System.currentTimeMillis();
				// Zero previous rates skip the move, so the first slew, or a stop after a stop,
				// costs no 2 s move delay.
				if (slewRates[0] != 0.0 || slewRates[1] != 0.0)
					move(slewRates[0] * seconds, slewRates[1] * seconds, 0.0, true);
				slewRates = rates;
			}
		} catch (NumberFormatException ignore) {
			// Other word forms change nothing here.
		}
		return;
	}

	/**
	 * Delegates with keepSystemClock true; the flag only reaches readyToInitialize, which always
	 * returns true.
	 */
	public void initialize() throws TrackerException {
		initialize(true);
		return;
	}

	/**
	 * Takes 30 s through sleepFor. An abort interrupts the sleep, but sleepFor then returns
	 * normally, so the pose reset and the flags below still happen.
	 */
	public void initialize(boolean keepSystemClock) throws TrackerException {
		if (! readyToInitialize(keepSystemClock))
			throw new TrackerException("Tracker is not ready.");
		else {
			sleepFor(30000);
			azimuth = 0.0;
			zenith = 0.0;
			baseDistance = 0.0;
			commandedDistance = 0.0;
			distanceOffset = 0.0;
			targetPresent = false;
			targetLocationValid = false;
			initialized = true;
			motorsOn = true;
		}
		return;
	}

	public void initializeSmart() throws TrackerException {
		initializeSmart(true);
		return;
	}

	/**
	 * Same steps and 30 s delay as initialize(boolean).
	 */
	public void initializeSmart(boolean keepSystemClock) throws TrackerException {
		if (! readyToInitialize(keepSystemClock))
			throw new TrackerException("Tracker is not ready.");
		else {
			sleepFor(30000);
			azimuth = 0.0;
			zenith = 0.0;
			baseDistance = 0.0;
			commandedDistance = 0.0;
			distanceOffset = 0.0;
			targetPresent = false;
			targetLocationValid = false;
			initialized = true;
			motorsOn = true;
		}
		return;
	}

	/**
	 * Every move takes 2 s and drops the lock. It relocks only if a visible target lies within 2
	 * mm of the final pose, and then the pose snaps onto that target's nest. Needs initialize and
	 * motors on.
	 */
	public void move(double azimuth, double zenith, double distance,
			boolean relative) throws TrackerException {
		if (! initialized || ! motorsOn)
			throw new MotorStateException("Tracker is not initialized");
		sleepFor(2000);
		// A relative move adds to the angles and to lastDistance, not to commandedDistance.
		if (relative) {
			this.azimuth += azimuth;
			this.zenith += zenith;
			distance += lastDistance;
		} else {
			this.azimuth = azimuth;
			this.zenith = zenith;
		}
		// All distances start again from the requested one, and lastDistance becomes the default
		// for later searches.
		distanceOffset = 0.0;
		commandedDistance = distance;
		baseDistance = distance;
		lastDistance = distance;
		targetPresent = false;
		targetLocationValid = false;
		currentTarget = new Target();
		// A zenith in [-π, 0] is turned into backsight form: azimuth + π wrapped into [-π, π] and
		// the zenith negated. move(0.5, -1.0, 2.0, false) ends at azimuth -2.6416 and zenith 1.0
		// with backsight set; a zenith of exactly 0 counts too.
		if (this.zenith >= - Math.PI && this.zenith <= 0.0) {
			this.azimuth += Math.PI;
			this.azimuth = Math.IEEEremainder(this.azimuth, 2 * Math.PI);
			this.zenith = - this.zenith;
			this.zenith = Math.IEEEremainder(this.zenith, 2 * Math.PI);
			backsight = true;
		} else {
			backsight = false;
		}
		// Searches with the final angles, which in backsight are already the converted ones.
		currentTarget = findTargetNear(this.azimuth, this.zenith);
		if (currentTarget.getTargetName().equals("")) {
			targetPresent = false;
			targetLocationValid = false;
		} else {
			// syncNestPosition keeps commandedDistance at the requested distance in
			// interferometer-only mode and sets it to the nest's distance in the ADM modes.
			syncNestPosition(distance);
			targetPresent = true;
			targetLocationValid = true;
		}
		return;
	}

	/**
	 * Places the pose on the nest whose classmate is the locked target (the last such nest when
	 * there are several) and resets the distances. baseDistance takes the nest's value and the
	 * offset becomes 0; commandedDistance takes the nest's value in the ADM modes and the given
	 * distance in interferometer-only mode. Without a matching nest nothing changes.
	 */
	private void syncNestPosition(double distance) {
		Nest nest = new Nest();
		for (int i = 0; i < nestList.size(); i++) {
			nest = (Nest) nestList.get(i);
			if (nest.getClassmateName().equals(currentTarget.getTargetName())) {
				azimuth = nest.getPosition()[0];
				zenith = nest.getPosition()[1];
				baseDistance = nest.getPosition()[2];
				distanceOffset = 0.0;
				if ((measureMode == ADM_ONLY_MODE || measureMode == INTERFEROMETER_ADM_MODE)) {
					commandedDistance = nest.getPosition()[2];
				} else if (measureMode == INTERFEROMETER_ONLY_MODE) {
					commandedDistance = distance;
				}
			}
		}
		return;
	}

	/**
	 * Returns the visible target on the nearest nest whose lateral miss from the given angles is
	 * at most 2 mm, or an empty Target. The miss is the angular separation sqrt(Δaz² + Δze²) times
	 * the nest distance: at 4 m, 0.0004 rad gives 1.6 mm and passes, while 0.0006 rad gives 2.4 mm
	 * and fails. The returned object is the list's own Target.
	 */
	private Target findTargetNear(double azimuth, double zenith) {
		double tempDis = 0.0;
		double range = 0.002;
		boolean firstTarget = true;
		boolean found = false;
		Nest tempNest = new Nest();
		Target target = new Target();
		Target tempTarget = new Target();
		for (int i = 0; i < nestList.size(); i++) {
			tempNest = (Nest) nestList.get(i);
			double tempAzimuth = tempNest.getPosition()[0];
			double tempZenith = tempNest.getPosition()[1];
			double tempDistance = tempNest.getPosition()[2];
			double tempAcuteAngle = Math.sqrt(Math.pow(azimuth - tempAzimuth,
					2)
					+ Math.pow(zenith - tempZenith, 2));
			if (! (tempAcuteAngle * tempDistance <= range)) {
				continue;
			} else {
				if (! tempNest.getClassmateName().equals("")) {
					// A nest's target is any target whose classmate names the nest. The first hit
					// sets the distance to beat, and later nests win only when strictly closer; a
					// second target on the same nest falls through to the break and is ignored.
					for (int j = 0; j < targetList.size(); j++) {
						tempTarget = (Target) targetList.get(j);
						if (tempTarget.getClassmate().equals(
								tempNest.getNestName())) {
							if (firstTarget == true) {
								tempDis = tempDistance;
								firstTarget = false;
							} else if (tempDistance < tempDis) {
								tempDis = tempDistance;
							} else
								break;
							target = tempTarget;
							found = true;
						}
					}
				} else
					continue;
			}
		}
		if (! found) {
			target = new Target();
		} else {
			// The blocked test comes after the choice, so a blocked nearest target yields no
			// target even when a farther visible one also passed.
			if (target.getTargetStatus().equals("Blocked")) {
				target = new Target();
			}
		}
		return target;
	}

	/**
	 * Treats (x, y, distance) as a Cartesian point, converts it with toSpherical and moves there;
	 * move then sets backsight again from the resulting zenith.
	 */
	public void move(double x, double y, double distance, boolean SOP,
			boolean relative) throws TrackerException {
		double[] sphericalOrigin = new double[3];
		sphericalOrigin = toSpherical(x, y, distance);
		if (SOP)
			backsight = SOP;
		move(sphericalOrigin[0], sphericalOrigin[1], sphericalOrigin[2],
				relative);
		return;
	}

	/**
	 * Front sight moves to TMR_LOCATION. The SOP call passes zenith -3π/4, which move converts to
	 * azimuth π + π, wrapped to 0, and zenith 3π/4 with backsight set. Both calls therefore end on
	 * the same angles and differ only in backsight.
	 */
	public void home(boolean SOP) throws TrackerException {
		if (SOP)
			move(Math.PI, - (0.75 * Math.PI), 0.14, false);
		else
			move(0.0, 0.75 * Math.PI, 0.14, false);
		return;
	}

	/**
	 * Takes 2 s and flips only the flag. The stored angles stay as they are, while measuredPose
	 * and point reads start reporting the other form.
	 */
	public void toggleSightOrientation() throws TrackerException {
		if (! initialized || ! motorsOn)
			throw new MotorStateException("Tracker is not initialized");
		sleepFor(2000);
		backsight = ! backsight;
	}

	public boolean backsightOrientation() throws TrackerException {
		return backsight;
	}

	/**
	 * algorithm is not read; both overloads with it fall through to search(range, distance).
	 */
	public void search(double range, double distance, int algorithm)
			throws TrackerException {
		search(range, distance);
		return;
	}

	/**
	 * Uses lastDistance as the distance.
	 */
	public void search(double range, int algorithm) throws TrackerException {
		search(range, lastDistance);
		return;
	}

	/**
	 * Looks for a visible target in a square window of ±atan(range/distance) around the pose, in
	 * both azimuth and zenith, then takes the one with the smallest angular separation and places
	 * the pose on its nest. A target already present ends the call at once with nothing changed;
	 * no hit drops the lock and throws NoTargetException.
	 */
	public void search(double range, double distance) throws TrackerException {
		double tempDistance = 0.0, tempAzimuth = 0.0, tempZenith = 0, acuteAngle = 0.0;
		double minAcuteAngle = 0.0, searchRange = 0.0, destDistance = 0.0;
		double destAzimuth = 0.0, destZenith = 0.0;
		boolean bFirstTarget = true;
		boolean bTarget = false;
		Target destTarget = new Target();
		Target tempTarget;
		if (! initialized || ! motorsOn)
			throw new MotorStateException("Tracker is not initialized");
		if (targetPresent) {
			return;
		}
		commandedDistance = distance;
		distanceOffset = 0.0;
		baseDistance = distance;
		// A range of 0.05 m at 5 m gives atan(0.01) = 0.0099997 rad. A distance of 0 makes the
		// ratio infinite and the window ±π/2.
		searchRange = Math.atan(range / distance);
		double upperAz = azimuth + searchRange;
		double lowerAz = azimuth - searchRange;
		double upperZe = zenith + searchRange;
		double lowerZe = zenith - searchRange;
		Nest tempNest = new Nest();
		for (int i = 0; i < nestList.size(); i++) {
			tempNest = new Nest();
			tempNest = (Nest) nestList.get(i);
			if (tempNest.getClassmateName().equals(""))
				continue;
			tempTarget = null;
			// The last target in the list whose classmate names the nest is taken; a nest without
			// one, or whose target is blocked, is skipped.
			for (int j = 0; j < targetList.size(); j++)
				if (((Target) targetList.get(j)).getClassmate().equals(tempNest.getNestName()))
					tempTarget = (Target) targetList.get(j);
			if (null == tempTarget || tempTarget.getTargetStatus().equals("Blocked"))
				continue;
			tempAzimuth = tempNest.getPosition()[0];
			tempZenith = tempNest.getPosition()[1];
			tempDistance = tempNest.getPosition()[2];
			if (! (tempAzimuth <= upperAz && tempAzimuth >= lowerAz
					&& tempZenith <= upperZe && tempZenith >= lowerZe))
				continue;
			acuteAngle = Math.sqrt(Math.pow(tempAzimuth - azimuth, 2)
					+ Math.pow(tempZenith - zenith, 2));
			// On a tie in separation, the first nest in list order stays.
			if (bFirstTarget) {
				minAcuteAngle = acuteAngle;
				destAzimuth = tempAzimuth;
				destZenith = tempZenith;
				destDistance = tempDistance;
				destTarget = tempTarget;
				bFirstTarget = false;
			} else if (acuteAngle < minAcuteAngle) {
				minAcuteAngle = acuteAngle;
				destAzimuth = tempAzimuth;
				destZenith = tempZenith;
				destDistance = tempDistance;
				destTarget = tempTarget;
			}
			bTarget = true;
		}
		if (bTarget) {
			azimuth = destAzimuth;
			zenith = destZenith;
			// Both branches take the nest's distance as the base; only the ADM modes also command
			// it, while interferometer-only mode keeps the search distance.
			if (measureMode == ADM_ONLY_MODE || measureMode == INTERFEROMETER_ADM_MODE) {
				baseDistance = destDistance;
				commandedDistance = destDistance;
			} else if (measureMode == INTERFEROMETER_ONLY_MODE) {
				baseDistance = destDistance;
				commandedDistance = distance;
			}
			currentTarget = destTarget;
			targetPresent = true;
			// The location is valid in every mode here, interferometer-only included.
			targetLocationValid = true;
		} else {
			targetPresent = false;
			targetLocationValid = false;
			currentTarget = new Target();
			throw new NoTargetException("Target not found");
		}
		return;
	}

	/**
	 * The single argument is passed as the range, with lastDistance as the distance.
	 */
	public void search(double distance) throws TrackerException {
		search(distance, lastDistance);
		return;
	}

	/**
	 * Needs initialize but not connect.
	 */
	public void changeMotorState(boolean on) throws TrackerException {
		if (! initialized)
			throw new MotorStateException("Tracker is not initialized");
		motorsOn = on;
		return;
	}

	/**
	 * Accepted in any state; only the flag and the control_mode tag follow it.
	 */
	public void changeTrackingState(boolean on) throws TrackerException {
		trackingOn = on;
		return;
	}

	public void changeDistanceMeasureMode(DistanceMode distMode)
			throws TrackerException {
		// Interferometer-only mode invalidates the location only when the locked target's status
		// is "Blocked".
		if (distMode instanceof InterferometerOnly) {
			measureMode = INTERFEROMETER_ONLY_MODE;
			if (currentTarget.getTargetStatus().equals("Blocked")) {
				targetLocationValid = false;
			}
			distanceMode = distMode;
		} else if (distMode instanceof InterferometerSetByADM) {
			// Set-by-ADM takes the locked target's nest distance as both the commanded and the
			// base distance. The loop stops at the first match; with no locked target or no match,
			// tempNest is the last nest of the list. The location is marked valid whether a target
			// is locked or not.
			measureMode = INTERFEROMETER_ADM_MODE;
			Nest tempNest = new Nest();
			int i;
			for (i = 0; i < nestList.size(); i++) {
				tempNest = (Nest) nestList.get(i);
				if (tempNest.getClassmateName().equals(
						currentTarget.getTargetName()))
					break;
			}
			commandedDistance = (tempNest.getPosition())[2];
			baseDistance = (tempNest.getPosition())[2];
			distanceOffset = 0.0;
			targetLocationValid = true;
			distanceMode = distMode;
		} else if (distMode instanceof ADMOnly) {
			measureMode = ADM_ONLY_MODE;
			targetLocationValid = true;
			distanceMode = distMode;
		} else
			throw new UnsupportedFeatureException("Mode is not supported");
		return;
	}

	/**
	 * Only SMR and mirror types are accepted; any other type throws UnsupportedFeatureException
	 * and the old type stays.
	 */
	public void changeTargetType(TargetType targetType)
			throws TrackerException {
		if (targetType instanceof SMRTargetType
				|| (targetType instanceof MirrorTargetType))
			this.targetType = targetType;
		else
			throw new UnsupportedFeatureException("Mode is not supported");
		return;
	}

	public TargetType targetType() {
		return targetType;
	}

	public DistanceMode distanceMeasureMode() {
		return distanceMode;
	}

	/**
	 * No histories are kept: the three history methods return null, not empty arrays.
	 */
	public Alarm[] alarmHistory() {
		return null;
	}

	public Status[] statusHistory() {
		return null;
	}

	public Diagnostic[] diagnosticHistory() {
		return null;
	}

	/**
	 * Interrupts a thread blocked in sleepFor and waits, with the monitor released, until the
	 * finally block of sleepFor clears sleepingThread and calls notifyAll; any other notifyAll on
	 * this object also ends the wait. With no sleeper it returns at once. Threads blocked in
	 * receivePoints or factoryPace are not interrupted.
	 */
	public synchronized void abort() {
		if (null != sleepingThread) {
			sleepingThread.interrupt();
			try {
				wait();
			} catch (InterruptedException ignore) {
			}
		}
		return;
	}

	public int sampleRate() throws TrackerException {
		return SAMPLE_RATE;
	}

	/**
	 * The foreground measurement shares the tags and data of the background stream.
	 */
	public void startMeasure(MeasureCfg config, DataTag[] tags)
			throws TrackerException {
		startBkndMeasure(config, tags);
		return;
	}

	public MeasureData[] readMeasureData(int numberOfObservations)
			throws TrackerException {
		return readBkndMeasureData(numberOfObservations);
	}

	/**
	 * Nothing to stop, since the reads do all the work.
	 */
	public synchronized void stopMeasure() throws TrackerException {
		return;
	}

	public void startMeasurePoint(MeasureCfg cfg) throws TrackerException {
		startBkndMeasurePoint(cfg);
		return;
	}

	public MeasurePointData[] readMeasurePointData(int numberOfObservations)
			throws TrackerException {
		MeasurePointData[] measurePointDatas;
		measurePointDatas = new MeasurePointData[numberOfObservations];
		measurePointDatas = readBkndMeasurePointData(numberOfObservations);
		return measurePointDatas;
	}

	/**
	 * Ends a point measurement. It marks the run stopped and wakes receivePoints waiters, which
	 * throw AbortedException once they find the queue empty. It then interrupts and waits for any
	 * sleeper as abort does, and finally discards queued points so the next run starts empty.
	 */
	public synchronized void stopMeasurePoint() throws TrackerException {
		pointsStopped = true;
		notifyAll();
		if (null != sleepingThread) {
			sleepingThread.interrupt();
			try {
				wait();
			} catch (InterruptedException ignore) {
			}
		}
		if (pendingPoints.size() != 0) {
			pendingPoints.clear();
		}
		return;
	}

	/**
	 * Only the tags are kept and the configuration is not read; readBkndMeasureData throws
	 * NoDataAvailableException until tags are stored.
	 */
	public synchronized void startBkndMeasure(MeasureCfg cfg, DataTag[] tags)
			throws TrackerException {
		measureTags = tags;
		return;
	}

	/**
	 * Reads the tags once, waits 2 s, then stamps each observation with the tracker time; every
	 * observation shares that same values array. An unknown tag throws before the delay.
	 */
	public MeasureData[] readBkndMeasureData(int numberOfObservations)
			throws TrackerException {
		MeasureData[] datas = new MeasureData[numberOfObservations];
		double time;
		Object data[] = readOneTimeData(measureTags);
		sleepFor(2000);
		for (int i = 0; i < numberOfObservations; i++) {
			time = System.currentTimeMillis() / 1000.0 + clockOffset;
			datas[i] = new MeasureData(time, data, null);
		}
		return datas;
	}

	public void stopBkndMeasure() throws TrackerException {
		return;
	}

	/**
	 * Accepts only the three continue triggers and four filters listed. An unsupported filter
	 * throws after the trigger has already been replaced. Clearing pointsStopped lets
	 * receivePoints wait again after an earlier stop.
	 */
	public synchronized void startBkndMeasurePoint(MeasureCfg config)
			throws TrackerException {
		ContinueTrigger tempContinueTrigger = config.getContinueTrigger();
		Filter tempFilter = config.getFilter();
		samplesPerObservation = config.getSamplesPerObservation();
		pointsStopped = false;
		if (tempContinueTrigger instanceof IntervalTrigger
				|| (tempContinueTrigger instanceof DistanceTrigger)
				|| (tempContinueTrigger instanceof NullContinueTrigger)) {
			continueTrigger = tempContinueTrigger;
		} else
			throw new UnsupportedFeatureException("Unknown continue trigger");
		if (tempFilter instanceof AverageFilter
				|| (tempFilter instanceof NullFilter)
				|| (tempFilter instanceof StdDevFilter)
				|| (tempFilter instanceof AdaptiveFilter)) {
			filter = tempFilter;
		} else
			throw new UnsupportedFeatureException("Filter is not supported");
		return;
	}

	public MeasurePointData[] readBkndMeasurePointData(
			int numberOfObservations) throws TrackerException {
		double[] currentPoint = new double[3];
		// Each call draws fresh noise, but every observation of the call carries the same point.
		Random seedRandom = new Random();
		// Updates lastDistance to the distance this read reports, so later relative moves and
		// searches start from it.
		if (measureMode == ADM_ONLY_MODE)
			lastDistance = baseDistance;
		else
			lastDistance = commandedDistance + distanceOffset;
		double azimuth = this.azimuth;
		double zenith = this.zenith;
		double tempDistance = lastDistance;
		double time = 0.0;
		MeasurePointData[] measurePointDatas;
		int targetState = MeasurePointData.DATA_ACCURATE;
		// Each noise term is uniform in [-a, a]: with a = 0.0001 rad, an azimuth of 1.0 comes out
		// between 0.9999 and 1.0001. Angle and distance noise is added in spherical form, then
		// noise[2] on each Cartesian axis, and then the point goes back to spherical.
		if (targetPresent) {
			azimuth += (noise.getNoise()[0])
					* (2.0 * seedRandom.nextDouble() - 1.0);
			zenith += (noise.getNoise()[0])
					* (2.0 * seedRandom.nextDouble() - 1.0);
			tempDistance += (noise.getNoise()[1])
					* (2.0 * seedRandom.nextDouble() - 1.0);
			currentPoint = toCartesian(azimuth, zenith, tempDistance);
			currentPoint[0] += (noise.getNoise()[2])
					* (2.0 * seedRandom.nextDouble() - 1.0);
			currentPoint[1] += (noise.getNoise()[2])
					* (2.0 * seedRandom.nextDouble() - 1.0);
			currentPoint[2] += (noise.getNoise()[2])
					* (2.0 * seedRandom.nextDouble() - 1.0);
			currentPoint = toSpherical(currentPoint[0], currentPoint[1],
					currentPoint[2]);
			azimuth = currentPoint[0];
			zenith = currentPoint[1];
			tempDistance = currentPoint[2];
			// Backsight form as in normalizeSpherical: azimuth + π wrapped, and the zenith
			// negated.
			if (backsight == true) {
				azimuth = Math.IEEEremainder(
						azimuth + Math.PI, 2 * Math.PI);
				zenith = Math.IEEEremainder(- zenith, 2 * Math.PI);
			}
		} else {
			// With no target, a zero point is reported.
			azimuth = 0.0;
			zenith = 0.0;
			tempDistance = 0.0;
		}
		// A target that is present with a valid location is accurate, one without a valid location
		// inaccurate, and no target is an error.
		if (targetPresent && targetLocationValid) {
			targetState = MeasurePointData.DATA_ACCURATE;
		} else if (targetPresent && ! targetLocationValid) {
			targetState = MeasurePointData.DATA_INACCURATE;
		} else {
			targetState = MeasurePointData.DATA_ERROR;
		}
		measurePointDatas = new MeasurePointData[numberOfObservations];
		// Pacing depends on the trigger. If continueTrigger matches none of the three, as before
		// any startBkndMeasurePoint, the array comes back with every entry null.
		if (continueTrigger instanceof NullContinueTrigger) {
			for (int i = 0; i < numberOfObservations; i++) {
				// samples/4 ms per observation with integer division: 1000 samples give 250 ms and
				// 3 give 0.
				sleepFor(samplesPerObservation / 4);
				time = System.currentTimeMillis() / 1000.0 + clockOffset;
				measurePointDatas[i] = new MeasurePointData(time, azimuth,
						zenith, tempDistance, targetState, null);
			}
		} else if (continueTrigger instanceof IntervalTrigger) {
			// getObservationRate is used as the seconds between observations: 0.5 waits 500 ms.
			double intervalSeconds = ((IntervalTrigger) continueTrigger)
					.getObservationRate();
			for (int i = 0; i < numberOfObservations; i++) {
				sleepFor((int) (1000 * intervalSeconds));
				time = System.currentTimeMillis() / 1000.0 + clockOffset;
				measurePointDatas[i] = new MeasurePointData(time, azimuth,
						zenith, tempDistance, targetState, null);
			}
		} else if (continueTrigger instanceof DistanceTrigger) {
			// Blocks per observation until sendPoints queues a point or a stop ends the run.
			for (int i = 0; i < numberOfObservations; i++) {
				double sphrPoint[] = new double[3];
				// Queued points carry neither noise nor the backsight conversion, and their status
				// is the one computed before the wait.
				sphrPoint = receivePoints();
				time = System.currentTimeMillis() / 1000.0 + clockOffset;
				measurePointDatas[i] = new MeasurePointData(time,
						sphrPoint[0], sphrPoint[1], sphrPoint[2], targetState,
						null);
			}
		}
		return measurePointDatas;
	}

	/**
	 * Same as stopMeasurePoint, but queued points are kept for the next read.
	 */
	public synchronized void stopBkndMeasurePoint() throws TrackerException {
		pointsStopped = true;
		notifyAll();
		if (null != sleepingThread) {
			sleepingThread.interrupt();
			try {
				wait();
			} catch (InterruptedException ignore) {
			}
		}
		return;
	}

	public synchronized void startAsync() throws TrackerException {
		return;
	}

	public synchronized void stopAsync() throws TrackerException {
		return;
	}

	/**
	 * No async messages exist here; every call throws NoDataAvailableException.
	 */
	public AsyncMsg readAsyncMsg() throws TrackerException {
		throw new NoDataAvailableException();
	}

	/**
	 * Writes only keys that already exist. Tags are written in order, so those before an unknown
	 * tag stay changed when it throws; values must be at least as long as tags.
	 */
	public synchronized void writeOneTimeData(DataTag[] tags, Object[] values)
			throws TrackerException {
		if (null == tags)
			throw new NoDataAvailableException();
		int numTags = tags.length;
		for (int i = 0; i < numTags; i++) {
			String tagName = tags[i].getName();
			if (! oneTimeData.containsKey(tagName)) {
				throw new NoDataAvailableException();
			} else {
				oneTimeData.put(tagName, values[i]);
			}
		}
		return;
	}

	/**
	 * Before looking up any tag it refreshes the motor, control and pose tags, so values written
	 * to them with writeOneTimeData last only until the next read. A missing tag throws, and no
	 * values are returned.
	 */
	public synchronized Object[] readOneTimeData(DataTag[] tags)
			throws TrackerException {
		if (null == tags)
			throw new NoDataAvailableException();
		// The motor and tracking state tags follow the simulated state (control mode 0: tracking).
		oneTimeData.put("motor_state.int_output", new Long(motorsOn ? 1 : 0));
		oneTimeData.put("control_mode.int_output", new Long(trackingOn ? 0 : 1));
		// The pose tags follow the measured pose: angles in arc seconds (zenith as el), distances
		// in micrometres.
		double[] pose = measuredPose();
		// An azimuth of 0.5 rad gives 103132.4 arc seconds and a zenith of π/2 gives 324000; 2.0 m
		// gives 2000000 µm.
		Double az = new Double(Math.toDegrees(pose[0]) * 3600.0);
		Double el = new Double(Math.toDegrees(pose[1]) * 3600.0);
		Double dist = new Double(pose[2] * 1e6);
		oneTimeData.put("az.output", az);
		oneTimeData.put("az_corrected.output", az);
		oneTimeData.put("az_motor_in.output", az);
		oneTimeData.put("el.output", el);
		oneTimeData.put("el_corrected.output", el);
		oneTimeData.put("el_motor_in.output", el);
		oneTimeData.put("dist.output", dist);
		oneTimeData.put("Dist.Output", dist);
		oneTimeData.put("dist_corrected.output", dist);
		int numTags = tags.length;
		Object[] values = new Object[numTags];
		for (int i = 0; i < numTags; i++) {
			String tagName = tags[i].getName();
			if (! oneTimeData.containsKey(tagName)) {
				throw new NoDataAvailableException();
			} else {
				values[i] = oneTimeData.get(tagName);
			}
		}
		return values;
	}

	public boolean connected() throws TrackerException {
		return connected;
	}

	public boolean targetPresent() throws TrackerException {
		return targetPresent;
	}

	public boolean targetLocationValid() throws TrackerException {
		return targetLocationValid;
	}

	public boolean motorsOn() throws TrackerException {
		return motorsOn;
	}

	/**
	 * fullCheck is not read, so both forms return the flag that initialize sets.
	 */
	public boolean initialized() throws TrackerException {
		return initialized(true);
	}

	public boolean initialized(boolean fullCheck) throws TrackerException {
		return initialized;
	}

	public boolean trackingOn() throws TrackerException {
		return trackingOn;
	}

	/**
	 * Capability answers here are fixed constants.
	 */
	public boolean admCapable() throws TrackerException {
		return true;
	}

	public boolean admOnlyCapable() {
		return true;
	}

	public boolean interferometerCapable() throws TrackerException {
		return true;
	}

	public boolean levelCapable() throws TrackerException {
		return true;
	}

	/**
	 * Needs initialize and motors on and takes 30 s. It reports the current tracker's x and y
	 * rotations when both lie within ±0.0349 rad (2°) and otherwise throws
	 * InternalDeviceFailureException. The z rotation does not enter the result.
	 */
	public LevelData measureLevel() throws TrackerException {
		double rx, ry, rz;
		if (! initialized || ! motorsOn)
			throw new MotorStateException("Tracker is not initialized");
		sleepFor(30000);
		rx = currentTracker.getRotation()[0];
		ry = currentTracker.getRotation()[1];
		rz = currentTracker.getRotation()[2];
		if (rx <= 0.03490658503988659 && rx >= - 0.03490658503988659
				&& ry <= 0.03490658503988659 && ry >= - 0.03490658503988659)
			return new LevelData(rx, ry, 0.0);
		else
			throw new InternalDeviceFailureException("Level fall out of range");
	}

	/**
	 * Status 0 and 64 (2^6) count as readable: Math.pow gives 64.0, and the int status is widened
	 * for the comparison. Any other status throws InternalDeviceFailureException.
	 */
	public MaterialTemperatureData measureMaterialTemperature()
			throws TrackerException {
		double tempValue;
		if (0 == materialTemp.getStatus() || Math.pow(2, 6) == materialTemp
				.getStatus()) {
			tempValue = materialTemp.getTemperature();
			return new MaterialTemperatureData(tempValue, 1);
		} else
			throw new InternalDeviceFailureException("Sensor error");
	}

	/**
	 * Needs connect, and loads the class named in the registry by reflection. SimulatorAPI gets a
	 * (String, Tracker, JFrame, TrackerSimInterface) constructor with a new
	 * TrkSimInterfaceImplementer on this simulator; every other app gets (String, Tracker,
	 * JFrame). The record is marked running only after construction succeeds. Reflection failures,
	 * including exceptions thrown by the app's constructor, become ApplicationFailedException.
	 */
	public TrackerApp startApplication(String appName, String commandLine,
			Tracker tracker, JFrame parent) throws TrackerException {
		TrackerApp app = null;
		if (! connected)
			throw new NotConnectedException();
		AppRec rec = findApp(appName);
		if (rec.isSet())
			throw new ApplicationFailedException("Application already running");
		try {
			if (rec.appName.equals("SimulatorAPI")) {
				Class[] types = new Class[4];
				types[0] = String.class;
				types[1] = Tracker.class;
				types[2] = JFrame.class;
				types[3] = TrackerSimInterface.class;
				Constructor constructor = Class.forName(rec.fullyQualifiedName).getConstructor(
						types);
				Object[] params = new Object[4];
				params[0] = commandLine;
				params[1] = tracker;
				params[2] = parent;
				params[3] = new TrkSimInterfaceImplementer();
				app = (TrackerApp) constructor.newInstance(params);
			} else {
				Class[] types = new Class[3];
				types[0] = String.class;
				types[1] = Tracker.class;
				types[2] = JFrame.class;
				Constructor constructor = Class.forName(rec.fullyQualifiedName).getConstructor(
						types);
				Object[] params = new Object[3];
				params[0] = commandLine;
				params[1] = tracker;
				params[2] = parent;
				app = (TrackerApp) constructor.newInstance(params);
			}
			rec.set(app);
		} catch (ClassNotFoundException e) {
			throw new ApplicationFailedException("Class not found");
		} catch (IllegalAccessException e) {
			throw new ApplicationFailedException("Illegal access");
		} catch (InstantiationException e) {
			throw new ApplicationFailedException("Instantiation failed");
		} catch (NoSuchMethodException e) {
			throw new ApplicationFailedException("Could not get constructor");
		} catch (InvocationTargetException e) {
			throw new ApplicationFailedException(
					"Could not inovoke application");
		}
		return app;
	}

	/**
	 * Passes the parameters on only when the app is running; an unknown name throws from findApp.
	 */
	public void modifyApplication(String appName, String parameters)
			throws TrackerException {
		synchronized (this) {
			AppRec rec = findApp(appName);
			if (rec.isSet()) {
				rec.app.modifyParameters(parameters);
			}
		}
	}

	public TrackerApp stopApplication(String appName) throws TrackerException {
		return stopApplication(appName, true);
	}

	/**
	 * Searches by short name in order; running off the end means no match, and it throws
	 * ApplicationFailedException.
	 */
	private AppRec findApp(String appName) throws TrackerException {
		int i;
		for (i = 0; i < apps.length; i++) {
			if (! appName.equals(apps[i].appName))
				continue;
			break;
		}
		if (apps.length == i) {
			throw new ApplicationFailedException("Unknown application name");
		} else {
			return apps[i];
		}
	}

	/**
	 * Calls the app's stop before clearing the record, so the record still shows the app running
	 * while stop runs.
	 */
	private void stopApp(AppRec rec) {
		rec.app.stop();
		rec.clear();
		return;
	}

	/**
	 * Nine fixed records; availableApplications lists them in this order, and only SimulatorAPI
	 * receives the sim interface.
	 */
	private void initAppRecords() throws TrackerException {
		apps = new AppRec[9];
		apps[0] = new AppRec("SimulatorAPI",
				"smx.tracker.AppsKeystoneSim.SimulatorAPI.SimulatorAPI");
		apps[1] = new AppRec("TrackerPad",
				"smx.tracker.apps4xxx.trackerpad.TrackerPad");
		apps[2] = new AppRec("CompIT",
				"smx.tracker.appskeystone.compit.CompIT");
		apps[3] = new AppRec("HealthChecks4xxx",
				"smx.tracker.apps4xxx.healthchecks.HealthChecks");
		apps[4] = new AppRec("MeasurePad",
				"smx.tracker.apps4xxx.measurepad.MeasurePad");
		apps[5] = new AppRec("Diagnostics4xxx",
				"smx.tracker.apps4xxx.diagnostics.Diagnostics");
		apps[6] = new AppRec("Closure",
				"smx.tracker.appskeystone.closure.Closure");
		apps[7] = new AppRec("HealthChecksKeystone",
				"smx.tracker.appskeystone.healthchecks.HealthChecks");
		apps[8] = new AppRec("DiagnosticsKeystone",
				"smx.tracker.appskeystone.diagnostics.Diagnostics");
		return;
	}

	/**
	 * Nothing needs releasing before the first connect. Any running app makes the call throw, and
	 * apps is left in place.
	 */
	private void releaseAppRecords() throws TrackerException {
		if (null == apps)
			return;
		for (int i = 0; i < apps.length; i++) {
			if (apps[i].isSet())
				throw new InterfaceBusyException("App. running");
		}
		apps = null;
		return;
	}

	/**
	 * Needs apps, which exists only between connect and disconnect.
	 */
	public String[] availableApplications() throws TrackerException {
		String[] appsList = new String[apps.length];
		for (int i = 0; i < apps.length; i++)
			appsList[i] = apps[i].appName;
		return appsList;
	}

	public boolean standardPrivilege() throws TrackerException {
		if (! connected)
			throw new NotConnectedException();
		// privilegeLevel is 0, so this returns true whenever connected.
		return privilegeLevel >= STANDARD_PRIVILEGE;
	}

	public boolean adminPrivilege() throws TrackerException {
		if (! connected)
			throw new NotConnectedException();
		return privilegeLevel >= ADMIN_PRIVILEGE;
	}

	public boolean factoryPrivilege() throws TrackerException {
		if (! connected)
			throw new NotConnectedException();
		return privilegeLevel >= FACTORY_PRIVILEGE;
	}

	/**
	 * Returns null, never an empty array, both when not connected and when no app is running.
	 * Otherwise a first pass counts the running apps and a second fills in their names in registry
	 * order.
	 */
	public String[] startedApplications() throws TrackerException {
		int count = 0;
		if (null == apps)
			return null;
		for (int i = 0; i < apps.length; i++) {
			if (! apps[i].isSet())
				continue;
			count++;
		}
		if (0 == count)
			return null;
		String[] startedApps = new String[count];
		for (int i = 0, j = 0; i < apps.length; i++) {
			if (! apps[i].isSet())
				continue;
			startedApps[j] = apps[i].appName;
			j++;
		}

		return startedApps;
	}

	/**
	 * File transfers do nothing here.
	 */
	public synchronized void writeFile(String destPathName, String srcPathName)
			throws TrackerException {
		return;
	}

	public synchronized void readFile(String srcPathName, String destPathName)
			throws TrackerException {
		return;
	}

	/**
	 * Alarm numbers run from 1 to 8; the setting is stored as given.
	 */
	public void changeAlarmCfg(int alarmNumber, AlarmType alarmCfgSetting)
			throws TrackerException {
		alarmCfgs[alarmNumber - 1] = alarmCfgSetting;
		return;
	}

	public AlarmType alarmCfg(int alarmNumber) throws TrackerException {
		return alarmCfgs[alarmNumber - 1];
	}

	public int numExternalTempSensors() throws TrackerException {
		return 8;
	}

	/**
	 * Sensor numbers run from 1 to 8; a slot never set reports a new MaterialExtTemp.
	 */
	public ExtTempType externalTempType(int sensorNumber)
			throws TrackerException {
		if (sensorNumber < 1 || sensorNumber > 8)
			throw new UnsupportedFeatureException("Unknown sensor number");
		else if (null == extTempTypes[sensorNumber - 1])
			return new MaterialExtTemp();
		else
			return extTempTypes[sensorNumber - 1];
	}

	public void changeExternalTempType(int sensorNumber, ExtTempType extTempType)
			throws TrackerException {
		if (sensorNumber < 1 || sensorNumber > 8)
			throw new UnsupportedFeatureException("Unknown sensor number");
		extTempTypes[sensorNumber - 1] = extTempType;
	}

	/**
	 * Reading a sensor is unsupported even though sensor types can be stored.
	 */
	public double measureExternalTempSensor(int sensorNumber)
			throws TrackerException {
		throw new UnsupportedFeatureException("Not implemented");
	}

	public boolean externalTempTypeChangeable() throws TrackerException {
		return false;
	}

	/**
	 * Blocks the caller for delay ms while recording it as sleepingThread, so abort and the point
	 * stops can interrupt it. An interrupt ends the sleep early and the method returns normally.
	 * Any other exception, such as IllegalArgumentException for a negative delay, becomes
	 * AbortedException. Only the latest sleeper is recorded.
	 */
	private void sleepFor(int delay) throws TrackerException {
		try {
			synchronized (this) {
				sleepingThread = Thread.currentThread();
			}
			Thread.sleep(delay);
		} catch (InterruptedException ignore) {
		} catch (Exception e) {
			throw new AbortedException();
		} finally {
			// Clearing the field and calling notifyAll under the monitor is what releases abort
			// and the stops from their wait().
			synchronized (this) {
				sleepingThread = null;
				notifyAll();
			}
		}
		return;
	}

	/**
	 * Queues points along the straight line between two spherical poses [azimuth, zenith,
	 * distance], spaced distInterval apart in Cartesian space, and wakes readers. N = floor(length
	 * / distInterval), so a 0.25 m line with 0.1 m spacing queues the points at 0 and 0.1 m. A
	 * zero-length line queues nothing. With distInterval 0 the quotient is infinite and the cast
	 * yields Integer.MAX_VALUE.
	 */
	public synchronized void sendPoints(double[] origin, double[] dest,
			double distInterval) {
		double[] originCartesian = new double[3];
		double[] destCartesian = new double[3];
		double[] currentPoint = new double[3];
		originCartesian[0] = origin[2] * Math.sin(origin[1])
				* Math.cos(origin[0]);
		originCartesian[1] = origin[2] * Math.sin(origin[1])
				* Math.sin(origin[0]);
		originCartesian[2] = origin[2] * Math.cos(origin[1]);
		destCartesian[0] = dest[2] * Math.sin(dest[1]) * Math.cos(dest[0]);
		destCartesian[1] = dest[2] * Math.sin(dest[1]) * Math.sin(dest[0]);
		destCartesian[2] = dest[2] * Math.cos(dest[1]);
		double length = Math.sqrt(Math.pow(originCartesian[0]
				- destCartesian[0], 2)
				+ Math.pow(originCartesian[1] - destCartesian[1], 2)
				+ Math.pow(originCartesian[2] - destCartesian[2], 2));
		int N = (int) Math.floor(length / distInterval);
		// The first point (i = 0) is the origin itself, so dest is never queued. The point
		// (0,0,0) has no spherical form and is skipped.
		for (int i = 0; i < N; i++) {
			double[] sphericalPoint = new double[3];
			// Each point lies on the straight line toward dest, i * distInterval from origin.
			for (int j = 0; j < 3; j++)
				currentPoint[j] = originCartesian[j] + (i * distInterval)
						* (destCartesian[j] - originCartesian[j]) / length;
			sphericalPoint = toSpherical(currentPoint[0], currentPoint[1],
					currentPoint[2]);
			if (null != sphericalPoint)
				pendingPoints.add(sphericalPoint);
		}
		// Wakes receivePoints even when nothing was queued; it then waits again on the empty
		// queue.
		notifyAll();
		return;
	}

	/**
	 * Consumes points in FIFO order. Interrupts are ignored; a stop of the point measurement ends
	 * the wait with AbortedException.
	 */
	public synchronized double[] receivePoints() throws AbortedException {
		// Loops because notifyAll on this object also comes from sleepFor, the stops and other
		// point batches. Queued points are still handed out after a stop; pointsStopped is checked
		// only while the queue is empty.
		while (pendingPoints.size() == 0) {
			if (pointsStopped)
				throw new AbortedException();
			try {
				wait();
			} catch (InterruptedException ignore) {
			}
		}
		notifyAll();
		return (double[]) pendingPoints.remove(0);
	}

	/**
	 * Keeps the given list, by reference, as unrelocatedNestList and builds a new nestList of
	 * clones in the current tracker's frame. TMR_ nests get TMR_LOCATION unchanged. Other nests
	 * are taken as spherical when coordinateSystemType is 1 and converted from Cartesian
	 * otherwise, then moved by toTrackerFrame.
	 */
	public void relocateNestList(LinkedList tempNestList) {
		unrelocatedNestList = tempNestList;
		nestList = new LinkedList();
		Nest location = new Nest();
		Nest nest = new Nest();
		for (int i = 0; i < tempNestList.size(); i++) {
			double[] desPosition = new double[3];
			double[] relPosition = new double[3];
			nest = (Nest) tempNestList.get(i);
			location = (Nest) nest.clone();
			if (nest.getNestName().startsWith("TMR_")) {
				desPosition = TMR_LOCATION;
			} else
				desPosition = location.getPosition();
			if (coordinateSystemType == 1)
				relPosition = desPosition;
			else if (nest.getNestName().startsWith("TMR_"))
				relPosition = desPosition;
			else
				relPosition = toSpherical(desPosition[0], desPosition[1],
						desPosition[2]);
			if (! nest.getNestName().startsWith("TMR_"))
				relPosition = toTrackerFrame(relPosition, currentTracker
						.getPosition(), currentTracker.getRotation());
			location.setAbsPosition(relPosition);
			nestList.add(i, location);
		}
		return;
	}

	/**
	 * Backsight form of a pose: azimuth + π and a negated zenith, each wrapped by IEEEremainder
	 * into [-π, π]. Azimuth 0 and zenith π/2 give azimuth π and zenith -π/2.
	 */
	private double[] normalizeSpherical(double azimuth, double zenith,
			double distance) {
		double[] sphericalPoint = new double[3];
		double normalAzimuth = 0.0, normalZenith = 0.0;
		normalAzimuth = azimuth + Math.PI;
		normalAzimuth = Math.IEEEremainder(normalAzimuth, 2 * Math.PI);
		normalZenith = - zenith;
		normalZenith = Math.IEEEremainder(normalZenith, 2 * Math.PI);
		sphericalPoint[0] = normalAzimuth;
		sphericalPoint[1] = normalZenith;
		sphericalPoint[2] = distance;
		return sphericalPoint;
	}

	/**
	 * The zenith is measured from +z and the azimuth from +x toward +y: (0, π/2, 2) gives about
	 * (2, 0, 0).
	 */
	private double[] toCartesian(double azimuth, double zenith, double distance) {
		double[] cartesian = new double[3];
		cartesian[0] = (distance * Math.sin(zenith) * Math.cos(azimuth));
		cartesian[1] = (distance * Math.sin(zenith) * Math.sin(azimuth));
		cartesian[2] = (distance * Math.cos(zenith));

		return cartesian;
	}

	/**
	 * Inverse of toCartesian, with the azimuth in [-π, π] and the zenith in [0, π]. It returns
	 * null for the origin, and a point on the z axis gets azimuth 0. atan(y/x) covers only (-π/2,
	 * π/2), so π is added for x < 0 with y >= 0 and for y < 0, and twice for x > 0 with y < 0,
	 * where the wrap removes the extra 2π. (-1, -1, 0) gives π/4 + π = 5π/4, wrapped to -3π/4,
	 * with zenith π/2 and distance √2.
	 */
	private double[] toSpherical(double x, double y, double z) {
		double azimuth, zenith, distance;
		double spherical[] = new double[3];
		if (x != 0) {
			azimuth = Math.atan(y / x);
			if ((x < 0 && y >= 0) || (x > 0 && y < 0))
				azimuth += Math.PI;
		} else {
			if (y == 0) {
				if (z == 0)
					return null;
				else
					azimuth = 0.0;
			} else
				azimuth = Math.PI / 2.0;
		}
		if (y < 0)
			azimuth += Math.PI;
		distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
		zenith = Math.acos(z / distance);
		spherical[0] = azimuth;
		spherical[1] = zenith;
		spherical[2] = distance;
		spherical[0] = Math.IEEEremainder(spherical[0], 2 * Math.PI);
		spherical[1] = Math.IEEEremainder(spherical[1], 2 * Math.PI);
		return spherical;
	}

	/**
	 * Inverse of toTrackerFrame for the same position and rotation. Its matrices are the
	 * transposes of those and are applied in reverse order, and then the translation is added
	 * back. The result takes a tracker-frame spherical point to the frame the nests were given in.
	 */
	public double[] coordTransfer(double[] origin, double[] target,
			double[] rotation) {
		double[] x = new double[3];
		double[][] rotationX = new double[3][3];
		double[][] rotationY = new double[3][3];
		double[][] rotationZ = new double[3][3];
		double[] y1 = new double[3];
		double[] originPoint = new double[3];
		originPoint[0] = origin[2] * Math.sin(origin[1]) * Math.cos(origin[0]);
		originPoint[1] = origin[2] * Math.sin(origin[1]) * Math.sin(origin[0]);
		originPoint[2] = origin[2] * Math.cos(origin[1]);
		for (int i = 0; i < 3; i++) {
			y1[i] = originPoint[i];
			for (int l = 0; l < 3; l++)
				if (i == l) {
					rotationX[i][l] = 1.0;
					rotationY[i][l] = 1.0;
					rotationZ[i][l] = 1.0;
				}
		}
		rotationX[1][1] = Math.cos(rotation[0]);
		rotationX[2][2] = Math.cos(rotation[0]);
		rotationX[1][2] = - Math.sin(rotation[0]);
		rotationX[2][1] = Math.sin(rotation[0]);
		rotationY[0][0] = Math.cos(rotation[1]);
		rotationY[0][2] = Math.sin(rotation[1]);
		rotationY[2][0] = - Math.sin(rotation[1]);
		rotationY[2][2] = Math.cos(rotation[1]);
		rotationZ[0][0] = Math.cos(rotation[2]);
		rotationZ[0][1] = Math.sin(rotation[2]);
		rotationZ[1][0] = - Math.sin(rotation[2]);
		rotationZ[1][1] = Math.cos(rotation[2]);
		x = multiply(rotationX, multiply(rotationY, multiply(rotationZ, y1)));
		for (int i = 0; i < 3; i++)
			x[i] += target[i];
		return toSpherical(x[0], x[1], x[2]);
	}

	/**
	 * Moves a spherical point into the tracker frame: it converts to Cartesian, subtracts the
	 * tracker position, applies the X, then Y, then Z matrices, and converts back. The X and Y
	 * matrices rotate by minus rotation[0] and rotation[1], the Z matrix by plus rotation[2]. A
	 * tracker at (1, 0, 0) without rotation sees Cartesian (3, 0, 0) as azimuth 0, zenith π/2,
	 * distance 2.
	 */
	private double[] toTrackerFrame(double[] origin, double[] target,
			double[] rotation) {
		double[] x = new double[3];
		double[][] rotationX = new double[3][3];
		double[][] rotationY = new double[3][3];
		double[][] rotationZ = new double[3][3];
		double[] y1 = new double[3];
		double[] originPoint = new double[3];
		originPoint[0] = origin[2] * Math.sin(origin[1]) * Math.cos(origin[0]);
		originPoint[1] = origin[2] * Math.sin(origin[1]) * Math.sin(origin[0]);
		originPoint[2] = origin[2] * Math.cos(origin[1]);
		for (int i = 0; i < 3; i++) {
			y1[i] = originPoint[i] - target[i];
			for (int l = 0; l < 3; l++)
				if (i == l) {
					rotationX[i][l] = 1.0;
					rotationY[i][l] = 1.0;
					rotationZ[i][l] = 1.0;
				}
		}
		rotationX[1][1] = Math.cos(rotation[0]);
		rotationX[2][2] = Math.cos(rotation[0]);
		rotationX[1][2] = Math.sin(rotation[0]);
		rotationX[2][1] = - Math.sin(rotation[0]);
		rotationY[0][0] = Math.cos(rotation[1]);
		rotationY[0][2] = - Math.sin(rotation[1]);
		rotationY[2][2] = Math.cos(rotation[1]);
		rotationY[2][0] = Math.sin(rotation[1]);
		rotationZ[0][0] = Math.cos(rotation[2]);
		rotationZ[0][1] = - Math.sin(rotation[2]);
		rotationZ[1][0] = Math.sin(rotation[2]);
		rotationZ[1][1] = Math.cos(rotation[2]);
		x = multiply(rotationZ, multiply(rotationY, multiply(rotationX, y1)));
		return toSpherical(x[0], x[1], x[2]);
	}

	/**
	 * Multiplies a 3×3 matrix by a vector into a new zero-filled array; the input is not changed.
	 */
	private double[] multiply(double[][] matrix, double[] data) {
		double[] newData = new double[3];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				newData[i] += matrix[i][j] * data[j];
			}

		return newData;
	}

	/**
	 * Reads the scene file line by line. Text after ';' is dropped. The first quoted string is the
	 * record's name and the second its classmate; both are cut out before the rest is split on
	 * whitespace into a keyword and fields. TRACKER takes an IP address, x y z and rx ry rz; NEST
	 * takes x y z; TARGET takes YES for blocked; MATERIAL_TEMP takes temperature and status; NOISE
	 * takes four numbers; COORDINATE_SYSTEM_TYPE takes 0 or 1.
	 */
	public void loadData(String filename) {
		String tempStr;
		LinkedList tempTrackerList = new LinkedList();
		LinkedList tempNestList = new LinkedList();
		LinkedList tempTargetList = new LinkedList();
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(filename));
			while ((tempStr = br.readLine()) != null) {
				int commentStart;
				String content;
				String tagName = "";
				String classmate = "";
				String rest;
				int startIndex, endIndex;
				if ((commentStart = tempStr.indexOf(';')) != - 1) {
					content = tempStr.substring(0, commentStart);
				} else
					content = tempStr;
				if (content.trim().equals(""))
					continue;
				// NEST "N1" 1.0 2.0 0.5 "T1" yields the name N1, the classmate T1 and the tokens
				// NEST 1.0 2.0 0.5, so the quoted parts may stand anywhere on the line.
				if ((startIndex = content.indexOf('\"', 0)) == - 1
						|| (endIndex = content.indexOf('\"', startIndex + 1)) == - 1) {
					rest = content;
				} else {
					tagName = content.substring(startIndex + 1, endIndex);
					rest = (new StringBuffer())
							.append(content.substring(0, startIndex)).append(
									content.substring(endIndex + 1))
							.toString();
				}
				if ((startIndex = rest.indexOf('\"', 0)) == - 1
						|| (endIndex = rest.indexOf('\"', startIndex + 1)) == - 1) {
					tempStr = rest;
				} else {
					classmate = rest.substring(startIndex + 1, endIndex);
					tempStr = (new StringBuffer())
							.append(rest.substring(0, startIndex)).append(
									rest.substring(endIndex + 1)).toString();
				}
				StringTokenizer tokenizer = new StringTokenizer(tempStr,
						" \t\n\r");
				String tagType;
				tagType = tokenizer.nextToken();
				if (tagType.equals("TRACKER")) {
					Trackers tempTracker = new Trackers();
					tempTracker.setName(tagName);
					tempTracker.setIPAddress(tokenizer.nextToken());
					if (classmate != null)
						tempTracker.setClassmate(classmate);
					double[] pos = new double[3];
					double[] rot = new double[3];
					for (int i = 0; i < 3; i++)
						pos[i] = (new Double(tokenizer.nextToken()))
								.doubleValue();
					for (int i = 0; i < 3; i++)
						rot[i] = (new Double(tokenizer.nextToken()))
								.doubleValue();
					tempTracker.setAbsPosition(pos, rot);
					tempTrackerList.add(tempTracker);
				} else if (tagType.equals("NEST")) {
					Nest tempNest = new Nest();
					tempNest.setNestName(tagName);
					if (classmate != null)
						tempNest.setClassmateName(classmate);
					double[] pos = new double[3];
					for (int i = 0; i < 3; i++)
						pos[i] = (new Double(tokenizer.nextToken()))
								.doubleValue();
					tempNest.setAbsPosition(pos);
					tempNestList.add(tempNest);
				} else if (tagType.equals("TARGET")) {
					Target tempTarget = new Target();
					tempTarget.setTargetName(tagName);
					tempTarget.setClassmate(classmate);
					if (tokenizer.nextToken().equals("YES"))
						tempTarget.setTargetStatus("Blocked");
					else
						tempTarget.setTargetStatus("");
					tempTargetList.add(tempTarget);
				} else if (tagType.equals("MATERIAL_TEMP")) {
					materialTemp.setTemperature((new Double(tokenizer
							.nextToken())).doubleValue());
					materialTemp.setStatus((new Integer(tokenizer.nextToken()))
							.intValue());
				} else if (tagType.equals("NOISE")) {
					double[] noiseData = new double[4];
					// Groups of four are read until the line ends, so the last group wins; a count
					// that is not a multiple of four throws NoSuchElementException.
					while (tokenizer.countTokens() != 0) {
						for (int i = 0; i < 4; i++) {
							noiseData[i] = (new Double(tokenizer.nextToken()))
									.doubleValue();
						}
					}
					noise.setNoise(noiseData);
				} else if (tagType.equals("COORDINATE_SYSTEM_TYPE")) {
					// A value outside 0..1 falls back to 0.
					if (tokenizer.countTokens() != 0) {
						coordinateSystemType = (new Integer(tokenizer
								.nextToken())).intValue();
						if (coordinateSystemType < 0
								|| coordinateSystemType > 1)
							coordinateSystemType = 0;
					}
				}
			}
			br.close();
			// The lists are replaced only after the whole file has been read.
			trackerList = tempTrackerList;
			nestList = tempNestList;
			targetList = tempTargetList;
			// An empty tracker section gets a default tracker and a TMR_DefaultTracker nest.
			if (trackerList.size() == 0) {
				Trackers dttrk = new Trackers();
				dttrk.setIPAddress("128.128.128.100");
				dttrk.setName("DefaultTracker");
				trackerList.add(dttrk);
				Nest dtnst = new Nest();
				dtnst.setNestName("TMR_DefaultTracker");
				double[] dtnstloc = TMR_LOCATION;
				if (coordinateSystemType == 0) {
					dtnstloc = toCartesian(dtnstloc[0], dtnstloc[1], dtnstloc[2]);
				}
				dtnst.setAbsPosition(dtnstloc);
				nestList.add(dtnst);
			}
			// Each tracker gets a home nest TMR_<name> at TMR_LOCATION, in Cartesian form when the
			// type is 0. A tracker's classmate becomes a target of that name whose classmate is
			// the home nest, so findTargetNear and search can lock onto it there.
			for (int i = 0; i < trackerList.size(); i++) {
				Trackers tmpTrk = (Trackers) trackerList.get(i);
				Nest tempNest = new Nest();
				if (! tmpTrk.getClassmate().equals(""))
					tempNest.setClassmateName(tmpTrk.getClassmate());
				tempNest.setNestName((new StringBuffer()).append("TMR_")
						.append(tmpTrk.getName()).toString());
				double[] nPos = TMR_LOCATION;
				if (coordinateSystemType == 0)
					nPos = toCartesian(nPos[0], nPos[1], nPos[2]);
				tempNest.setAbsPosition(nPos);
				nestList.add(tempNest);
				Target target = new Target();
				if (! tmpTrk.getClassmate().equals("")) {
					target.setTargetName(tmpTrk.getClassmate());
					target.setClassmate((new StringBuffer()).append("TMR_")
							.append(tmpTrk.getName()).toString());
					targetList.add(target);
				}
			}
		} catch (IOException e) {
			// A missing or unreadable file adds a default tracker and its TMR nest to the lists as
			// they were, with the nest in Cartesian form whatever the coordinate type.
			Trackers tempTracker = new Trackers();
			tempTracker.setIPAddress("128.128.128.100");
			tempTracker.setName("DefaultTracker");
			trackerList.add(tempTracker);
			Nest tempNest = new Nest();
			tempNest.setNestName("TMR_DefaultTracker");
			double[] pos = TMR_LOCATION;
			tempNest.setAbsPosition(toCartesian(pos[0], pos[1], pos[2]));
			nestList.add(tempNest);
		} catch (NoSuchElementException e) {
		}
		// A line with too few fields ends loading through the empty catch above. The lists keep
		// their old contents, while MATERIAL_TEMP, NOISE and coordinate type lines read before it
		// have already taken effect. A malformed number throws NumberFormatException, which is not
		// caught here.
		return;
	}

	/**
	 * Writes the current scene to result.dat in the format loadData reads. Writing changes state:
	 * the first nest is removed from nestList, and targets whose classmate is exactly "TMR" are
	 * taken out of targetList as the loop meets them. The nest positions written are the
	 * tracker-frame values in nestList. An IOException is ignored.
	 */
	private void writeResultFile() {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter("result.dat"), true);
			pw.println(";tracker information");
			for (int index = 0; index < trackerList.size(); index++) {
				Trackers tracker = (Trackers) trackerList.get(index);
				pw.print((new StringBuffer()).append("TRACKER \"").append(
						tracker.getName()).append("\" ").append(
						tracker.getIPAddress()).append(" ").toString());
				double[] position = tracker.getPosition();
				for (int i = 0; i < 3; i++)
					pw.print((new StringBuffer()).append(
							(new Double(position[i])).toString()).append(" ")
							.toString());
				double[] rotation = tracker.getRotation();
				for (int i = 0; i < 3; i++)
					pw.print((new StringBuffer()).append(
							(new Double(rotation[i])).toString()).append(" ")
							.toString());
				if (! tracker.getClassmate().equals(""))
					pw.print((new StringBuffer()).append("\"").append(
							tracker.getClassmate()).append("\"").toString());
				pw.println("");
			}
			pw.println(";nest information");
			if (nestList.size() != 0) {
				nestList.removeFirst();
			}
			for (int index = 0; index < nestList.size(); index++) {
				Nest nest = (Nest) nestList.get(index);
				pw.print((new StringBuffer()).append("NEST \"").append(
						nest.getNestName()).append("\" ").toString());
				double[] position = nest.getPosition();
				for (int i = 0; i < 3; i++)
					pw.print((new StringBuffer()).append(
							(new Double(position[i])).toString()).append(" ")
							.toString());
				if (! nest.getClassmateName().equals(""))
					pw.print((new StringBuffer()).append("\"").append(
							nest.getClassmateName()).append("\"").toString());
				pw.println("");
			}
			pw.println(";target information");
			for (int i = 0; i < targetList.size(); i++) {
				Target delTarget = (Target) targetList.get(i);
				if (delTarget.getClassmate().equals("TMR"))
					targetList.remove(i);
			}
			for (int index = 0; index < targetList.size(); index++) {
				Target target = (Target) targetList.get(index);
				pw.print((new StringBuffer()).append("TARGET \"").append(
						target.getTargetName()).append("\" ").append("\"")
						.append(target.getClassmate()).append("\"").append(" ")
						.toString());
				// An empty status is written as NO and any other as YES, which loadData reads back
				// as blocked.
				if (target.getTargetStatus().equals(""))
					pw.print("NO");
				else
					pw.print("YES");
				pw.println("");
			}
			pw.println(";material temperature");
			pw.print((new StringBuffer()).append("MATERIAL_TEMP ").append(
					materialTemp.getTemperature()).append(" ").append(
					materialTemp.getStatus()).toString());
			pw.println("");
			pw.println(";noise");
			pw.print("NOISE ");
			double[] noiseParam = noise.getNoise();
			for (int i = 0; i < 4; i++)
				pw.print((new StringBuffer()).append(
						(new Double(noiseParam[i])).toString()).append(" ")
						.toString());
			pw.println("");
			pw.println(";coordinate system");
			pw.print((new StringBuffer()).append("COORDINATE_SYSTEM_TYPE ")
					.append(coordinateSystemType).toString());
			pw.println("");
			pw.close();
		} catch (IOException ex) {
		}
		return;
	}

	/**
	 * Seeds every tag that writeOneTimeData may later change. Later puts replace earlier ones for
	 * the same key, so FanCtrl.1 to 4 Temperature.Raw end at 25.1 to 25.4.
	 */
	private void initOneTimeData() {
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.T0",
				new Double(0.23546875));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a20",
				new Double(-0.0512315));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a11",
				new Double(0.0208004));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.k",
				new Double(2));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a30",
				new Double(0.00358119));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a21",
				new Double(-0.00591751));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a00",
				new Double(-0.0529813));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a01",
				new Double(0.0226044));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a31",
				new Double(0.00405172));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a10",
				new Double(0.672379));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a02",
				new Double(-0.0269995));
		oneTimeData.put(
				"Weather.Device.Air Pressure.Compensation.Data Sheet.a12",
				new Double(0.0024508));
		oneTimeData.put("Weather.Device.Air Pressure.Reading", new Double(500));
		oneTimeData.put("Weather.Device.Air Pressure.Compensation.Offset",
				new Double(100));
		oneTimeData.put(
				"Weather.Device.Humidity.Compensation.Data Sheet.Offset",
				new Double(0.865));
		oneTimeData.put("Weather.Device.Humidity.Compensation.Data Sheet.Scale",
				new Double(32.352));
		oneTimeData.put("System.Stored Location.1 1/2 TMR.Azimuth",
				new Double(1.5));
		oneTimeData.put("System.Stored Location.1 1/2 TMR.Zenith", new Double(
				1.5));
		oneTimeData.put("System.Stored Location.1 1/2 TMR.Distance", new Double(
				1.5));
		oneTimeData.put("System.Stored Location.1 1/2 TMR.Azimuth Backsight",
				new Double(181.5));
		oneTimeData.put("System.Stored Location.1 1/2 TMR.Zenith Backsight",
				new Double(-1.5));
		oneTimeData.put("System.Stored Location.1 1/2 TMR.Distance Backsight",
				new Double(1.5));
		oneTimeData
				.put("System.Stored Location.1/2 TMR.Azimuth", new Double(0.5));
		oneTimeData.put("System.Stored Location.1/2 TMR.Zenith", new Double(0.5));
		oneTimeData.put("System.Stored Location.1/2 TMR.Distance", new Double(
				0.5));
		oneTimeData.put("System.Stored Location.1/2 TMR.Azimuth Backsight",
				new Double(180.5));
		oneTimeData.put("System.Stored Location.1/2 TMR.Zenith Backsight",
				new Double(-0.5));
		oneTimeData.put("System.Stored Location.1/2 TMR.Distance Backsight",
				new Double(0.5));
		oneTimeData.put("System.Stored Location.7/8 TMR.Azimuth", new Double(
				0.875));
		oneTimeData.put("System.Stored Location.7/8 TMR.Zenith", new Double(
				0.875));
		oneTimeData.put("System.Stored Location.7/8 TMR.Distance", new Double(
				0.875));
		oneTimeData.put("System.Stored Location.7/8 TMR.Azimuth Backsight",
				new Double(180.875));
		oneTimeData.put("System.Stored Location.7/8 TMR.Zenith Backsight",
				new Double(-0.875));
		oneTimeData.put("System.Stored Location.7/8 TMR.Distance Backsight",
				new Double(0.875));
		oneTimeData.put("System.Stored Location.Cube.Azimuth", new Double(1));
		oneTimeData.put("System.Stored Location.Cube.Zenith", new Double(1));
		oneTimeData.put("System.Stored Location.Cube.Distance", new Double(1));
		oneTimeData.put("System.Stored Location.Cube.Azimuth Backsight",
				new Double(4.14));
		oneTimeData.put("System.Stored Location.Cube.Zenith Backsight",
				new Double(-1));
		oneTimeData.put("System.Stored Location.Cube.Distance Backsight",
				new Double(1));
		oneTimeData.put("System.Stored Location.Mirror.Azimuth", new Double(
				2.00));
		oneTimeData.put("System.Stored Location.Mirror.Zenith", new Double(2));
		oneTimeData.put("System.Stored Location.Mirror.Distance", new Double(2));
		oneTimeData.put("System.Stored Location.Mirror.Azimuth Backsight",
				new Double(5.14));
		oneTimeData.put("System.Stored Location.Mirror.Zenith Backsight",
				new Double(-2));
		oneTimeData.put("System.Stored Location.Mirror.Distance Backsight",
				new Double(2));
		oneTimeData.put("Position Device.PSD.Raw.A", new Double(0.25));
		oneTimeData.put("Position Device.PSD.Raw.B", new Double(0.25));
		oneTimeData.put("Position Device.PSD.Raw.C", new Double(0.25));
		oneTimeData.put("Position Device.PSD.Raw.D", new Double(0.25));
		oneTimeData.put("Position Device.PSD.Scale", new Double(0.25));
		oneTimeData.put("Position Device.Azimuth Encoder.Raw", new Double(0.8));
		oneTimeData.put("Position Device.Zenith Encoder.Raw", new Double(0.8));
		// 72 azimuth compensation map entries, all 0.
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map1",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map2",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map3",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map4",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map5",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map6",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map7",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map8",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map9",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map10",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map11",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map12",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map13",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map14",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map15",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map16",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map17",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map18",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map19",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map20",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map21",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map22",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map23",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map24",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map25",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map26",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map27",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map28",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map29",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map30",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map31",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map32",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map33",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map34",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map35",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map36",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map37",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map38",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map39",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map40",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map41",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map42",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map43",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map44",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map45",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map46",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map47",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map48",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map49",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map50",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map51",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map52",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map53",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map54",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map55",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map56",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map57",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map58",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map59",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map60",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map61",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map62",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map63",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map64",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map65",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map66",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map67",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map68",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map69",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map70",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map71",
				new Double(0));
		oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map72",
				new Double(0));

		// 72 zenith compensation map entries, all 90.
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map1",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map2",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map3",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map4",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map5",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map6",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map7",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map8",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map9",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map10",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map11",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map12",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map13",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map14",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map15",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map16",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map17",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map18",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map19",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map20",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map21",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map22",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map23",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map24",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map25",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map26",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map27",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map28",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map29",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map30",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map31",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map32",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map33",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map34",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map35",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map36",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map37",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map38",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map39",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map40",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map41",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map42",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map43",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map44",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map45",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map46",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map47",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map48",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map49",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map50",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map51",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map52",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map53",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map54",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map55",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map56",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map57",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map58",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map59",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map60",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map61",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map62",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map63",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map64",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map65",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map66",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map67",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map68",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map69",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map70",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map71",
				new Double(90));
		oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map72",
				new Double(90));
		oneTimeData.put("Standard.Encoder.Raw", new Double(0.0));
		oneTimeData.put("Weather.Device.Temperature.Ext1.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext2.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext3.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext4.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext5.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext6.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext7.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext8.Raw", new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Ext1.Compensation.A",
				new Double(0.10));
		oneTimeData.put("Weather.Device.Temperature.Ext1.Compensation.B",
				new Double(0.10));
		oneTimeData.put("Weather.Device.Temperature.Ext1.Compensation.C",
				new Double(0.10));
		oneTimeData.put("Weather.Device.Temperature.Ext2.Compensation.A",
				new Double(0.20));
		oneTimeData.put("Weather.Device.Temperature.Ext2.Compensation.B",
				new Double(0.20));
		oneTimeData.put("Weather.Device.Temperature.Ext2.Compensation.C",
				new Double(0.20));
		oneTimeData.put("Weather.Device.Temperature.Ext3.Compensation.A",
				new Double(0.30));
		oneTimeData.put("Weather.Device.Temperature.Ext3.Compensation.B",
				new Double(0.30));
		oneTimeData.put("Weather.Device.Temperature.Ext3.Compensation.C",
				new Double(0.30));
		oneTimeData.put("Weather.Device.Temperature.Ext4.Compensation.A",
				new Double(0.40));
		oneTimeData.put("Weather.Device.Temperature.Ext4.Compensation.B",
				new Double(0.40));
		oneTimeData.put("Weather.Device.Temperature.Ext4.Compensation.C",
				new Double(0.40));
		oneTimeData.put("Weather.Device.Temperature.Ext5.Compensation.A",
				new Double(0.50));
		oneTimeData.put("Weather.Device.Temperature.Ext5.Compensation.B",
				new Double(0.50));
		oneTimeData.put("Weather.Device.Temperature.Ext5.Compensation.C",
				new Double(0.50));
		oneTimeData.put("Weather.Device.Temperature.Ext6.Compensation.A",
				new Double(0.6));
		oneTimeData.put("Weather.Device.Temperature.Ext6.Compensation.B",
				new Double(0.6));
		oneTimeData.put("Weather.Device.Temperature.Ext6.Compensation.C",
				new Double(0.6));
		oneTimeData.put("Weather.Device.Temperature.Ext7.Compensation.A",
				new Double(0.70));
		oneTimeData.put("Weather.Device.Temperature.Ext7.Compensation.B",
				new Double(0.70));
		oneTimeData.put("Weather.Device.Temperature.Ext7.Compensation.C",
				new Double(0.70));
		oneTimeData.put("Weather.Device.Temperature.Ext8.Compensation.A",
				new Double(0.8));
		oneTimeData.put("Weather.Device.Temperature.Ext8.Compensation.B",
				new Double(0.8));
		oneTimeData.put("Weather.Device.Temperature.Ext8.Compensation.C",
				new Double(0.8));
		oneTimeData.put(
				"Weather.Device.Temperature.Installed.Raw.Value",
				new Double(25.0));
		oneTimeData.put("Weather.Device.Temperature.Installed.Raw.Status",
				new Long(0));
		oneTimeData.put(
				"Weather.Device.Temperature.Installed.Compensation.A",
				new Double(0.10));
		oneTimeData.put(
				"Weather.Device.Temperature.Installed.Compensation.B",
				new Double(0.10));
		oneTimeData.put(
				"Weather.Device.Temperature.Installed.Compensation.C",
				new Double(0.10));
		oneTimeData.put("System.Device.Temperature.Int1.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Int2.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Int3.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Int4.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Int5.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Int6.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Int7.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Isolator.Raw", new Double(
				25.0));
		oneTimeData.put("FanCtrl.1.Temperature.Raw", new Double(25.0));
		oneTimeData.put("FanCtrl.2.Temperature.Raw", new Double(25.0));
		oneTimeData.put("FanCtrl.3.Temperature.Raw", new Double(25.0));
		oneTimeData.put("FanCtrl.4.Temperature.Raw", new Double(25.0));
		oneTimeData.put("System.Device.Temperature.Int1.Compensation.A",
				new Double(0.10));
		oneTimeData.put("System.Device.Temperature.Int1.Compensation.B",
				new Double(0.10));
		oneTimeData.put("System.Device.Temperature.Int1.Compensation.C",
				new Double(0.10));
		oneTimeData.put("System.Device.Temperature.Int2.Compensation.A",
				new Double(0.20));
		oneTimeData.put("System.Device.Temperature.Int2.Compensation.B",
				new Double(0.20));
		oneTimeData.put("System.Device.Temperature.Int2.Compensation.C",
				new Double(0.20));
		oneTimeData.put("System.Device.Temperature.Int3.Compensation.A",
				new Double(0.30));
		oneTimeData.put("System.Device.Temperature.Int3.Compensation.B",
				new Double(0.30));
		oneTimeData.put("System.Device.Temperature.Int3.Compensation.C",
				new Double(0.30));
		oneTimeData.put("System.Device.Temperature.Int4.Compensation.A",
				new Double(0.40));
		oneTimeData.put("System.Device.Temperature.Int4.Compensation.B",
				new Double(0.40));
		oneTimeData.put("System.Device.Temperature.Int4.Compensation.C",
				new Double(0.40));
		oneTimeData.put("System.Device.Temperature.Int5.Compensation.A",
				new Double(0.50));
		oneTimeData.put("System.Device.Temperature.Int5.Compensation.B",
				new Double(0.50));
		oneTimeData.put("System.Device.Temperature.Int5.Compensation.C",
				new Double(0.50));
		oneTimeData.put("System.Device.Temperature.Int6.Compensation.A",
				new Double(0.6));
		oneTimeData.put("System.Device.Temperature.Int6.Compensation.B",
				new Double(0.6));
		oneTimeData.put("System.Device.Temperature.Int6.Compensation.C",
				new Double(0.6));
		oneTimeData.put("System.Device.Temperature.Int7.Compensation.A",
				new Double(0.70));
		oneTimeData.put("System.Device.Temperature.Int7.Compensation.B",
				new Double(0.70));
		oneTimeData.put("System.Device.Temperature.Int7.Compensation.C",
				new Double(0.70));
		oneTimeData.put("System.Device.Temperature.Isolator.Compensation.A",
				new Double(0.80));
		oneTimeData.put("System.Device.Temperature.Isolator.Compensation.B",
				new Double(0.80));
		oneTimeData.put("System.Device.Temperature.Isolator.Compensation.C",
				new Double(0.80));
		oneTimeData.put("FanCtrl.1.Temperature.Compensation.A",
				new Double(0.90));
		oneTimeData.put("FanCtrl.1.Temperature.Compensation.B",
				new Double(0.90));
		oneTimeData.put("FanCtrl.1.Temperature.Compensation.C",
				new Double(0.90));
		oneTimeData.put("FanCtrl.2.Temperature.Compensation.A", new Double(10));
		oneTimeData.put("FanCtrl.2.Temperature.Compensation.B", new Double(10));
		oneTimeData.put("FanCtrl.2.Temperature.Compensation.C", new Double(10));
		oneTimeData.put("FanCtrl.3.Temperature.Compensation.A", new Double(11));
		oneTimeData.put("FanCtrl.3.Temperature.Compensation.B", new Double(11));
		oneTimeData.put("FanCtrl.3.Temperature.Compensation.C", new Double(11));
		oneTimeData.put("FanCtrl.4.Temperature.Compensation.A", new Double(12));
		oneTimeData.put("FanCtrl.4.Temperature.Compensation.B", new Double(12));
		oneTimeData.put("FanCtrl.4.Temperature.Compensation.C", new Double(12));

		oneTimeData.put("FanCtrl.1.Command Output", new Double(0.1));
		oneTimeData.put("FanCtrl.1.Temperature.Raw", new Double(25.1));
		oneTimeData.put("FanCtrl.1.Set Point", new Double(1));
		oneTimeData.put("FanCtrl.1.P", new Double(1));
		oneTimeData.put("FanCtrl.1.I", new Double(1));
		oneTimeData.put("FanCtrl.1.D", new Double(1));

		oneTimeData.put("FanCtrl.2.Command Output", new Double(0.2));
		oneTimeData.put("FanCtrl.2.Temperature.Raw", new Double(25.2));
		oneTimeData.put("FanCtrl.2.Set Point", new Double(2));
		oneTimeData.put("FanCtrl.2.P", new Double(2));
		oneTimeData.put("FanCtrl.2.I", new Double(2));
		oneTimeData.put("FanCtrl.2.D", new Double(2));

		oneTimeData.put("FanCtrl.3.Command Output", new Double(0.3));
		oneTimeData.put("FanCtrl.3.Temperature.Raw", new Double(25.3));
		oneTimeData.put("FanCtrl.3.Set Point", new Double(3));
		oneTimeData.put("FanCtrl.3.P", new Double(3));
		oneTimeData.put("FanCtrl.3.I", new Double(3));
		oneTimeData.put("FanCtrl.3.D", new Double(3));

		oneTimeData.put("FanCtrl.4.Command Output", new Double(0.4));
		oneTimeData.put("FanCtrl.4.Temperature.Raw", new Double(25.4));
		oneTimeData.put("FanCtrl.4.Set Point", new Double(4));
		oneTimeData.put("FanCtrl.4.P", new Double(4));
		oneTimeData.put("FanCtrl.4.I", new Double(4));
		oneTimeData.put("FanCtrl.4.D", new Double(4));
		oneTimeData.put("FanCtrl.Isolator.Command Output", new Double(0.5));
		oneTimeData.put("FanCtrl.Isolator.Temperature.Raw", new Double(25.5));
		oneTimeData.put("FanCtrl.Isolator.Set Point", new Double(5));
		oneTimeData.put("FanCtrl.Isolator.P", new Double(5));
		oneTimeData.put("FanCtrl.Isolator.I", new Double(5));
		oneTimeData.put("FanCtrl.Isolator.D", new Double(5));
		oneTimeData.put("Servo.Data.Azimuth.Command Torque", new Double(0.1));
		oneTimeData.put("Servo.Data.Azimuth.Command Pos", new Double(0.1));
		oneTimeData.put("Position Device.Azimuth Encoder.Reading", new Double(
				0.1));
		oneTimeData.put("Servo.Tuning.Azimuth.P", new Double(0.1));
		oneTimeData.put("Servo.Tuning.Azimuth.I", new Double(0.1));
		oneTimeData.put("Servo.Tuning.Azimuth.D", new Double(0.1));
		oneTimeData.put("Servo.Tuning.Azimuth.VFF", new Double(0.1));
		oneTimeData.put("Servo.Data.Zenith.Command Torque", new Double(0.2));
		oneTimeData.put("Servo.Data.Zenith.Command Pos", new Double(0.2));
		oneTimeData.put("Position Device.Zenith Encoder.Reading", new Double(
				0.2));
		oneTimeData.put("Servo.Tuning.Zenith.P", new Double(0.2));
		oneTimeData.put("Servo.Tuning.Zenith.I", new Double(0.2));
		oneTimeData.put("Servo.Tuning.Zenith.D", new Double(0.2));
		oneTimeData.put("Servo.Tuning.Zenith.VFF", new Double(0.2));
		oneTimeData.put("Target.Uncorrected.Azimuth", new Double(0));

		oneTimeData.put("Target.Uncorrected.Zenith", new Double(90));

		oneTimeData.put(
				"Position Device.Azimuth Encoder.Compensation.Index Offset",
				new Double(0.9));

		oneTimeData
				.put("Position Device.Zenith Encoder.Compensation.Index Offset",
						new Double(0.9));
		oneTimeData.put("Level.Compensation.Data Sheet.Pos Scale", new Double(
				0.5));
		oneTimeData.put("Level.Compensation.Data Sheet.Actual Temp",
				new Double(25));
		oneTimeData.put("Level.Compensation.Data Sheet.Scale Temp", new Double(
				25.5));
		oneTimeData.put("Level.Compensation.Data Sheet.Temp Scale", new Double(
				0.5));
		oneTimeData.put("Level.Compensation.Data Sheet.Temp Raw",
				new Double(0.5));
		oneTimeData.put("Level.Compensation.Data Sheet.1st Order Scale",
				new Double(0.5));
		oneTimeData.put("Level.Compensation.Temperature.Scale", new Double(0.5));
		oneTimeData.put("Level.Compensation.Temperature.Offset",
				new Double(0.5));
		oneTimeData.put("Level.Compensation.Scale", new Double(0.5));
		oneTimeData.put("Level.Compensation.Scale Temperature", new Double(25.5));
		oneTimeData.put("Level.Compensation.Horizontal Yaw",
				new Double(0.5));
		oneTimeData.put("Level.Compensation.Vertical Yaw", new Double(
				0.5));
		oneTimeData.put("Coarse Level.Raw.RX", new Double(0.2));
		oneTimeData.put("Coarse Level.Raw.RY", new Double(0.2));
		oneTimeData.put("Coarse Level.Compensation.Scale", new Double(0.5));
		oneTimeData.put("Coarse Level.Compensation.OffsetRX", new Double(0.6));
		oneTimeData.put("Coarse Level.Compensation.OffsetRY", new Double(0.6));
		// The motor and control seeds are overwritten on every readOneTimeData; the shutter and
		// laser values follow trackerCommand.
		oneTimeData.put("motor_state.int_output", new Long(1));
		oneTimeData.put("control_mode.int_output", new Long(0));
		oneTimeData.put("adm_state.int_output", new Long(1));
		oneTimeData.put("shutter_state.int_output", new Long(1));
		oneTimeData.put("laser.int_output", new Long(2));
		// TrackerPad: distance in micrometres (the pad reads it under two spellings), ADM time in
		// microseconds, weather in mmHg / fraction / degree Celsius (selector 1 hardware, 2
		// manual), motor encoders in arc seconds. The pose tags (distances, angles, motor
		// encoders) are refreshed from the pose by readOneTimeData; these seeds make them known.
		oneTimeData.put("dist.output", new Double(2000000.0));
		oneTimeData.put("Dist.Output", new Double(2000000.0));
		oneTimeData.put("dist.status", new Integer(0));
		oneTimeData.put("adm_meas_time.int_output", new Long(1500000));
		oneTimeData.put("air_pressure.manual_input", new Double(760.0));
		oneTimeData.put("air_pressure.input_selector", new Short((short) 1));
		oneTimeData.put("humidity.manual_input", new Double(0.45));
		oneTimeData.put("ambient_temp.manual_input", new Double(20.0));
		oneTimeData.put("ambient_temp.input_selector", new Short((short) 1));
		oneTimeData.put("az_motor_in.output", new Double(0.0));
		oneTimeData.put("az_motor_in.status", new Integer(0));
		oneTimeData.put("el_motor_in.output", new Double(324000.0));
		oneTimeData.put("el_motor_in.status", new Integer(0));
		oneTimeData.put("Target.Int_Output", new Long(1));
		// Diagnostics4xxx and HealthChecks4xxx: angles in arc seconds, distances in micrometres,
		// baseline status 0 (valid); quadrant values and scale that pass the PSD scale check, ADM
		// scale and intensities that pass the ADM check.
		oneTimeData.put("hene_baseline_int.output", new Double(1.5));
		oneTimeData.put("hene_baseline_int.status", new Integer(0));
		oneTimeData.put("target.int_output", new Long(1));
		oneTimeData.put("tmr_dist.output", new Double(140000.0));
		oneTimeData.put("az.output", new Double(0.0));
		oneTimeData.put("az.status", new Integer(0));
		oneTimeData.put("el.output", new Double(324000.0));
		oneTimeData.put("el.status", new Integer(0));
		oneTimeData.put("az_corrected.output", new Double(0.0));
		oneTimeData.put("az_corrected.status", new Integer(0));
		oneTimeData.put("el_corrected.output", new Double(324000.0));
		oneTimeData.put("el_corrected.status", new Integer(0));
		oneTimeData.put("dist_corrected.output", new Double(2000000.0));
		oneTimeData.put("dist_corrected.status", new Integer(0));
		oneTimeData.put("quad_a_up.output", new Double(0.6));
		oneTimeData.put("quad_b_up.output", new Double(0.4));
		oneTimeData.put("quad_c_up.output", new Double(0.2));
		oneTimeData.put("quad_d_up.output", new Double(0.4));
		oneTimeData.put("smr_scale_up.output", new Double(1000.0));
		oneTimeData.put("quad_work_dist.output", new Double(1000.0));
		oneTimeData.put("zero_mir_dist.output", new Double(100.0));
		oneTimeData.put("adm_crs_scale_std.output", new Double(1.0));
		oneTimeData.put("adm_ref_intensity.output", new Double(1.5));
		oneTimeData.put("adm_meas_intensity.output", new Double(1.0));
		oneTimeData.put("adm_last_fine_raw.output", new Double(0.1));
		oneTimeData.put("adm_last_crs_raw.output", new Double(0.2));
		// Eight air temperature input selectors and inputs, numbered from 1.
		for (int i = 1; i <= 8; i++) {
			oneTimeData.put("air_temp_" + i + ".input_selector", new Short((short) 1));
			oneTimeData.put("temp_input_" + i + ".output", new Double(20.0));
		}

		return;
	}

	/**
	 * The factory background streams keep their own tags and pacing beside the other streams.
	 */
	private DataTag[] factoryMeasureTags;

	/**
	 * Shared by both factory streams, so the last factory start sets the pacing of both.
	 */
	private ContinueTrigger factoryDataTrigger;

	/** Set by the factory stops, cleared by the factory starts; ends a wait in factoryPace. */
	private boolean factoryStopped = false;

	/**
	 * Stores the tags and trigger and clears the shared stop flag; the cfg itself is not kept.
	 */
	public void startFactoryBkndMeasure(MeasureCfg cfg, DataTag[] tags)
			throws TrackerException {
		factoryMeasureTags = tags;
		factoryDataTrigger = cfg.getContinueTrigger();
		factoryStopped = false;
	}

	/**
	 * Reads the tagged values once per interval of an IntervalTrigger (at once for any other
	 * trigger), stamped with the tracker's time.
	 */
	public MeasureData[] readFactoryBkndMeasureData(int numberOfObservations)
			throws TrackerException {
		MeasureData[] datas = new MeasureData[numberOfObservations];
		// Unlike readBkndMeasureData, the tags are read anew for every observation, so pose and
		// state tags can change between them. After a factory stop, factoryPace returns at once
		// and the remaining observations are produced without delay.
		for (int i = 0; i < numberOfObservations; i++) {
			if (factoryDataTrigger instanceof IntervalTrigger)
				factoryPace((int) (1000 * ((IntervalTrigger) factoryDataTrigger)
						.getObservationRate()));
			datas[i] = new MeasureData(System.currentTimeMillis() / 1000.0 + clockOffset,
					readOneTimeData(factoryMeasureTags), null);
		}
		return datas;
	}

	/**
	 * Wakes every wait on this object, not only the one in factoryPace.
	 */
	public synchronized void stopFactoryBkndMeasure() throws TrackerException {
		factoryStopped = true;
		notifyAll();
	}

	/**
	 * Paces the factory streams: waits pDelay ms, less once a factory stop has been called. Other
	 * wake-ups of this object do not shorten the wait.
	 */
	private synchronized void factoryPace(int pDelay) {
		// The deadline is fixed first, so a wake-up or interrupt only waits out what is left:
		// woken after 200 of 500 ms, it waits 300 more. A delay of 0 or less returns at once.
		long end = System.currentTimeMillis() + pDelay;
		for (long left = pDelay; ! factoryStopped && left > 0; left = end - System.currentTimeMillis()) {
			try {
				wait(left);
			} catch (InterruptedException ignore) {
			}
		}
	}

	/**
	 * The factory background point stream keeps its own configuration, so it runs beside the
	 * foreground and background streams without changing theirs.
	 */
	private MeasureCfg factoryCfg;

	/**
	 * Also replaces the trigger that the data stream started by startFactoryBkndMeasure uses, and
	 * clears the shared stop flag.
	 */
	public void startFactoryBkndMeasurePoint(MeasureCfg cfg)
			throws TrackerException {
		factoryDataTrigger = cfg.getContinueTrigger();
		factoryCfg = cfg;
		factoryStopped = false;
	}

	/**
	 * Reports the current pose, without noise, once per interval of an IntervalTrigger, else
	 * after samples/4 ms as readBkndMeasurePointData paces. The status is 0, 1 or 2 as there.
	 */
	public MeasurePointData[] readFactoryBkndMeasurePointData(
			int numberOfObservations) throws TrackerException {
		MeasurePointData[] measurePointDatas = new MeasurePointData[numberOfObservations];
		for (int i = 0; i < numberOfObservations; i++) {
			// With non-interval pacing, 400 samples wait 100 ms. Unlike readBkndMeasurePointData,
			// this read adds no noise and leaves lastDistance unchanged.
			factoryPace((factoryDataTrigger instanceof IntervalTrigger)
					? (int) (1000 * ((IntervalTrigger) factoryDataTrigger).getObservationRate())
					: factoryCfg.getSamplesPerObservation() / 4);
			// With no target, a zero point is reported with DATA_ERROR.
			double[] pose = targetPresent ? measuredPose() : new double[3];
			measurePointDatas[i] = new MeasurePointData(System.currentTimeMillis() / 1000.0
					+ clockOffset, pose[0], pose[1], pose[2],
					!targetPresent ? MeasurePointData.DATA_ERROR : (targetLocationValid ? MeasurePointData.DATA_ACCURATE : MeasurePointData.DATA_INACCURATE), null);
		}
		return measurePointDatas;
	}

	/**
	 * The pose the simulator measures, without noise: azimuth and zenith in radians, in the
	 * backsight form when backsight is set, and the distance in metres as
	 * readBkndMeasurePointData takes it.
	 */
	private double[] measuredPose() {
		// In ADM-only mode a base of 3.0 m gives 3.0; otherwise a commanded 2.0 plus an offset of
		// 0.5 gives 2.5.
		double dist = (measureMode == ADM_ONLY_MODE) ? baseDistance
				: commandedDistance + distanceOffset;
		if (backsight)
			return normalizeSpherical(azimuth, zenith, dist);
		return new double[] {azimuth, zenith, dist};
	}

	/**
	 * Uses the same flag as the data stream, so stopping either factory stream stops the pacing of
	 * both.
	 */
	public void stopFactoryBkndMeasurePoint() throws TrackerException {
		stopFactoryBkndMeasure();
	}

	/**
	 * File transfer aborts have nothing to stop.
	 */
	public void readFileAbort() {
	}

	public void writeFileAbort() {
	}

	public boolean admScanCapable() throws TrackerException {
		return true;
	}

	/**
	 * Five types in a fixed order; the first matches the default targetType.
	 */
	public TargetType[] availableTargetType() throws TrackerException {
		TargetType[] aTargets = new TargetType[5];
		aTargets[0] = new SMRTargetType(0.0381);
		aTargets[1] = new MirrorTargetType();
		aTargets[2] = new SMRTargetType(0.0127);
		aTargets[3] = new SMRTargetType(0.022225);
		aTargets[4] = new SMRTargetType(0);
		return aTargets;
	}

	/**
	 * Fixed values, independent of the weather tags in oneTimeData.
	 */
	public WeatherInformation getWeatherInfo() throws TrackerException {
		return new WeatherInformation(20, 760.0, 0.5);
	}

	public String getSerialNumber() throws TrackerException {
		return new String("Simulator");
	}

	/**
	 * Always true, so neither initialize variant throws its not-ready exception.
	 */
	public boolean readyToInitialize(boolean init)
			throws TrackerException {
		return true;
	}

	/**
	 * Accepts any arguments and leaves connected unchanged; factoryDisconnect does nothing either.
	 */
	public void factoryConnect(String ipAddress, String keyFile,
			String password) throws TrackerException {
		return;
	}

	public void factoryDisconnect() throws TrackerException {
		return;
	}

	/**
	 * genExcFlag false allows the call while disconnected. It returns null before the first
	 * connect or when the app is not running, and the stopped instance otherwise; an unknown name
	 * throws from findApp whenever the registry exists.
	 */
	public TrackerApp stopApplication(String appName, boolean genExcFlag)
			throws TrackerException {
		if (genExcFlag && ! connected)
			throw new NotConnectedException();
		if (null == apps)
			return null;
		TrackerApp invocation = null;
		AppRec rec = findApp(appName);
		if (! rec.isSet())
			return null;
		invocation = rec.app;
		stopApp(rec);
		return invocation;
	}

	/**
	 * Returns the same code for every name, whether running or not.
	 */
	public int applicationExitCode(String appName) throws TrackerException {
		return 4;
	}

	public void releaseLock() throws TrackerException {
		return;
	}

	/**
	 * Rate slewing through these methods is unsupported; the "slew" text command of trackerCommand
	 * moves the pose instead.
	 */
	public void startSlew(double azRate, double zeRate, double distRate)
			throws TrackerException {
		throw new UnsupportedFeatureException("Method is not supported");
	}

	public void startSlew(double azRate, double zeRate) throws TrackerException {
		throw new UnsupportedFeatureException("Method is not supported");
	}

	public void stopSlew() throws TrackerException {
		throw new UnsupportedFeatureException("Method is not supported");
	}

	public boolean isResultReportingCapable() throws TrackerException {
		return false;
	}

	public boolean isAdaptiveFilterCapable() throws TrackerException {
		return false;
	}

	public ApplicationResults applicationResults(String appName)
			throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public boolean is_1_5_WindowedSMRTargetCapable() throws TrackerException {
		return false;
	}

	public boolean is_7_8_WindowedSMRTargetCapable() throws TrackerException {
		return false;
	}

	public MPEResultsData checkADMAgainstIFM(SimplePointPairData rawData)
			throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public MPEResultsData checkAngularAccuracyError(SimplePointPairData rawData)
			throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public boolean isSelfCompensationNoUICapable() throws TrackerException {
		return false;
	}

	/**
	 * Weather source changes are unsupported, and getWeatherInfo keeps returning fixed values.
	 */
	public void changeAirTemperatureToHardware() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void changeAirPressureToHardware() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void changeHumidityToHardware() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void changeAirTemperatureToManual(double degreesCelsius)
			throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void changeAirPressureToManual(double mmHg) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void changeHumidityToManual(double relativeHumidity)
			throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	/**
	 * LED, video and gesture features throw UnsupportedFeatureException or report false.
	 */
	public void changeLedState(int ledID, int ledState) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public VideoData[] readVideoData() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void startVideo(VideoCfg settings) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void stopVideo() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void changeGestureState(boolean isOn) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public boolean gestureRecognitionOn() throws TrackerException {
		return false;
	}

	public boolean wirelessCapable() throws TrackerException {
		return false;
	}

	public boolean videoCapable() throws TrackerException {
		return false;
	}

	public boolean gesturesCapable() throws TrackerException {
		return false;
	}

	public void searchUsingCamera() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public boolean isQuickCompensationNoUICapable() throws TrackerException {
		return false;
	}

	public boolean isAACNoUICapable() throws TrackerException {
		return false;
	}

	public int smartWarmupWaitState() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	/**
	 * The two-argument home is unsupported; home(boolean) performs the move.
	 */
	public boolean home(boolean SOP, boolean relative) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public int applicationPercentComplete(String applicationName)
			throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void resetCameras() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	/**
	 * Combined searches are unsupported; search performs the window search.
	 */
	public void comboSearch(double azInTypicalMove, double zeInTypicalMove,
			double azInSearchBoundaries, double zeInSearchBoundaries,
			double distance, boolean units) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	/**
	 * Distance of the last move or of the last readBkndMeasurePointData. It is the default
	 * distance for the search overloads and "moveto zero", the path start in setSimPosition, and
	 * what relative moves add to; it starts at 0.
	 */
	private double lastDistance;

	public void comboSearchInternal(double azInTypicalMove,
			double zeInTypicalMove, double distance) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");

	}

	public boolean didAACPassSinceInitialization() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public boolean isNoUICompCalCapable() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	/**
	 * Battery, power button and reboot requests all throw UnsupportedFeatureException.
	 */
	public int batteryChargeRemaining(int batteryNumber)
			throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void factoryDisconnect(String keypassword) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public int batteryState(int batteryNumber) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void changePowerButtonState(boolean isOn) throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");

	}

	public boolean powerButtonState() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}

	public void reboot() throws TrackerException {
		throw new UnsupportedFeatureException("Feature not supported");
	}
}
