/*
 * Simulates a tracker behind TrackerInterface, holding pointing angles, distances and lock state
 * in fields. The constructor loads trackers, nests, targets and other settings from a text file,
 * and relocateNestList converts every nest into the current tracker's spherical frame; connect
 * picks a tracker by address and redoes that conversion. move and search snap the pointing onto a
 * nearby nest whose linked target is not blocked, and readBkndMeasurePointData turns that state
 * into noisy point records paced by a timer or by points queued through sendPoints. The inner
 * TrkSimInterfaceImplementer, passed to the SimulatorAPI application, edits the same fields, and
 * delays run through sleepMs so abort can interrupt them.
 */
package smx.tracker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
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
 * Methods marked synchronized, the blocks in sleepMs and modifyApplication, and sendPoints and
 * receivePoints share this object's monitor, which also carries the wait/notifyAll signalling
 * between them; the other methods read and write the fields without it.
 */
public class TrackerVectorSim implements TrackerInterface
{
  private String connectIpAddress;
  private String connectArg1;
  private String connectArg2;
  /**
   * Set by connect only after every other step succeeded and cleared by disconnect only after the
   * application table was released; startApplication and the three privilege queries refuse to run
   * while it is false.
   */
  private boolean connectedFlag = false;
  /**
   * Only changeTrackingState writes this and only trackingOn reads it; no other behaviour depends
   * on it.
   */
  private boolean trackingFlag = false;
  private boolean motorsFlag = false;
  /**
   * targetFlag means a target was found near the pointing and is locked; targetLocationFlag means
   * that lock has a valid position. readBkndMeasurePointData maps the pair to pointStatus 0
   * (both), 1 (lock only) or 2 (no lock).
   */
  private boolean targetFlag = false;
  private boolean targetLocationFlag = false;
  /**
   * Set by move when the zenith falls in [-PI, 0], flipped by toggleSightOrientation, and makes
   * readBkndMeasurePointData report mirrored angles.
   */
  private boolean backsightFlag = false;
  /**
   * Set only by initialize and initializeSmart and never cleared, not even by disconnect; move,
   * search, toggleSightOrientation, measureLevel and changeMotorState throw MotorStateException
   * until it is true.
   */
  private boolean initializedFlag = false;

  /**
   * Replaced only by changeTargetType and reported unchanged by targetType(); no position
   * calculation in this class reads it.
   */
  private TargetType targetType = new SMRTargetType(0.0381);
  /**
   * Stays null until changeDistanceMeasureMode accepts an ADMOnly mode, so distanceMeasureMode()
   * returns null before that call.
   */
  private DistanceMode distanceMode;
  /**
   * filter and continueTrigger are stored by startBkndMeasurePoint after a type check;
   * continueTrigger decides how readBkndMeasurePointData paces its records and whether
   * setSimPosition queues points.
   */
  private Filter filter;
  private ContinueTrigger continueTrigger;

  /**
   * No code in this class assigns privilegeLevel, so it keeps the default 0, equal to
   * PRIVILEGE_STANDARD: standardPrivilege returns true while adminPrivilege and factoryPrivilege
   * return false.
   */
  private int privilegeLevel;
  /**
   * Pointing direction in radians in the current tracker's frame, in the same azimuth/zenith
   * convention as the relocated nest positions it is compared against.
   */
  private double azimuth;
  private double zenith;
  /**
   * How far the simulator application moved the target away from nestDistance;
   * readBkndMeasurePointData adds it to commandedDistance only when distanceModeCode differs from
   * DEFAULT_MEASURE_MODE.
   */
  private double distanceOffset;
  /**
   * Last distance used for a measurement: readBkndMeasurePointData recomputes it at the start of
   * every read, and relative moves and the one-argument search use it as their base.
   */
  private double currentDistance;
  /**
   * Distance requested by move or search, or the nest distance when a target is picked up in
   * distance mode 1.
   */
  private double commandedDistance;
  /**
   * Distance of the nest the beam was last snapped to; in the default mode it is the distance
   * every point reports.
   */
  private double nestDistance;
  /**
   * Equals the only value distanceModeCode ever takes, so readBkndMeasurePointData takes the
   * nestDistance branch.
   */
  private static final int DEFAULT_MEASURE_MODE = 1;

  /**
   * Relative path; FileReader resolves it against the process working directory, and loadData
   * falls back to a default tracker when it cannot be opened.
   */
  private String dataFileName;

  /**
   * Trackers built from TRACKER lines, or a single default entry; connect matches its address
   * argument against these.
   */
  private LinkedList trackerList;
  /**
   * Clones of rawNestList converted by relocateNestList into tracker-frame azimuth, zenith,
   * distance; move, search, findTargetNear and the simulator interface all read positions from
   * this list.
   */
  private LinkedList nestList;
  /**
   * The list last handed to relocateNestList, left unconverted so connect can redo the frame
   * change for the tracker it selects.
   */
  private LinkedList rawNestList;
  /**
   * Each Target's classmate names a nest and each Nest's classmate names a target; findTargetNear
   * follows the first link and setTargetFromNest the second.
   */
  private LinkedList targetList;
  private MaterialTemp materialTemp;
  /**
   * Amplitudes from the NOISE line: index 0 perturbs both angles, 1 the distance and 2 each
   * cartesian axis in readBkndMeasurePointData; index 3 is stored and written out by
   * writeResultFile.
   */
  private Noise noise;
  /**
   * Its position and rotation define the frame relocateNestList converts nests into, and its
   * rotation is what measureLevel reports; it is a new default Trackers before connect and after
   * disconnect.
   */
  private Trackers currentTracker;
  /**
   * An empty target name means no lock; move, search and the simulator interface test the name for
   * that.
   */
  private Target currentTarget;
  /**
   * Index of the last tracker whose address matched in connect.
   */
  private int trackerIndex = 0;
  /**
   * 1 means nest positions in the data are already azimuth, zenith, distance; any other value
   * means x, y, z, which relocateNestList converts. loadData resets out-of-range values to 0, but
   * setSimCoordinate stores whatever it is given.
   */
  private int coordinateSystemType;

  /**
   * Starts at 1 and changeDistanceMeasureMode only ever sets 1; compared with DEFAULT_MEASURE_MODE
   * and the literal 1 to choose which distance is reported.
   */
  private int distanceModeCode = 1;
  /**
   * Copied from the MeasureCfg in startBkndMeasurePoint; with NullContinueTrigger each record
   * sleeps a quarter of this many milliseconds.
   */
  private int samplesPerObservation;

  /**
   * FIFO of spherical points: sendPoints appends under the monitor and receivePoints removes from
   * the head, waiting while it is empty; stopMeasurePoint discards what is left.
   */
  private ArrayList pendingPoints = new ArrayList();

  /**
   * Tag name to value table for readOneTimeData and writeOneTimeData; initOneTimeData fills it and
   * both methods reject any name not already present, so new tags must be seeded there.
   */
  private HashMap oneTimeData = new HashMap();

  /**
   * Azimuth, zenith, distance in the tracker frame. relocateNestList puts every nest whose name
   * starts with TMR_ here regardless of its stored position, and both branches of home(boolean)
   * end up aimed at these angles.
   */
  public static final double[] TMR_LOCATION = {0, 3*Math.PI/4.0, 0.14};

  /**
   * Thread currently sleeping in sleepMs, or null; read and written only under this object's
   * monitor so abort and the stop methods can interrupt it and then wait for it.
   */
  private Thread measureThread = null;
  private TrkSimInterfaceImplementer simInterface;

  /**
   * Null until connect, rebuilt by every connect and set back to null by disconnect; a non-null
   * app in an entry marks that application as running.
   */
  private AppRec[] appRecs;

  /**
   * Ordered so the privilege queries can test with >=: a higher level includes the lower ones.
   */
  private static final int PRIVILEGE_STANDARD = 0;
  private static final int PRIVILEGE_ADMIN = 1;
  private static final int PRIVILEGE_FACTORY = 2;

  /**
   * Reported by sampleRate; 4000 per second is four per millisecond, the same ratio the
   * NullContinueTrigger branch uses when it sleeps samplesPerObservation / 4 ms.
   */
  private static final int SAMPLE_RATE = 4000;

  /**
   * Tags captured by startBkndMeasure; readBkndMeasureData looks them up in oneTimeData and throws
   * NoDataAvailableException while this is still null.
   */
  private DataTag[] bkndTags;

  /**
   * The steps must run in this order: the lists, materialTemp and noise must exist before loadData
   * writes into them, its IOException path appending to trackerList and nestList, and loadData
   * must finish before relocateNestList so coordinateSystemType and the nest list are set.
   * initOneTimeData runs whatever the file held.
   */
  public TrackerVectorSim()
  {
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
    // relocate the NestList to TrackerList
    relocateNestList(nestList);
    initOneTimeData();
  }

  /**
   * Accepts the address only if it matches a loaded tracker, then makes that tracker current,
   * converts the raw nests into its frame, clears the pointing and builds the application table.
   * arg1 and arg2 are only stored. A second connect without disconnect throws
   * AlreadyConnectedException.
   */
  public void connect(String ipAddress, String arg1, String arg2)
    throws TrackerException
  {
    if(connectedFlag)
    { throw new AlreadyConnectedException();
    }
    else
    {
      boolean foundFlag = false;
      // The loop does not stop at the first hit, so if two trackers share an address the later one
      // is chosen.
      for(int i = 0; i < trackerList.size(); i++)
      {
        if(ipAddress.equals(((Trackers)trackerList.get(i)).getIPAddress()))
        {
          foundFlag = true;
          trackerIndex = i;
        }
       }
      if(foundFlag == true)
      {
        connectIpAddress = ipAddress;
        connectArg1 = arg1;
        connectArg2 = arg2;
        currentTracker = (Trackers)trackerList.get(trackerIndex);
        // Redoes the nest conversion from the unconverted list, now that currentTracker holds the
        // selected tracker's position and rotation; passing nestList here would convert already
        // converted positions a second time.
        relocateNestList(rawNestList);
        currentTarget = new Target();
        azimuth = 0.0;
        zenith = 0.0;
        nestDistance = 0.0;
        commandedDistance = 0.0;
        distanceOffset = 0.0;
        // Rebuilding the table drops any application records from an earlier connection;
        // connectedFlag is set last so a failure above leaves the simulator disconnected.
        initAppRecs(); 
        connectedFlag = true;
     }
      else
      {
        throw new ConnectFailedException("ipAddress not found");
      }
    }
  }

  /**
   * Clears the current tracker, target and pointing, then releases the application table. If an
   * application is still running, releaseAppRecs throws InterfaceBusyException after the pointing
   * was already reset, and connectedFlag stays true.
   */
  public void disconnect() throws TrackerException
  {
    if(!connectedFlag)
    { throw new NotConnectedException();
    }
    else
    {
      currentTracker = new Trackers();
      currentTarget = new Target();
      azimuth = 0.0;
      zenith = 0.0;
      nestDistance = 0.0;
      commandedDistance = 0.0;
      distanceOffset = 0.0;
      targetFlag = false;
      targetLocationFlag = false;
      releaseAppRecs();
      connectedFlag = false;
    }
  }

  /**
   * Accepts any command and parameter and does nothing.
   */
  public void trackerCommand(String cmd, int param)
    throws TrackerException
  {}

  public void initialize() throws TrackerException
  {
    initialize( true );
  }

  /**
   * In this class readyToInitialize returns true, so the call proceeds: it waits, then points at
   * zero angles, drops any target lock and turns initialized and motors on.
   * initializeSmart(boolean) runs the same sequence.
   */
  public void initialize(boolean safeConditions) throws TrackerException
  {
    if( readyToInitialize(safeConditions) == false )
    { throw new TrackerException("Tracker is not ready.");
    }
    else
    {
      // Thirty seconds through sleepMs; abort cuts it short, but sleepMs swallows the interrupt,
      // so initialization still completes afterwards.
      sleepMs(30000);
      azimuth = 0.0;
      zenith = 0.0;
      nestDistance = 0.0;
      commandedDistance = 0.0;
      distanceOffset = 0.0;
      targetFlag = false;
      targetLocationFlag = false;
      initializedFlag = true;
      motorsFlag = true;
    }
  }


  public void initializeSmart() throws TrackerException
  {
    initializeSmart( true );
  }

  /**
   * Same checks, delay and resets as initialize(boolean).
   */
  public void initializeSmart( boolean safeConditions ) throws TrackerException
  {
    if( readyToInitialize(safeConditions) == false )
    { throw new TrackerException("Tracker is not ready.");
    }
    else
    {
      sleepMs(30000);
      azimuth = 0.0;
      zenith = 0.0;
      nestDistance = 0.0;
      commandedDistance = 0.0;
      distanceOffset = 0.0;
      targetFlag = false;
      targetLocationFlag = false;
      initializedFlag = true;
      motorsFlag = true;
    }
  }


  /**
   * Aims the beam at absolute angles, or offsets the current ones when relative is true, then
   * turns a zenith in [-PI, 0] into the equivalent backsight pose and looks for a target close to
   * the result. Any earlier lock is dropped first, so the outcome depends only on the new
   * pointing.
   */
  public void move(double azimuthA, double zenithA, double distance, boolean relative)
    throws TrackerException
  {
    if(!initializedFlag || !motorsFlag)
    { throw new MotorStateException("Tracker is not initialized");
    }
    // Two-second delay through sleepMs; abort ends it early and the move still completes.
    sleepMs(2000);
    // P wraps angles into [-PI, PI] through Math.IEEEremainder; M is the half turn used to flip a
    // backsight pose.
    double P = 2*Math.PI; // modular arithmetic value
    double M = Math.PI;
    // In relative mode the distance is added to currentDistance, which holds the value computed by
    // the latest readBkndMeasurePointData rather than the last commanded distance.
    if( relative == true )
    {
      azimuth += azimuthA;
      zenith += zenithA;
      distance = distance + currentDistance;
    }
    else
    {
      azimuth = azimuthA;
      zenith = zenithA;
    }
    // All three distances take the requested value and the offset is cleared, so a following read
    // reports this distance unless a target is found below.
    distanceOffset = 0.0 ;
    commandedDistance = distance;
    nestDistance = distance;
    currentDistance = distance;
    targetFlag = false;
    targetLocationFlag = false;
    currentTarget = new Target();

    // determine the "backsight" flag from the zenith
    if( (zenith >= -M) && (zenith <= 0.0) )
    {
      // Example: azimuth 0.5, zenith -1.0. Azimuth becomes 0.5 + PI = 3.6416, wrapped to -2.6416;
      // zenith becomes 1.0; backsightFlag is true. The same direction is thus described with a
      // positive zenith.
      azimuth = azimuth + M;
      azimuth = Math.IEEEremainder(azimuth, P);
      zenith = -zenith ;
      zenith = Math.IEEEremainder(zenith, P);
      backsightFlag = true;
    }
    else
    { backsightFlag = false;
    }
    // Searches with the flipped angles, so nests are matched in their normal-orientation
    // coordinates.
    currentTarget = findTargetNear(azimuth, zenith);
    if(!currentTarget.getTargetName().equals(""))
    {
      // Snaps azimuth, zenith and nestDistance to the nest holding the found target, which
      // overrides the requested direction.
      setTargetFromNest(distance);
      targetFlag = true;
      targetLocationFlag = true;
    }
    else
    {
      targetFlag = false;
      targetLocationFlag = false;
    }
  }

  /**
   * Snaps the pointing to the nest whose classmate is the current target: azimuth, zenith and
   * nestDistance come from that nest, the offset is cleared, and in mode 1 commandedDistance
   * follows too. Every nest is checked, so if two nests name the same target the last one wins.
   */
  private void setTargetFromNest(double distance)
  {
    for( int i = 0 ; i < nestList.size(); i++ )
    {
      Nest n = (Nest)nestList.get(i);
      if(n.getClassmateName().equals(currentTarget.getTargetName()))
      {
        azimuth = n.getPosition()[0];
        zenith = n.getPosition()[1];
        nestDistance = n.getPosition()[2];
        distanceOffset = 0.0;
        if( distanceModeCode == 1)
        {
            commandedDistance = n.getPosition()[2];
        }
      }
    }

  }

  /**
   * Returns the target linked to a nest whose separation from the beam is within 2.0 / 1000.0, or
   * a new empty Target when none qualifies or the chosen one is blocked. The separation is the
   * plain angular difference times the nest distance, an approximate arc length at that range.
   */
  @SuppressWarnings("unchecked")
  private Target findTargetNear(double azi, double zen)
  {
    double closestDistance = 0.0;
    boolean inactiveTarget = false;
    boolean findFlag = false;
    Target rt = new Target();
    for( int i = 0 ; i < nestList.size(); i++ )
    {
      Nest n = (Nest)nestList.get(i);
      double naz = n.getPosition()[0];
      double nzen = n.getPosition()[1];
      double dist = n.getPosition()[2];
      // Example: nest at azimuth 0.1000, zenith 1.5000, distance 3.0, beam at 0.1002, 1.5005: the
      // angular difference is sqrt(0.0002^2 + 0.0005^2) = 0.000539 rad, times 3.0 gives 0.00162,
      // inside the 0.002 limit.
      double targetRange = Math.sqrt(Math.pow((azi - naz), 2)
        + Math.pow((zen - nzen), 2)) * (dist);
      if(targetRange <= 2.0 / 1000.0)
      {
        // A nest with no classmate never yields a target.
        if(n.getClassmateName().equals(""))
        {
          // a default or background TMR target could be assigned here
          if(findFlag == false)
          {
            findFlag = false;
          }
        }
        else
        {
          // Scans targets whose classmate is this nest's name. The first match overall is taken;
          // later matches replace it only if their nest is nearer in distance, and a match that is
          // not nearer ends the scan of this nest's targets.
          for(int e = 0; e < targetList.size(); e++)
          {
            Target t = (Target)targetList.get(e);
            if(t.getClassmate().equals(n.getNestName()))
            {
              if(inactiveTarget == false)
              {
                rt = t;
                findFlag = true;
                inactiveTarget = true;
                closestDistance = dist;
              }
              else
              {
                if(dist < closestDistance)
                {
                  closestDistance = dist;
                  rt = t;
                }
                else
                { break;
                }
              }
            }
          }
        }
      }
    }
    if(findFlag == true)
    {
      // A blocked choice yields an empty Target, so the caller takes no lock.
      if(rt.getTargetStatus().equals("Blocked"))
      {
        return new Target();
      }
      else
      {
        return rt;
      }
    }
    else
    {
      return new Target();
    }
  }

  /**
   * Converts x, y, z to azimuth, zenith, distance and hands them to the angular move, which sets
   * backsightFlag again from the resulting zenith.
   */
  public void move(double xIn, double yIn, double zIn, boolean backsight, boolean relative)
      throws TrackerException
  {
    double[] posIn = new double[3];
    double[] posOut = cartesianToSpherical( xIn, yIn, zIn );
    if( backsight == true )
    { backsightFlag = backsight;
    }
    move(posOut[0], posOut[1], posOut[2], relative);
  }

  /**
   * Both branches point at the TMR_LOCATION angles. With unFlipped true, zenith -3PI/4 lies in
   * [-PI, 0], so move turns azimuth PI into 2PI, wrapped to about 0, and the zenith into 3PI/4
   * with backsightFlag true; the other branch reaches the same angles with backsightFlag false.
   */
  public void home( boolean unFlipped )
    throws TrackerException
  {
    if( unFlipped == true )
    {
      move(Math.PI, -3*Math.PI/4.0, 0.14, false);
    }
    else
    {
      move(0.0, 3*Math.PI/4.0, 0.14, false);
    }
  }

  /**
   * Flips only backsightFlag after a two-second delay; azimuth and zenith keep their values, so
   * only later readBkndMeasurePointData results change.
   */
  public void toggleSightOrientation()
    throws TrackerException
  {
    if(!initializedFlag || !motorsFlag)
    {
      throw new MotorStateException("Tracker is not initialized");
    }
    else
    {
      sleepMs(2000);
      backsightFlag = !backsightFlag;
    }
  }

  public boolean backsightOrientation() throws TrackerException
  {
    return backsightFlag;
  }

  /**
   * Ignores searchDirection and passes angleInterval on as the second argument of search(double,
   * double).
   */
  public void search(double searchRadius, double angleInterval, int searchDirection)
    throws TrackerException
  {
    search(searchRadius, angleInterval);
  }

  /**
   * Ignores searchDirection and uses currentDistance as the second argument of search(double,
   * double), which that method treats as the range for its window.
   */
  public void search(double searchRadius, int searchDirection)
    throws TrackerException
  {
    search(searchRadius, currentDistance);
  }

  /**
   * Looks for the nearest usable nest inside a square window around the current pointing and snaps
   * to it. A nest is usable when it names a classmate and the last target in targetList linked to
   * it is not blocked. Does nothing when a target is already present; throws NoTargetException,
   * after clearing the lock, when the window holds no usable nest.
   */
  public void search(double searchRadius, double angleInterval)
    throws TrackerException
  {
    if(!initializedFlag || !motorsFlag)
    { throw new MotorStateException("Tracker is not initialized");
    }
    else
    {
      if(targetFlag == true)
      {
        // A present target returns without touching pointing or distances.
        return;
      }
      else
      {
        Nest n2 = new Nest();
        double naz = 0.0;
        double nzen = 0.0;
        double dist = 0.0; // smallest angular separation found so far
        double ndist = 0.0;
        double naz1 = 0.0;
        double bestAz = 0.0;
        double bestZen = 0.0;
        double bestDist = 0.0;
        boolean nestFirstTime = true;
        boolean nestFindFlag = false;
        Target telerr = new Target();
        Target group = new Target();
        // The second argument is used as a range: it sets commandedDistance and nestDistance here
        // and divides searchRadius below.
        commandedDistance = angleInterval;
        distanceOffset = 0.0;
        nestDistance = angleInterval;
        double maxAz = 0.0;
        double minAz = 0.0;
        double maxZen = 0.0;
        double minZen = 0.0;
        // The half-width of the window is atan(searchRadius / angleInterval) in both axes.
        // Example: searchRadius 0.05, angleInterval 2.0 gives atan(0.025) = 0.02499 rad, so nests
        // within that much of the current azimuth and zenith qualify.
        maxAz = azimuth + Math.atan(searchRadius/ angleInterval);
        minAz = azimuth - Math.atan(searchRadius/ angleInterval);
        maxZen = zenith + Math.atan(searchRadius/ angleInterval);
        minZen = zenith - Math.atan(searchRadius/ angleInterval);

        for(int i = 0; i < nestList.size(); i++)
        {
          n2 = new Nest();
          n2 = (Nest)nestList.get(i);
          // Nests with no classmate are skipped, because search can only lock onto a linked
          // target.
          // Nests whose target is missing or blocked are skipped as well.
          telerr = null;
          // If several targets name this nest, telerr ends up as the last one in targetList.
          for(int s = 0; s < targetList.size(); s++)
            if(((Target)targetList.get(s)).getClassmate().equals(n2.getNestName()))
              telerr = (Target)targetList.get(s);
          if( !(n2.getClassmateName().equals("")) && telerr != null && !telerr.getTargetStatus().equals("Blocked") )
          {
            naz = n2.getPosition()[0];
            nzen = n2.getPosition()[1];
            ndist = n2.getPosition()[2];

            if(( naz <= maxAz ) && ( naz >= minAz ) )
            {
              if(( nzen <= maxZen ) && ( nzen >= minZen))
              {
                // Ranks candidates by plain angular distance from the current pointing, not by the
                // range-scaled separation findTargetNear uses.
                naz1 = Math.sqrt(Math.pow((naz - azimuth), 2) + Math.pow((nzen - zenith), 2));
                // The first candidate seeds the best values; later ones replace them only when
                // strictly closer, so a tie keeps the earlier nest.
                if(nestFirstTime == true)
                {
                  naz1 = Math.sqrt(Math.pow((naz - azimuth), 2) + Math.pow((nzen - zenith), 2));
                  dist = naz1;
                  bestAz = naz;
                  bestZen = nzen;
                  bestDist = ndist;
                  group = telerr;
                  nestFirstTime = false;
                }
                else
                {
                  if( naz1 < dist )
                  {
                    dist = naz1;
                    bestAz = naz;
                    bestZen = nzen;
                    bestDist = ndist;
                    group = telerr;
                  }
                }
                nestFindFlag =	true;
              }
            }
          }
        }

        // On success the pointing and target come from the best nest; in distance mode 1 both
        // distances follow the nest too.
        if(nestFindFlag == true)
        {
          azimuth = bestAz;
          zenith = bestZen;
          if( distanceModeCode == 1 )
          {
            nestDistance = bestDist;
            commandedDistance = bestDist;
          }
          currentTarget = group;
          targetFlag = true;
          targetLocationFlag = true;
        }
        else
        {
          targetFlag = false;
          targetLocationFlag = false;
          currentTarget = new Target();
          throw new NoTargetException("Target not found");
        }
      }
    }
  }

  public void search(double searchRadius)
    throws TrackerException
  {
    search(searchRadius, currentDistance);
  }

  /**
   * Requires initialization but not a connection; turning motors off makes move, search,
   * toggleSightOrientation and measureLevel refuse until they are turned on again.
   */
  public void changeMotorState(boolean motorState)
    throws TrackerException
  {
    if( !initializedFlag )
    {
      throw new MotorStateException("Tracker is not initialized");
    }
    else
    {
      motorsFlag = motorState;
    }
  }

  /**
   * No precondition; the flag is only reported back by trackingOn.
   */
  public void changeTrackingState(boolean trackingState)
    throws TrackerException
  {
    trackingFlag = trackingState;
  }

  /**
   * Only ADMOnly is accepted; accepting it also sets targetLocationFlag, independent of
   * targetFlag.
   */
  public void changeDistanceMeasureMode(DistanceMode mode)
    throws TrackerException
  {
    if((mode instanceof ADMOnly))
    {
      distanceModeCode = 1;
      targetLocationFlag = true;
      distanceMode = mode;
    }
    else
    { throw new UnsupportedFeatureException("Mode is not supported");
    }
  }

  /**
   * SMRTargetType and MirrorTargetType instances, including any subclasses through instanceof, are
   * accepted; anything else throws UnsupportedFeatureException.
   */
  public void changeTargetType(TargetType tt)
    throws TrackerException
  {
    if((tt instanceof SMRTargetType) || (tt instanceof MirrorTargetType))
    {
      targetType = tt;
    }
    else
    {
      throw new UnsupportedFeatureException("Mode is not supported");
    }
  }

  public TargetType targetType()
  {
    return targetType;
  }

  public DistanceMode distanceMeasureMode()
  {
    return distanceMode;
  }

  public Alarm[] alarmHistory()
  {
    //Not being implemented, returns a null Alarm[]
    return null;
  }

  public Status[] statusHistory()
  {
    //Not being implemented, returns a null Status[]
    return null;
  }

  public Diagnostic[] diagnosticHistory()
  {
    //Not being implemented, returns a null Diagnostic[]
    return null;
  }

  /**
   * Interrupts a thread sleeping in sleepMs, then waits on this monitor, which wait releases so
   * sleepMs can enter its finally block and notify. Any notifyAll on this object, including those
   * in sendPoints and receivePoints, also ends the wait. With no sleeper it returns at once.
   */
  public synchronized void abort()
  {
    if( null != measureThread )
    { measureThread.interrupt(); // interrupt any sleeping reads...
      try
      { this.wait(); // ... and then wait until they have been interrupted.
      }
      catch(InterruptedException e)
      {}
    }
  }


//  Streaming and Trigger Measurement
  public int sampleRate()
    throws TrackerException
  {
    // A constant; nothing is sampled to produce it.
    return SAMPLE_RATE;
  }

  /**
   * Streaming goes straight to the background variant, so startMeasure and startBkndMeasure share
   * bkndTags.
   */
  public void startMeasure(MeasureCfg mc, DataTag[] dataTags) throws TrackerException
  {
    startBkndMeasure( mc, dataTags );
  }
  public MeasureData[] readMeasureData(int numData)
      throws TrackerException
  {
    return readBkndMeasureData( numData );
  }

  /**
   * Has no effect; streaming holds no running state to stop.
   */
  public synchronized void stopMeasure()
    throws TrackerException
  {
  }

  /**
   * Same as startBkndMeasurePoint, so both share continueTrigger, filter and
   * samplesPerObservation.
   */
  public void startMeasurePoint(MeasureCfg mc) throws TrackerException
  {
    startBkndMeasurePoint( mc );
  }

  /**
   * Delegates to readBkndMeasurePointData, which may block in receivePoints under a
   * DistanceTrigger.
   */
  public MeasurePointData[] readMeasurePointData(int numData)
      throws TrackerException
  {
    MeasurePointData[] measurePointData = new MeasurePointData[numData];
    return readBkndMeasurePointData( numData );
  }

  /**
   * Interrupts any sleeping read, waits for it to leave sleepMs, then drops queued DistanceTrigger
   * points so the next read uses only points sent after this call.
   */
  public synchronized void stopMeasurePoint()
    throws TrackerException
  {
    if( null != measureThread )
    { measureThread.interrupt(); // interrupt any sleeping reads...
      try
      { this.wait(); // ... and then wait until they have been interrupted.
      }
      catch(InterruptedException e)
      {}
    }
    if(pendingPoints.size() != 0)
    { pendingPoints.clear();
    }
  }


//  Backgnd Streaming and Trigger Measurement
  public synchronized void startBkndMeasure(MeasureCfg mc, DataTag[] dataTags)
    throws TrackerException
  {
    // Only records the tags; nothing is read until readBkndMeasureData is called.
    bkndTags = dataTags;
  }

  /**
   * Every record carries the same value array and a timestamp in seconds taken when it is built;
   * the values come from oneTimeData at the moment of the call, before the delay.
   */
  @SuppressWarnings("unchecked")
  public MeasureData[] readBkndMeasureData(int numData)
    throws TrackerException
  {
    MeasureData[] md = new MeasureData[numData];
    // Throws NoDataAvailableException if startBkndMeasure was never called or a tag is unknown.
    Object[] putData  = readOneTimeData(bkndTags);
    sleepMs(2000);
    for(int i = 0; i < numData; i++)
    { md[i] = new MeasureData(((System.currentTimeMillis() ) / 1000.0), putData, null);
    }
    return md;
  }

  public void stopBkndMeasure()
    throws TrackerException
  {
  }

  /**
   * Validates and stores the trigger and filter from the configuration; samplesPerObservation is
   * stored first, so it changes even when a later check throws.
   */
  public synchronized void startBkndMeasurePoint(MeasureCfg mc)
    throws TrackerException
  {
    Object obj3 = mc.getContinueTrigger();
    Object obj4 = mc.getFilter();
    samplesPerObservation = mc.getSamplesPerObservation();
    // Four trigger types are accepted; readBkndMeasurePointData has a timing branch for three of
    // them, and with any other trigger, including ExternalContinueTrigger, the array it returns
    // holds nulls.
    if( ((obj3 instanceof IntervalTrigger ))
     || ((obj3 instanceof DistanceTrigger ))
     || ((obj3 instanceof NullContinueTrigger ))
     || ((obj3 instanceof ExternalContinueTrigger)) )
    { continueTrigger = (ContinueTrigger)obj3;
    }
    else
    { throw new UnsupportedFeatureException("Unknown continue trigger");
    }
    if( ((obj4 instanceof AverageFilter )) 
     || ((obj4 instanceof NullFilter)) 
     || ((obj4 instanceof StdDevFilter)) 
     || ((obj4 instanceof AdaptiveFilter)) )
    { filter = (Filter)obj4;
    }
    else
    { throw new UnsupportedFeatureException("Filter is not supported");
    }
  }

  /**
   * Builds numData records that all report the same pose: the current pointing and distance,
   * perturbed once by random noise when a target is present, or zeros when not. The pace comes
   * from continueTrigger, and DistanceTrigger records take their coordinates from queued points
   * instead.
   */
  @SuppressWarnings("unchecked")
  public MeasurePointData[] readBkndMeasurePointData(int numData)
    throws TrackerException
  {
    int pointStatus = 0;
    double[] currentPos = new double[3];
    Random rand = new Random();
    double randomAzi = 0.0;
    double randomZen = 0.0;
    double randomDist = 0.0;
    double[] outAziZenCoord = new double[3];

    // With the default mode the nest distance is reported directly; otherwise the commanded
    // distance plus whatever offset the simulator application applied.
    if( distanceModeCode == DEFAULT_MEASURE_MODE )
    { currentDistance = nestDistance;
    }
    else
    { currentDistance = commandedDistance + distanceOffset;
    }

    outAziZenCoord[0] = azimuth;
    outAziZenCoord[1] = zenith;
    outAziZenCoord[2] = currentDistance;
    randomAzi = outAziZenCoord[0];
    randomZen = outAziZenCoord[1];
    randomDist = outAziZenCoord[2];
    //addnoise
    if( targetFlag )
    {
      randomAzi = outAziZenCoord[0];
      randomZen = outAziZenCoord[1];
      randomDist = outAziZenCoord[2];
      // Each amplitude is scaled by a uniform value in [-1, 1): with noise[0] = 0.0001 the azimuth
      // moves by at most 0.0001 rad either way. Azimuth and zenith share amplitude index 0.
      randomAzi += noise.getNoise()[0] * ( (rand.nextDouble() * 2.0) - 1.0 );
      randomZen += noise.getNoise()[0] * ( (rand.nextDouble() * 2.0) - 1.0 );
      randomDist += noise.getNoise()[1] * ( (rand.nextDouble() * 2.0) - 1.0 );
      // The pose goes to x, y, z so index 2 can add independent noise on each axis, then back to
      // spherical form.
      outAziZenCoord = sphericalToCartesian(randomAzi, randomZen, randomDist);
      outAziZenCoord[0] += noise.getNoise()[2] * ( (rand.nextDouble() * 2.0) - 1.0 );
      outAziZenCoord[1] += noise.getNoise()[2] * ( (rand.nextDouble() * 2.0) - 1.0 );
      outAziZenCoord[2] += noise.getNoise()[2] * ( (rand.nextDouble() * 2.0) - 1.0 );

      // cartesianToSpherical wraps azimuth into [-PI, PI] and gives zenith in [0, PI].
      outAziZenCoord = cartesianToSpherical( outAziZenCoord[0], outAziZenCoord[1], outAziZenCoord[2] );
      randomAzi = outAziZenCoord[0];
      randomZen = outAziZenCoord[1];
      randomDist = outAziZenCoord[2];
      // special process for a backsight oriented measurement
      if( backsightFlag == true )
      { randomAzi = randomAzi + Math.PI;
        // Example: azimuth 1.0, zenith 1.2 become 1.0 + PI = 4.1416, wrapped to -2.1416, and -1.2;
        // the reported pose is the mirrored backsight form of the same direction.
        randomAzi = Math.IEEEremainder(randomAzi, 2*Math.PI);
        randomZen = -randomZen ;
        randomZen = Math.IEEEremainder(randomZen, 2*Math.PI);
      }
   }
    else
    {
      // No target: all three values are zero, and pointStatus below becomes 2.
      randomAzi = 0.0;
      randomZen = 0.0;
      randomDist = 0.0;
    }

    // Example: after move finds a target both flags are true, giving 0; with no target the status
    // is 2 whatever targetLocationFlag holds.
    if( (targetFlag == true) && (targetLocationFlag == true) )
    {
      pointStatus = 0;
    }
    else if( (targetFlag == true) && (targetLocationFlag == false) )
    {
      pointStatus = 1;
    }
    else
    {
      pointStatus = 2;
    }
    MeasurePointData[] md = new MeasurePointData[numData];
    Object obj5 = null;
    if( continueTrigger instanceof NullContinueTrigger )
    {
      // Integer division: 1000 samples give a 250 ms wait per record, while fewer than 4 samples
      // give no wait.
      for( int i = 0; i < numData; i++)
      {
        // emulate the sampling time with an internal timer
        sleepMs( (samplesPerObservation / 4) );
        md[i] = new MeasurePointData(((System.currentTimeMillis()) / 1000.0), randomAzi,
                  randomZen, randomDist, pointStatus, obj5);
      }
    }
    else if( continueTrigger instanceof IntervalTrigger )
    {
      double observerRateInSec = 0.05;
      // The observation rate is in seconds and cast down to whole milliseconds: 0.05 gives 50 ms,
      // 0.0015 gives 1 ms.
      observerRateInSec = ((IntervalTrigger)continueTrigger).getObservationRate();
      for( int i = 0; i < numData; i++)
      {
        sleepMs( (int)(observerRateInSec*1000) );
        md[i] = new MeasurePointData(((System.currentTimeMillis()) / 1000.0), randomAzi,
                  randomZen, randomDist, pointStatus, obj5);
      }
    }
    else if( continueTrigger instanceof DistanceTrigger )
    {
      for( int i = 0; i < numData; i++)
      {
        double[] myPos = new double[3];
        // Blocks until sendPoints has queued a point, so each record here matches one queued point
        // and carries no noise, only the status computed above.
        myPos = receivePoints();
        md[i] = new MeasurePointData(((System.currentTimeMillis()) / 1000.0), myPos[0],
                  myPos[1], myPos[2], pointStatus, obj5);
      }
    }

    return md;
  }

  /**
   * Interrupts a sleeping read and waits like abort, but unlike stopMeasurePoint leaves queued
   * points in place.
   */
  public synchronized void stopBkndMeasurePoint()
    throws TrackerException
  {
    if( null != measureThread )
    { measureThread.interrupt(); // interrupt any sleeping reads...
      try
      { this.wait(); // ... and then wait until they have been interrupted.
      }
      catch(InterruptedException e)
      {}
    }
  }

  /**
   * Asynchronous messages are not simulated: start and stop do nothing and readAsyncMsg always
   * throws NoDataAvailableException.
   */
  public synchronized void startAsync()
    throws TrackerException
  {}

  public synchronized void stopAsync()
    throws TrackerException
  {}

  public AsyncMsg readAsyncMsg()
      throws TrackerException
  {
    throw new NoDataAvailableException();
  }

  /**
   * Overwrites existing tags only. Tags are processed in order, so if a later tag is unknown the
   * earlier ones in the same call have already been written. Values are stored as given, with no
   * type check.
   */
  public synchronized void writeOneTimeData(DataTag[] tag, Object[] obj) throws TrackerException
  {
    DataTag dataTag = null;
    String tagName = "";
    int numData = 0;
    if( null == tag )
    {
      throw new NoDataAvailableException();
    }
    numData = tag.length;
    for( int i = 0; i < numData ; i++ )
    {
      tagName = tag[i].getName();
      if(!oneTimeData.containsKey(tagName))
      { throw new NoDataAvailableException();
      }
      oneTimeData.put( tagName , obj[i]);
    }
  }

  /**
   * Returns values in tag order; an unknown tag anywhere makes the whole call throw, returning
   * nothing.
   */
  public synchronized Object[] readOneTimeData(DataTag[] tag)
      throws TrackerException
  {
    DataTag dataTag = null;
    String tagName = "";
    int numData = 0;
    if( null == tag )
    { throw new NoDataAvailableException();
    }
    numData = tag.length;
    Object[] obj = new Object[numData];
    for( int i = 0; i < numData ; i++ )
    {
      tagName = tag[i].getName();
      if(!oneTimeData.containsKey(tagName))
      { throw new NoDataAvailableException();
      }
      obj[i] = oneTimeData.get(tagName);
    }
    return obj;

  }

  public boolean connected() throws TrackerException
  { return connectedFlag;
  }

  public boolean targetPresent() throws TrackerException
  { return targetFlag;
  }

  public boolean targetLocationValid() throws TrackerException
  { return targetLocationFlag;
  }

  public boolean motorsOn() throws TrackerException
  { return motorsFlag;
  }

  public boolean initialized() throws TrackerException
  {
    return initialized(true);
  }

  /**
   * safeConditions is ignored; returns the flag set by initialize.
   */
  public boolean initialized(boolean safeConditions) throws TrackerException
  { return initializedFlag;
  }

  public boolean trackingOn() throws TrackerException
  {
    return trackingFlag;
  }

  public boolean admCapable() throws TrackerException
  { return true;
  }

  public boolean admOnlyCapable()
  { return true;
  }

  /**
   * Throws rather than returning false.
   */
  public boolean interferometerCapable() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }

  public boolean levelCapable() throws TrackerException
  { return true;
  }

  /**
   * Requires initialization and motors, waits thirty seconds, then reports the current tracker's
   * rotation as pitch and yaw with roll as 0; the rotation comes from the tracker's data, as set
   * by loadData from its TRACKER line.
   */
  public LevelData measureLevel() throws TrackerException
  {
    if(!initializedFlag || !motorsFlag)
    { throw new MotorStateException("Tracker is not initialized");
    }
    sleepMs(30000);
    double pitch = 0.0;
    double yaw = 0.0;
    pitch = currentTracker.getRotation()[0];
    yaw = currentTracker.getRotation()[1];
    double roll = currentTracker.getRotation()[2];
    // level must be within +/- 2 degrees
    double limit = 0.03490658503988659;
    // Example: pitch 0.03 and yaw -0.01 pass; pitch 0.04 is outside the limit and throws
    // InternalDeviceFailureException.
    if(!((pitch <= limit) && (pitch >= -limit) && (yaw <= limit) && (yaw >= -limit)))
    {
      throw new InternalDeviceFailureException("Level fall out of range");
    }
    else
    { return new LevelData(pitch, yaw, 0.);
    }
  }

  /**
   * Accepts sensor status 0 or exactly 2^6 = 64 and returns the stored temperature; every other
   * status throws InternalDeviceFailureException.
   */
  public MaterialTemperatureData measureMaterialTemperature()
    throws TrackerException
  {
    double temp = 0.0;
    if((0 == materialTemp.getStatus()) || (Math.pow(2,6) == materialTemp.getStatus()))
    {
      temp = materialTemp.getTemperature();
      return new MaterialTemperatureData(temp, 1);
    }
    else
    { throw new InternalDeviceFailureException("Sensor error");
    }
  }

  /**
   * Requires a connection and a known, not yet running application name. The class is loaded by
   * its stored fully qualified name and built through a public constructor; SimulatorAPI gets an
   * extra TrackerSimInterface argument, a new inner implementer that edits this simulator's
   * fields.
   */
  public TrackerApp startApplication(String name, String parms, Tracker tk, JFrame frame)
      throws TrackerException
  {
    if(!connectedFlag)
    { throw new NotConnectedException();
    }
    else
    {
      // Throws ApplicationFailedException for names not in the table.
      AppRec appToStart = findAppRec(name);
      if(appToStart.isSet())
      { throw new ApplicationFailedException("Application already running");
      }
      else
      {
        try
        {
          TrackerApp tkApp;
          if( appToStart.appName.equals("SimulatorAPI") )
          { 
        	  tkApp = ((TrackerApp)(Class.forName(appToStart.fullyQualifiedName).getConstructor(new Class[] {
                  String.class,
                  Tracker.class,
                  JFrame.class,
                  TrackerSimInterface.class}).
                newInstance(new Object[]{parms, tk, frame, new TrkSimInterfaceImplementer()})));
        	 }
           else
           { tkApp = ((TrackerApp)(Class.forName(appToStart.fullyQualifiedName).getConstructor(new Class[] {
                  String.class,
                  Tracker.class,
                  JFrame.class}).
                newInstance(new Object[]{parms, tk, frame})));
           }
           // The slot is marked running only after construction succeeded, so a failed start
           // leaves the name free.
           appToStart.set(tkApp);
           return tkApp;
          }
        catch(ClassNotFoundException e)
        {
          // Each reflection failure becomes ApplicationFailedException with its own message; the
          // caught exception is not attached.
          throw new ApplicationFailedException("Class not found");
        }
        catch(IllegalAccessException e)
        {
          throw new ApplicationFailedException("Illegal access");
        }
        catch(InstantiationException e)
        {
          throw new ApplicationFailedException("Instantiation failed");
        }
        catch(NoSuchMethodException e)
        {
          throw new ApplicationFailedException("Could not get constructor");
        }
        catch(InvocationTargetException e)
        {
          throw new ApplicationFailedException("Could not inovoke application");
        }
      }
    }
  }


  /**
   * Forwards the parameter text only when the application is running; a known but idle name is
   * ignored without error.
   */
  public void modifyApplication(String name, String paramData) throws TrackerException
  {
    AppRec rec;

    synchronized(this)
    {
      rec = findAppRec(name); // throws if unrecognized

      if(rec.isSet())
      { rec.app.modifyParameters(paramData);
      }
    }
  }

  /**
   * Requires a connection, unlike the two-argument form called with false.
   */
  public TrackerApp stopApplication(String name) throws TrackerException
  {
    return stopApplication(name, true);
  }

  //----------------------------------------------------------------------------------------------
  // App Recs helpers.
  //----------------------------------------------------------------------------------------------
  private class AppRec
  {
    /**
     * Record for one launchable application: its table name, its class name for reflection, and
     * the running instance or null.
     */
    String appName;
    String fullyQualifiedName;
    TrackerApp app;
    AppRec(String appName,String fullyQualifiedName)
    {
      this.appName = appName;
      this.fullyQualifiedName = fullyQualifiedName;
      this.app = null;
    }
    void set(TrackerApp myApp)
    { app = myApp;
    }
    void clear()
    { app = null;
    }
    boolean isSet()
    {
      if(null != app)
      { return true;
      }
      return false;
    }
  }

  /**
   * Linear search by exact name; appRecs must be non-null, which holds only between connect and
   * disconnect.
   */
  private AppRec findAppRec(String appName) throws TrackerException
  {
    int i = 0;
    while( (i < appRecs.length) && (!appName.equals(appRecs[i].appName)) ) i++;
    if(appRecs.length == i)
    { throw new ApplicationFailedException("Unknown application name");
    }
    return appRecs[i];
  }

  /**
   * Calls the application's stop method, then frees the slot for another start.
   */
  private void stopAppRec(AppRec rec)
  {
    rec.app.stop();
    rec.clear();
  }

  /**
   * Nine fixed entries; their order is the order availableApplications and startedApplications
   * report.
   */
  private void initAppRecs() throws TrackerException
  {
    appRecs = new AppRec[9];
    appRecs[0] = new AppRec("SimulatorAPI", "smx.tracker.AppsKeystoneSim.SimulatorAPI.SimulatorAPI");
    appRecs[1] = new AppRec("TrackerPad", "smx.tracker.apps4xxx.trackerpad.TrackerPad");
    appRecs[2] = new AppRec("CompIT", "smx.tracker.appskeystone.compit.CompIT");
    appRecs[3] = new AppRec("HealthChecks4xxx", "smx.tracker.apps4xxx.healthchecks.HealthChecks");
    appRecs[4] = new AppRec("MeasurePad", "smx.tracker.apps4xxx.measurepad.MeasurePad");
    appRecs[5] = new AppRec("Diagnostics4xxx", "smx.tracker.apps4xxx.diagnostics.Diagnostics");
    appRecs[6] = new AppRec("Closure", "smx.tracker.appskeystone.closure.Closure");
    appRecs[7] = new AppRec("HealthChecksKeystone", "smx.tracker.appskeystone.healthchecks.HealthChecks");
    appRecs[8] = new AppRec("DiagnosticsKeystone", "smx.tracker.appskeystone.diagnostics.Diagnostics");

  }

  /**
   * Refuses while any application is running, leaving the table intact; otherwise drops it.
   */
  private void releaseAppRecs() throws TrackerException
  {
    if(null == appRecs)
    { return;
    }
    for(int i = 0; i < appRecs.length; i++)
    {
      if(appRecs[i].isSet())
      { throw new InterfaceBusyException("App. running");
      }
    }
    appRecs = null;
  }

  /**
   * Lists all names in table order; needs an active connection because appRecs is null otherwise.
   */
  public String[] availableApplications() throws TrackerException
  {
    String[] appNames = new String[appRecs.length];
    for(int i = 0; i < appRecs.length; i++)
    { appNames[i] = appRecs[i].appName;
    }
    return appNames;
  }

  public boolean isResultReportingCapable() throws TrackerException
  { return false;
  }

  public boolean isAACNoUICapable() throws TrackerException
  { return false;
  }


  public boolean isQuickCompensationNoUICapable() throws TrackerException
  { return false;
  }

  public boolean isSelfCompensationNoUICapable() throws TrackerException
  { return false;
  }

  public boolean isNoUICompCalCapable() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }

  /**
   * All three privilege queries require a connection and compare privilegeLevel with their
   * threshold.
   */
  public boolean standardPrivilege() throws TrackerException
  {
    if( connectedFlag == false )
    { throw new NotConnectedException();
    }
    return( privilegeLevel >= PRIVILEGE_STANDARD );
  }

  public boolean adminPrivilege() throws TrackerException
  {
    if( connectedFlag == false )
    { throw new NotConnectedException();
    }
    return( privilegeLevel >= PRIVILEGE_ADMIN );
  }

  public boolean factoryPrivilege() throws TrackerException
  {
    if( connectedFlag == false )
    { throw new NotConnectedException();
    }
    return( privilegeLevel >= PRIVILEGE_FACTORY );
  }

  /**
   * Two passes: the first counts running applications to size the array, the second fills it in
   * table order. Returns null, not an empty array, when disconnected or nothing is running.
   */
  public String[] startedApplications() throws TrackerException
  {
    if(null == appRecs)
    { return null;
    }
    {
      int i, n = 0;
      for(i = 0; i < appRecs.length; i++)
      { if(appRecs[i].isSet())
        { n++;
        }
      }
      if(0 == n)
      { return null;
      }
      String[] appNames = new String[n];
      int j = 0;
      for(i = 0; i < appRecs.length; i++)
      { if(appRecs[i].isSet())
        { appNames[j] = appRecs[i].appName;
          j++;
        }
      }
      return appNames;
    }
  }


  /**
   * File transfer is not simulated; writeFile and readFile return without effect.
   */
  public synchronized void writeFile(String filePath, String fileName)
      throws TrackerException
  {
  }

  public synchronized void readFile(String filePath, String fileName)
      throws TrackerException
 {
 }

  public void changeAlarmCfg(int alarmIndex, AlarmType alarm)
    throws TrackerException
  {
  }

  /**
   * No alarm configuration is stored; changeAlarmCfg discards its input and this returns null.
   */
  public AlarmType alarmCfg(int index)
    throws TrackerException
  {
    return null;
  }

  /**
   * Reports externalTempSensorCount, 4, which also bounds externalTempType.
   */
  public int numExternalTempSensors()
      throws TrackerException
  { return externalTempSensorCount;
  }

  public ExtTempType externalTempType(int inputNum)
      throws TrackerException
  {
    // Valid sensor numbers run from 1 to 4 inclusive; 0 and 5 throw.
    if((inputNum < 1) || (inputNum > externalTempSensorCount))
    { throw new UnsupportedFeatureException("Unknown sensor number");
    }
    else
    {
      return new MaterialExtTemp();
    }
  }

  public void changeExternalTempType(int inputNum, ExtTempType type)
    throws TrackerException
  {
    throw new UnsupportedFeatureException();
  }

  public double measureExternalTempSensor(int inputNum)
    throws TrackerException
  {
    throw new UnsupportedFeatureException("Not implemented");
  }

  public boolean externalTempTypeChangeable()
    throws TrackerException
  { return false;
  }

  /**
   * Sleeps while registered as the interruptible thread. An interrupt ends the sleep early without
   * error, so the caller carries on as if the full delay passed; any other exception, such as the
   * IllegalArgumentException Thread.sleep raises for a negative time, becomes AbortedException.
   * The finally block always unregisters and notifies waiters in abort and the stop methods.
   */
  private void sleepMs(int time) throws TrackerException
  {
    try
    { synchronized(this)
      { measureThread = Thread.currentThread(); // from now on this thread may be interrupted by abort()
      }
      Thread.sleep(time);
    }
    catch(InterruptedException e)
    {}
    catch(Exception e)
    { throw new AbortedException();
    }
    finally
    { synchronized(this)
      { measureThread = null; // as soon as we unwind from here, we are no longer interruptable by abort()
        this.notifyAll(); // tell abort() that we are done.
      }
    }
  }

  /**
   * Declared after its users, but field initializers run before the constructor body, so the value
   * is set by the time any method reads it.
   */
  private int externalTempSensorCount = 4;


  /**
   * Queues intermediate spherical points from point1 toward point2 for DistanceTrigger reads and
   * wakes any reader waiting in receivePoints. Both inputs are azimuth, zenith, distance.
   */
  public synchronized void sendPoints( double[] point1, double[] point2, double interval )
  {
    double[] x0 = new double[3];
    double[] xF = new double[3];
    double[] interPointPos = new double[3];
    x0[0] = point1[2] * Math.sin(point1[1]) * Math.cos(point1[0]);
    x0[1] = point1[2] * Math.sin(point1[1]) * Math.sin(point1[0]);
    x0[2] = point1[2] * Math.cos(point1[1]);
    xF[0] = point2[2] * Math.sin(point2[1]) * Math.cos(point2[0]);
    xF[1] = point2[2] * Math.sin(point2[1]) * Math.sin(point2[0]);
    xF[2] = point2[2] * Math.cos(point2[1]);

    // The straight-line length between the two cartesian endpoints decides how many points are
    // queued.
    double LINE_OF_SIGHT_DISPLACEMENT = Math.sqrt(Math.pow((x0[0]- xF[0]),2) +
                                                  Math.pow((x0[1]- xF[1]),2) +
                                                  Math.pow((x0[2]- xF[2]),2) );

    // floor(length / interval) points, for i from 0 upward: length 1.0 and interval 0.25 give 4
    // points at steps 0, 0.25, 0.5 and 0.75, so the start is included and the end is not. A length
    // shorter than interval queues nothing.
    int numPoints = (int)( Math.floor( LINE_OF_SIGHT_DISPLACEMENT / interval ) );
    for(int i = 0; i < numPoints; i++ )
    {
      double[] interPoints = new double[3];
      for( int j = 0 ; j < 3; j++ )
      {
        // Each axis moves by interval * i on its own, upward when its end coordinate is greater
        // and downward otherwise.
        if( xF[j] - x0[j] > 0.0 )
        { interPointPos[j] = x0[j] + interval*i;
        }
        else
        { interPointPos[j] = x0[j] - interval*i;
        }
      }
      // Converted back to spherical form because readBkndMeasurePointData reports azimuth, zenith,
      // distance.
      interPoints = cartesianToSpherical(interPointPos[0],interPointPos[1],interPointPos[2]);

      pendingPoints.add( interPoints );
    }
    this.notifyAll();
  }

  /**
   * Blocks until a point is queued, then returns the oldest one. Interrupts are swallowed and the
   * wait resumes, so only a sendPoints call ends it.
   */
  @SuppressWarnings("unchecked")
  public synchronized double[] receivePoints()
  {
    double[] pos = new double[3];
    // A loop rather than a single wait, because notifyAll from sleepMs or another receivePoints
    // call can wake this thread with the queue still empty.
    while(pendingPoints.size() == 0)
    {
      try
      { this.wait();
      }
      catch (InterruptedException e)
      {}
    }
    this.notifyAll();
    pos = (double[])pendingPoints.remove(0);
    return pos;
  }

  /**
   * Rebuilds nestList from clones of the input converted into the current tracker's spherical
   * frame, and remembers the input as rawNestList so the conversion can be redone for another
   * tracker.
   */
  public void relocateNestList( LinkedList inputNestList )
  {
    rawNestList = inputNestList;
    nestList = new LinkedList();
    double[] outAziZenCoord = new double[3];
    double[] inAziZenCoord = new double[3];
    Nest n2 = new Nest();
    Nest n1 = new Nest();
    for( int i = 0; i < inputNestList.size(); i++ )
    {
      double[] point_one = new double[3];
      double[] point_two = new double[3];
      n1 = (Nest)inputNestList.get(i);
      n2 = (Nest)n1.clone();
      // TMR_ nests ignore their stored position and take TMR_LOCATION, which is already in the
      // tracker frame, so they skip both conversions below.
      if( n1.getNestName().startsWith("TMR_"))
      {
        inAziZenCoord = TMR_LOCATION;
      }
      else
      {
        point_one =  n2.getPosition();
        inAziZenCoord = point_one;
      }
      // Mode 1 data is used as azimuth, zenith, distance; otherwise the stored x, y, z are
      // converted.
      if( coordinateSystemType == 1 )
      {
        outAziZenCoord = inAziZenCoord;
      }
      else
      {
        if (n1.getNestName().startsWith("TMR_"))
        {
          outAziZenCoord =  inAziZenCoord;
        }
        else
        {
          outAziZenCoord = cartesianToSpherical(inAziZenCoord[0], inAziZenCoord[1], inAziZenCoord[2]);
        }
      }
      // The frame change uses currentTracker as it is at this moment. The constructor calls this
      // with a default Trackers, and connect calls it again with the tracker it chose.
      if(!n1.getNestName().startsWith("TMR_"))
      {
        outAziZenCoord = toTrackerFrame(outAziZenCoord, currentTracker.getPosition(), currentTracker.getRotation());
      }
      // The converted pose is stored on the clone, which is what nestList holds.
      n2.setAbsPosition(outAziZenCoord);
      // Inserted at the same index as its source, so nestList keeps the input order.
      nestList.add(i, n2);
    }
  }

  /**
   * Maps a pose to its backsight form: azimuth plus PI wrapped to [-PI, PI], zenith negated.
   * Example: 0.5, 1.0, 2.0 gives -2.6416, -1.0, 2.0.
   */
  private double[] normalizeAngles(double azi, double zen, double dist)
  {
    double[] position = new double[3];
    double P = 2*Math.PI; // modular arithmetic value
    double M = Math.PI;
    position[0] = azi+ M;
    position[0] = Math.IEEEremainder(position[0], P);
    position[1] = -zen;
    position[1] = Math.IEEEremainder(position[1], P);
    position[2] = dist;
    return position;
  }

  /**
   * Azimuth is measured in the x-y plane from +x and zenith from +z. Example: azimuth 0, zenith
   * PI/2, distance 2 gives (2, 0, about 1.2e-16).
   */
  private double[] sphericalToCartesian(double azi, double zen, double dist)
  {
    double[] position = new double[3];
    position[0] = dist * Math.sin(zen) * Math.cos(azi);
    position[1] = dist * Math.sin(zen) * Math.sin(azi);
    position[2] = dist * Math.cos(zen);
    return position;
  }

  /**
   * Inverse of sphericalToCartesian, with azimuth wrapped into [-PI, PI] and zenith from acos in
   * [0, PI]. Returns null for the origin, where no direction exists.
   */
  private double[] cartesianToSpherical(double x, double y, double z)
  {
    double[] inAZD = new double[3];
    if(x != 0)
    {
      inAZD[0] = Math.atan(y/x);
      // atan only covers (-PI/2, PI/2), so quadrants are fixed by adding PI here and again below
      // for negative y. Example (1, -1, 0): atan(-1) = -PI/4, plus PI twice is 7PI/4, wrapped back
      // to -PI/4. Example (-1, -1, 0): PI/4 plus PI once is 5PI/4, wrapped to -3PI/4.
      if( ((x < 0) && (y >= 0)) || ((x > 0) && (y < 0)))
      {
        inAZD[0] = inAZD[0] + Math.PI;
      }
    }
    else
    {
      // On the z axis the azimuth is set to 0; on the y axis it starts at PI/2, and a negative y
      // turns it into 3PI/2, wrapped to -PI/2.
      if(y == 0)
      {
        if(z == 0)
        { return null; // point at origin hence returns null
        }
        else
        { inAZD[0] = 0;
        }
      }
      else
      { inAZD[0] = Math.PI/2.0;
      }
    }
    if( y < 0 )
    {inAZD[0] = inAZD[0] + Math.PI;
    }
    // Distance is the Euclidean norm; the zenith is computed from it, so it must come first.
    inAZD[2] = Math.sqrt((Math.pow(x,2)) + (Math.pow(y,2))  + (Math.pow(z,2)));
    inAZD[1] = Math.acos(z/inAZD[2]);
    inAZD[0] = Math.IEEEremainder(inAZD[0], 2 * Math.PI);
    inAZD[1] = Math.IEEEremainder(inAZD[1], 2 * Math.PI);
    return inAZD;
  }

  /**
   * Maps a tracker-frame point back out: rotates about z, y and then x using the transposes of
   * toTrackerFrame's matrices, then adds the offsets, reversing toTrackerFrame step by step.
   * Returns azimuth, zenith, distance, or null when the result is the origin.
   */
  public double[] coordTransfer( double[] inAZD, double[] offsets, double[] eulerAngles )
  {
    double[][] ax = new double[3][3];
    double[][] ay = new double[3][3];
    double[][] az = new double[3][3];
    double[] vectorIn = new double[3];
    double[] newPoint = new double[3];
    double[] outAZD = new double[3];

    vectorIn[0] = inAZD[2] * Math.sin(inAZD[1]) * Math.cos(inAZD[0]);
    vectorIn[1] = inAZD[2] * Math.sin(inAZD[1]) * Math.sin(inAZD[0]);
    vectorIn[2] = inAZD[2] * Math.cos(inAZD[1]);
    // Identity diagonals first; the cosines and sines set below overwrite the entries each axis
    // rotates.
    for(int i = 0; i < 3; i++ )
    {
      newPoint[i] = vectorIn[i] ;
      for (int j = 0; j < 3; j++)
      {
        if( i == j )
        {
          ax[i][j] = 1.0;
          ay[i][j] = 1.0;
          az[i][j] = 1.0;
        }
      }
    }

    ax[1][1] = Math.cos(eulerAngles[0]);
    ax[2][2] = Math.cos(eulerAngles[0]);
    ax[1][2] = -Math.sin(eulerAngles[0]);
    ax[2][1] = Math.sin(eulerAngles[0]);

    ay[0][0] = Math.cos(eulerAngles[1]);
    ay[0][2] = Math.sin(eulerAngles[1]);
    ay[2][0] = -Math.sin(eulerAngles[1]);
    ay[2][2] = Math.cos(eulerAngles[1]);

    az[0][0] = Math.cos(eulerAngles[2]);
    az[0][1] = Math.sin(eulerAngles[2]);
    az[1][0] = -Math.sin(eulerAngles[2]);
    az[1][1] = Math.cos(eulerAngles[2]);

    newPoint = multiply(az, newPoint);
    newPoint = multiply(ay, newPoint);
    newPoint = multiply(ax, newPoint);
    // Offsets are added after rotating, the mirror of toTrackerFrame's subtract-then-rotate order.
    for ( int index = 0; index < 3; index++ )
    {
      newPoint[index] = newPoint[index] + offsets[index];
    }
    outAZD = cartesianToSpherical(newPoint[0],newPoint[1],newPoint[2]);
    return outAZD;
  }

  /**
   * Expresses a spherical point relative to a tracker placed at offsets with the given rotation:
   * converts to x, y, z, subtracts the tracker position, then applies the rotations built from
   * eulerAngles[0], [1] and [2] about x, y and z in that order. coordTransfer undoes it.
   */
  private double[] toTrackerFrame(double[] inAZD, double[] offsets, double[] eulerAngles)
  {
    double[][] ax = new double[3][3];
    double[][] ay = new double[3][3];
    double[][] az = new double[3][3];
    double[] vectorIn = new double[3];
    double[] newPoint = new double[3];
    double[] outAZD = new double[3];

    vectorIn[0] = inAZD[2] * Math.sin(inAZD[1]) * Math.cos(inAZD[0]);
    vectorIn[1] = inAZD[2] * Math.sin(inAZD[1]) * Math.sin(inAZD[0]);
    vectorIn[2] = inAZD[2] * Math.cos(inAZD[1]);
    for(int i = 0; i < 3; i++ )
    {
      // Translate before rotating: the offsets are the tracker's position in the same frame the
      // nests were given in.
      newPoint[i] = vectorIn[i] - offsets[i];
      for (int j = 0; j < 3; j++)
      {
        if( i == j )
        {
          ax[i][j] = 1.0;
          ay[i][j] = 1.0;
          az[i][j] = 1.0;
        }
      }
    }
    ax[1][1] = Math.cos(eulerAngles[0]);
    ax[2][2] = Math.cos(eulerAngles[0]);
    ax[1][2] = Math.sin(eulerAngles[0]);
    ax[2][1] = -Math.sin(eulerAngles[0]);

    ay[0][0] = Math.cos(eulerAngles[1]);
    ay[0][2] = -Math.sin(eulerAngles[1]);
    ay[2][2] = Math.cos(eulerAngles[1]);
    ay[2][0] = Math.sin(eulerAngles[1]);

    az[0][0] = Math.cos(eulerAngles[2]);
    az[0][1] = -Math.sin(eulerAngles[2]);
    az[1][0] = Math.sin(eulerAngles[2]);
    az[1][1] = Math.cos(eulerAngles[2]);

    // The order x, y, z is the reverse of coordTransfer's z, y, x; changing one without the other
    // breaks the round trip between them.
    newPoint =  multiply(ax, newPoint);
    newPoint =  multiply(ay, newPoint);
    newPoint =  multiply(az, newPoint);
    outAZD = cartesianToSpherical(newPoint[0],newPoint[1],newPoint[2]);
    return outAZD;
  }

  /**
   * Plain 3x3 matrix times vector; c starts at zero from array initialization, so the sums need no
   * reset.
   */
  private double[] multiply(double[][] a, double[] b)
  {
    double[] c = new double[3];
    for(int i = 0; i < 3; i++)
    {
      for(int j = 0; j < 3; j++)
      { c[i] += a[i][j]*b[j];
      }
    }
    return c;
  }

  /**
   * Reads the data file line by line: a semicolon starts a comment, the first quoted string is the
   * name, the second the classmate, and the remaining whitespace-separated tokens start with a
   * keyword. The three lists replace the fields only after the whole file parsed; a missing token
   * throws NoSuchElementException, caught below, so the lists keep their earlier contents. Every
   * tracker then gets a TMR_ nest.
   */
  @SuppressWarnings("unchecked")
  public void loadData(String fileName)
  {
    LinkedList trackerListA = new LinkedList();
    LinkedList nestListA = new LinkedList();
    LinkedList targetListA = new LinkedList();
    BufferedReader buffer = null;
    try
    {
      String line = "", command = "", name = "", classmate = "";
      buffer = new BufferedReader( new FileReader(fileName) );
      while( (line = buffer.readLine()) != null  )
      {
        int inx, inx1, inx2, inx3;
        String lineout;
        // Example: NEST "N1" 1.0 2.0 3.0 "T1" ; spare becomes name N1, classmate T1 and tokens
        // NEST 1.0 2.0 3.0.
        if( (inx = line.indexOf(';')) != -1 )
        { lineout = line.substring(0, inx);
        }
        else
        { lineout = line;
        }
        // Blank and comment-only lines are skipped, so nextToken below always finds the keyword.
        if( lineout.trim().equals("") )
        {
          continue;
        }
        name = "";
        if( ((inx1 = lineout.indexOf('"', 0)) != -1) && ((inx2 = lineout.indexOf('"', inx1 + 1)) != -1) )
        {
          name = lineout.substring(inx1 + 1, inx2);
          lineout = lineout.substring(0, inx1) + lineout.substring(inx2 + 1);
        }
        classmate = "";
        // The second quoted string is searched after the first was cut out; with only one quoted
        // string the classmate stays empty.
        if( ((inx1 = lineout.indexOf('"', 0)) != -1)
          && ((inx2 = lineout.indexOf('"', inx1 + 1)) != -1) )
        {
          classmate = lineout.substring(inx1 + 1, inx2);
          lineout = lineout.substring(0, inx1) + lineout.substring(inx2 + 1);
        }
        StringTokenizer st = new StringTokenizer(lineout," \t\n\r");
        command = st.nextToken();
        // TRACKER: address, three position values, three orientation values. Lines whose keyword
        // matches none of these branches are ignored.
        if(command.equals("TRACKER") == true)
        {
          Trackers tk = new Trackers();
          tk.setName(name);
          tk.setIPAddress(st.nextToken());
          if( classmate != null ) tk.setClassmate(classmate);
          double[] pos = new double[3];
          double orient[] = new double[3];
          for(int index1 = 0; index1 < 3; index1++)
          {
            // new Double(String) throws NumberFormatException for a malformed number; neither
            // catch below handles it, so it leaves loadData and, during construction, the
            // constructor.
            pos[index1] = (new Double(st.nextToken())).doubleValue();
          }
          for(int index2 = 0; index2 < 3; index2++)
          {
            orient[index2] = (new Double(st.nextToken())).doubleValue();
          }
          tk.setAbsPosition(pos, orient);
          trackerListA.add(tk);
        }
        else if(command.equals("NEST") == true)
        {
          Nest n = new Nest();
          n.setNestName( name );
          if( classmate != null ) n.setClassmateName( classmate );
          double[] pos = new double[3];
          for(int index3 = 0; index3 < 3; index3++)
          {
            pos[index3] = (new Double(st.nextToken())).doubleValue();
          }
          n.setAbsPosition(pos);
          nestListA.add(n);
        }
        else if(command.equals("TARGET") == true)
        {
          Target t = new Target();
          t.setTargetName(name);
          t.setClassmate(classmate);
          // Only the exact token YES marks the target blocked; any other token leaves it
          // unblocked, and a missing token ends the load.
          if( st.nextToken().equals("YES") )
          { t.setTargetStatus("Blocked");
          }
          else
          { t.setTargetStatus("");
          }
          targetListA.add(t);
        }
        else if (command.equals("MATERIAL_TEMP") == true)
        {
          materialTemp.setTemperature((new Double(st.nextToken())).doubleValue());
          // The status is kept as an integer and later tested by measureMaterialTemperature.
          materialTemp.setStatus((new Integer(st.nextToken())).intValue());
        }
        else if (command.equals("NOISE") == true)
        {
          double[] noi = new double[4];
          // Reads groups of four until no tokens remain, keeping only the last group; a count that
          // is not a multiple of four ends the load with NoSuchElementException.
          while(st.countTokens() != 0)
          {
            for(int index = 0; index < 4; index++)
            {
              noi[index] = (new Double(st.nextToken())).doubleValue();
            }
          }
          noise.setNoise(noi);
        }
        else if(command.equals("COORDINATE_SYSTEM_TYPE") == true)
        {
          if(st.countTokens() != 0)
          {
            coordinateSystemType = (new Integer(st.nextToken())).intValue();
            // Values other than 0 and 1 fall back to 0; a line without a value leaves the previous
            // setting.
            if(((coordinateSystemType < 0)||(coordinateSystemType > 1)))
            { coordinateSystemType = 0;
            }
            else
            { continue;
            }
          }
        }
      }
    buffer.close();

    // Reached only when the whole file parsed, so a partial file never replaces the lists.
    this.trackerList = trackerListA;
    this.nestList = nestListA;
    this.targetList = targetListA;

    // With no TRACKER lines a default tracker and its TMR_ nest are added here; the loop below
    // then adds another TMR_ nest for the same tracker.
    if(trackerList.size() == 0)
    {
      Trackers tk = new Trackers();
      tk.setIPAddress("128.128.128.100");
      tk.setName("DefaultTracker");
      trackerList.add(tk);
      Nest n = new Nest();
      n.setNestName("TMR_" + "DefaultTracker");
      double[] nestForm = TMR_LOCATION;
      // TMR_LOCATION is spherical, so in cartesian mode it is converted to match the other nests;
      // relocateNestList replaces it with TMR_LOCATION anyway for TMR_ names.
      if( coordinateSystemType == 0 )
      {
          nestForm = sphericalToCartesian(nestForm[0], nestForm[1], nestForm[2]);
      }
      n.setAbsPosition(nestForm);
      nestList.add(n);
    }
    // always add the TMR nest, and its target, for each tracker
    for (int index4 = 0; index4 < trackerList.size(); index4++)
    {
      Trackers tk = (Trackers)trackerList.get(index4);
      Nest n = new Nest();
      // The tracker's classmate, if any, becomes both this nest's classmate and a new target
      // linked back to the nest, which lets findTargetNear find it.
      if(!tk.getClassmate().equals(""))
      { n.setClassmateName(tk.getClassmate());
      }
      n.setNestName("TMR_" + tk.getName());
      double[] nestForm = TMR_LOCATION;
      if( coordinateSystemType == 0 )
      {
          nestForm = sphericalToCartesian(nestForm[0], nestForm[1], nestForm[2]);
      }
      n.setAbsPosition(nestForm);
      nestList.add(n);
      Target t = new Target();
        if(!tk.getClassmate().equals(""))
        {
          t.setTargetName(tk.getClassmate());
          t.setClassmate("TMR_" + tk.getName());
          targetList.add(t);
        }
      }
    }
    catch(IOException e)
    {
      // When the file cannot be opened or read, the default tracker and nest go into the lists the
      // fields already hold; the TMR_ nest is stored in x, y, z form whatever coordinateSystemType
      // holds.
      Trackers tk = new Trackers();
      tk.setIPAddress("128.128.128.100");
      tk.setName("DefaultTracker");
      trackerList.add(tk);
      Nest n = new Nest();
      n.setNestName("TMR_" + "DefaultTracker");
      double[] nestForm = TMR_LOCATION;
      n.setAbsPosition(sphericalToCartesian(nestForm[0], nestForm[1], nestForm[2]));
      nestList.add(n);
    }
    catch(NoSuchElementException e)
    {}
  }

  /**
   * Writes the current trackers, nests, targets, material temperature, noise and coordinate system
   * type in the keyword format loadData reads, each section under a semicolon comment line;
   * IOExceptions are ignored.
   */
  private void writeResultFile()
  {
    PrintWriter save = null;
    try
    {
      save = new PrintWriter(new FileWriter("result.dat"), true);
      String name = "";
      String classmate = "";
      String command = "";
      StringTokenizer st = null;
      save.println(";tracker information");
      for(int index1 = 0; index1 < trackerList.size(); index1++)
      {
        Trackers tk = (Trackers)trackerList.get(index1);
        // Tracker lines follow loadData's TRACKER order: quoted name, address, three position
        // values, three rotation values, then the quoted classmate if any.
        save.print("TRACKER" + " " + "\"" + tk.getName() + "\"" + " " + tk.getIPAddress() + " ");
        double position[] = tk.getPosition();
        for(int index2 = 0; index2 < 3; index2++)
        {
          save.print((new Double(position[index2])).toString() + " ");
        }
        double rotation[] = tk.getRotation();
        for(int index3 = 0; index3 < 3; index3++)
        {
          save.print((new Double(rotation[index3])).toString() + " ");
        }
        if(!tk.getClassmate().equals(""))
        {
          save.print("\"" + tk.getClassmate() + "\"");
        }
        save.println("");
      }
      save.println(";nest information");
      if(nestList.size() != 0)
      {
      	// removeFirst removes the head from nestList itself, not only from the output.
      	nestList.removeFirst();
      }
      for(int index4 = 0; index4 < nestList.size(); index4++)
      {
        Nest nest = (Nest)nestList.get(index4);
         save.print("NEST" + " " + "\"" + nest.getNestName() + "\"" + " ");
        double position[] = nest.getPosition();
        for(int index5 = 0; index5 < 3; index5++)
        {
          save.print((new Double(position[index5])).toString() + " ");
        }
        if(nest.getClassmateName() != "")
        {
          save.print("\"" + nest.getClassmateName() + "\"");
        }
        save.println("");
      }
      save.println(";target information");
      // Removes targets whose classmate is exactly TMR from targetList itself before writing.
      for(int index6 = 0; index6 < targetList.size(); index6++)
      {
        if(((Target)targetList.get(index6)).getClassmate().equals("TMR"))
        {
          targetList.remove(index6);
        }
      }
      for(int index7 = 0; index7 < targetList.size(); index7++)
      {
        Target tt = (Target)targetList.get(index7);
        save.print("TARGET" + " " + "\"" + tt.getTargetName() + "\""+ " ");
        save.print("\"" + tt.getClassmate() + "\"" + " ");
        // Written as NO for an empty status and YES otherwise, matching loadData's YES test.
        if(tt.getTargetStatus().equals(""))
        {
          save.print("NO");
        }
        else
        {
          save.print("YES");
        }
        save.println("");
      }
      save.println(";material temperature");
      save.print("MATERIAL_TEMP" + " " + materialTemp.getTemperature() + " " + materialTemp.getStatus());
      save.println("");
      save.println(";noise");
      save.print("NOISE" + " ");
      double[] nse = noise.getNoise();
      for(int index8 = 0; index8 < 4; index8++)
      {
        save.print((new Double(nse[index8])).toString() + " ");
      }
      save.println("");
      save.println(";coordinate system");
      save.print("COORDINATE_SYSTEM_TYPE" + " " + coordinateSystemType);
      save.println("");

      save.close();
    }
    catch(IOException e)
    {
    }
  }

  /**
   * Seeds every tag that readOneTimeData and writeOneTimeData accept, with fixed values; a name
   * put twice keeps the later value.
   */
  private void initOneTimeData()
  {

    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.T0", new Double(0.23546875));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a20", new Double(-.0512315));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a11", new Double(.0208004));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.k", new Double(2));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a30", new Double(.00358119));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a21", new Double(-.00591751));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a00", new Double(-.0529813));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a01", new Double(.0226044));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a31", new Double(.00405172));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a10", new Double(.672379));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a02", new Double(-.0269995));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Data Sheet.a12", new Double(.0024508));

    oneTimeData.put("Weather.Device.Air Pressure.Reading", new Double(500));
    oneTimeData.put("Weather.Device.Air Pressure.Compensation.Offset", new Double(100));

    oneTimeData.put("Weather.Device.Humidity.Compensation.Data Sheet.Offset", new Double(.865));
    oneTimeData.put("Weather.Device.Humidity.Compensation.Data Sheet.Scale", new Double(32.352));

    // SYSTEM STORED LOCATION LEDGER
    oneTimeData.put("System.Stored Location.1 1/2 TMR.Azimuth", new Double(1.5));
    oneTimeData.put("System.Stored Location.1 1/2 TMR.Zenith", new Double(1.5));
    oneTimeData.put("System.Stored Location.1 1/2 TMR.Distance", new Double(1.5));

    oneTimeData.put("System.Stored Location.1 1/2 TMR.Azimuth Backsight", new Double(181.5));
    oneTimeData.put("System.Stored Location.1 1/2 TMR.Zenith Backsight", new Double(-1.5));
    oneTimeData.put("System.Stored Location.1 1/2 TMR.Distance Backsight", new Double(1.5));

    oneTimeData.put("System.Stored Location.1/2 TMR.Azimuth", new Double(0.5));
    oneTimeData.put("System.Stored Location.1/2 TMR.Zenith", new Double(0.5));
    oneTimeData.put("System.Stored Location.1/2 TMR.Distance", new Double(0.5));

    oneTimeData.put("System.Stored Location.1/2 TMR.Azimuth Backsight", new Double(180.5));
    oneTimeData.put("System.Stored Location.1/2 TMR.Zenith Backsight", new Double(-0.5));
    oneTimeData.put("System.Stored Location.1/2 TMR.Distance Backsight", new Double(0.5));

    oneTimeData.put("System.Stored Location.7/8 TMR.Azimuth", new Double(0.875));
    oneTimeData.put("System.Stored Location.7/8 TMR.Zenith", new Double(0.875));
    oneTimeData.put("System.Stored Location.7/8 TMR.Distance", new Double(0.875));

    oneTimeData.put("System.Stored Location.7/8 TMR.Azimuth Backsight", new Double(180.875));
    oneTimeData.put("System.Stored Location.7/8 TMR.Zenith Backsight", new Double(-0.875));
    oneTimeData.put("System.Stored Location.7/8 TMR.Distance Backsight", new Double(0.875));

    oneTimeData.put("System.Stored Location.Cube.Azimuth", new Double(1.0));
    oneTimeData.put("System.Stored Location.Cube.Zenith", new Double(1.0));
    oneTimeData.put("System.Stored Location.Cube.Distance", new Double(1.0));

    oneTimeData.put("System.Stored Location.Cube.Azimuth Backsight", new Double(4.14));
    oneTimeData.put("System.Stored Location.Cube.Zenith Backsight", new Double(-1.0));
    oneTimeData.put("System.Stored Location.Cube.Distance Backsight", new Double(1.0));

    oneTimeData.put("System.Stored Location.Mirror.Azimuth", new Double(2.0));
    oneTimeData.put("System.Stored Location.Mirror.Zenith", new Double(2.0));
    oneTimeData.put("System.Stored Location.Mirror.Distance", new Double(2.0));

    oneTimeData.put("System.Stored Location.Mirror.Azimuth Backsight", new Double(5.14));
    oneTimeData.put("System.Stored Location.Mirror.Zenith Backsight", new Double(-2.0));
    oneTimeData.put("System.Stored Location.Mirror.Distance Backsight", new Double(2.0));


    oneTimeData.put("Position Device.PSD.Raw.A", new Double(.25));
    oneTimeData.put("Position Device.PSD.Raw.B", new Double(.25));
    oneTimeData.put("Position Device.PSD.Raw.C", new Double(.25));
    oneTimeData.put("Position Device.PSD.Raw.D", new Double(.25));
    oneTimeData.put("Position Device.PSD.Scale", new Double(.25));
    oneTimeData.put("Position Device.Azimuth Encoder.Raw", new Double(.8));
        oneTimeData.put("Position Device.Zenith Encoder.Raw", new Double(.8));

    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map1", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map2", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map3", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map4", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map5", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map6", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map7", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map8", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map9", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map10", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map11", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map12", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map13", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map14", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map15", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map16", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map17", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map18", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map19", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map20", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map21", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map22", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map23", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map24", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map25", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map26", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map27", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map28", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map29", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map30", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map31", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map32", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map33", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map34", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map35", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map36", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map37", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map38", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map39", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map40", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map41", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map42", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map43", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map44", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map45", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map46", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map47", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map48", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map49", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map50", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map51", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map52", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map53", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map54", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map55", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map56", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map57", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map58", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map59", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map60", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map61", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map62", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map63", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map64", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map65", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map66", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map67", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map68", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map69", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map70", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map71", new Double(0));
    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Map72", new Double(0));

    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map1", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map2", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map3", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map4", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map5", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map6", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map7", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map8", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map9", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map10", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map11", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map12", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map13", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map14", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map15", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map16", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map17", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map18", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map19", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map20", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map21", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map22", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map23", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map24", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map25", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map26", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map27", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map28", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map29", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map30", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map31", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map32", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map33", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map34", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map35", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map36", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map37", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map38", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map39", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map40", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map41", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map42", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map43", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map44", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map45", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map46", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map47", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map48", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map49", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map50", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map51", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map52", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map53", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map54", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map55", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map56", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map57", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map58", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map59", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map60", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map61", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map62", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map63", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map64", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map65", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map66", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map67", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map68", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map69", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map70", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map71", new Double(90));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Map72", new Double(90));

    oneTimeData.put("Standard.Encoder.Raw", new Double(0));

    // Weather
    oneTimeData.put("Weather.Device.Temperature.Ext1.Raw", new Double(25));
    oneTimeData.put("Weather.Device.Temperature.Ext2.Raw", new Double(25));
    oneTimeData.put("Weather.Device.Temperature.Ext3.Raw", new Double(25));
    oneTimeData.put("Weather.Device.Temperature.Ext4.Raw", new Double(25));
    oneTimeData.put("Weather.Device.Temperature.Ext5.Raw", new Double(25));
    oneTimeData.put("Weather.Device.Temperature.Ext6.Raw", new Double(25));
    oneTimeData.put("Weather.Device.Temperature.Ext7.Raw", new Double(25));
    oneTimeData.put("Weather.Device.Temperature.Ext8.Raw", new Double(25));

    oneTimeData.put("Weather.Device.Temperature.Ext1.Compensation.A", new Double(0.1));
    oneTimeData.put("Weather.Device.Temperature.Ext1.Compensation.B", new Double(0.1));
    oneTimeData.put("Weather.Device.Temperature.Ext1.Compensation.C", new Double(0.1));

    oneTimeData.put("Weather.Device.Temperature.Ext2.Compensation.A", new Double(0.2));
    oneTimeData.put("Weather.Device.Temperature.Ext2.Compensation.B", new Double(0.2));
    oneTimeData.put("Weather.Device.Temperature.Ext2.Compensation.C", new Double(0.2));

    oneTimeData.put("Weather.Device.Temperature.Ext3.Compensation.A", new Double(0.3));
    oneTimeData.put("Weather.Device.Temperature.Ext3.Compensation.B", new Double(0.3));
    oneTimeData.put("Weather.Device.Temperature.Ext3.Compensation.C", new Double(0.3));

    oneTimeData.put("Weather.Device.Temperature.Ext4.Compensation.A", new Double(0.4));
    oneTimeData.put("Weather.Device.Temperature.Ext4.Compensation.B", new Double(0.4));
    oneTimeData.put("Weather.Device.Temperature.Ext4.Compensation.C", new Double(0.4));

    oneTimeData.put("Weather.Device.Temperature.Ext5.Compensation.A", new Double(0.5));
    oneTimeData.put("Weather.Device.Temperature.Ext5.Compensation.B", new Double(0.5));
    oneTimeData.put("Weather.Device.Temperature.Ext5.Compensation.C", new Double(0.5));

    oneTimeData.put("Weather.Device.Temperature.Ext6.Compensation.A", new Double(0.6));
    oneTimeData.put("Weather.Device.Temperature.Ext6.Compensation.B", new Double(0.6));
    oneTimeData.put("Weather.Device.Temperature.Ext6.Compensation.C", new Double(0.6));

    oneTimeData.put("Weather.Device.Temperature.Ext7.Compensation.A", new Double(0.7));
    oneTimeData.put("Weather.Device.Temperature.Ext7.Compensation.B", new Double(0.7));
    oneTimeData.put("Weather.Device.Temperature.Ext7.Compensation.C", new Double(0.7));

    oneTimeData.put("Weather.Device.Temperature.Ext8.Compensation.A", new Double(0.8));
    oneTimeData.put("Weather.Device.Temperature.Ext8.Compensation.B", new Double(0.8));
    oneTimeData.put("Weather.Device.Temperature.Ext8.Compensation.C", new Double(0.8));

    oneTimeData.put("Weather.Device.Temperature.Installed.Raw.Value", new Double(25));
     oneTimeData.put("Weather.Device.Temperature.Installed.Raw.Status", new Long(0));
    oneTimeData.put("Weather.Device.Temperature.Installed.Compensation.A", new Double(0.1));
    oneTimeData.put("Weather.Device.Temperature.Installed.Compensation.B", new Double(0.1));
    oneTimeData.put("Weather.Device.Temperature.Installed.Compensation.C", new Double(0.1));

    oneTimeData.put("System.Device.Temperature.Int1.Raw", new Double(25));
    oneTimeData.put("System.Device.Temperature.Int2.Raw", new Double(25));
    oneTimeData.put("System.Device.Temperature.Int3.Raw", new Double(25));
    oneTimeData.put("System.Device.Temperature.Int4.Raw", new Double(25));
    oneTimeData.put("System.Device.Temperature.Int5.Raw", new Double(25));
    oneTimeData.put("System.Device.Temperature.Int6.Raw", new Double(25));
    oneTimeData.put("System.Device.Temperature.Int7.Raw", new Double(25));
    oneTimeData.put("System.Device.Temperature.Isolator.Raw", new Double(25));

    oneTimeData.put("FanCtrl.1.Temperature.Raw", new Double(25));
    oneTimeData.put("FanCtrl.2.Temperature.Raw", new Double(25));
    oneTimeData.put("FanCtrl.3.Temperature.Raw", new Double(25));
    oneTimeData.put("FanCtrl.4.Temperature.Raw", new Double(25));

    oneTimeData.put("System.Device.Temperature.Int1.Compensation.A", new Double(0.1));
    oneTimeData.put("System.Device.Temperature.Int1.Compensation.B", new Double(0.1));
    oneTimeData.put("System.Device.Temperature.Int1.Compensation.C", new Double(0.1));

    oneTimeData.put("System.Device.Temperature.Int2.Compensation.A", new Double(0.2));
    oneTimeData.put("System.Device.Temperature.Int2.Compensation.B", new Double(0.2));
    oneTimeData.put("System.Device.Temperature.Int2.Compensation.C", new Double(0.2));

    oneTimeData.put("System.Device.Temperature.Int3.Compensation.A", new Double(0.3));
    oneTimeData.put("System.Device.Temperature.Int3.Compensation.B", new Double(0.3));
    oneTimeData.put("System.Device.Temperature.Int3.Compensation.C", new Double(0.3));

    oneTimeData.put("System.Device.Temperature.Int4.Compensation.A", new Double(0.4));
    oneTimeData.put("System.Device.Temperature.Int4.Compensation.B", new Double(0.4));
    oneTimeData.put("System.Device.Temperature.Int4.Compensation.C", new Double(0.4));

    oneTimeData.put("System.Device.Temperature.Int5.Compensation.A", new Double(0.5));
    oneTimeData.put("System.Device.Temperature.Int5.Compensation.B", new Double(0.5));
    oneTimeData.put("System.Device.Temperature.Int5.Compensation.C", new Double(0.5));

    oneTimeData.put("System.Device.Temperature.Int6.Compensation.A", new Double(0.6));
    oneTimeData.put("System.Device.Temperature.Int6.Compensation.B", new Double(0.6));
    oneTimeData.put("System.Device.Temperature.Int6.Compensation.C", new Double(0.6));

    oneTimeData.put("System.Device.Temperature.Int7.Compensation.A", new Double(0.7));
    oneTimeData.put("System.Device.Temperature.Int7.Compensation.B", new Double(0.7));
    oneTimeData.put("System.Device.Temperature.Int7.Compensation.C", new Double(0.7));

    oneTimeData.put("System.Device.Temperature.Isolator.Compensation.A", new Double(0.8));
    oneTimeData.put("System.Device.Temperature.Isolator.Compensation.B", new Double(0.8));
    oneTimeData.put("System.Device.Temperature.Isolator.Compensation.C", new Double(0.8));

    oneTimeData.put("FanCtrl.1.Temperature.Compensation.A", new Double(0.9));
    oneTimeData.put("FanCtrl.1.Temperature.Compensation.B", new Double(0.9));
    oneTimeData.put("FanCtrl.1.Temperature.Compensation.C", new Double(0.9));

    oneTimeData.put("FanCtrl.2.Temperature.Compensation.A", new Double(10.0));
    oneTimeData.put("FanCtrl.2.Temperature.Compensation.B", new Double(10.0));
    oneTimeData.put("FanCtrl.2.Temperature.Compensation.C", new Double(10.0));

    oneTimeData.put("FanCtrl.3.Temperature.Compensation.A", new Double(11.0));
    oneTimeData.put("FanCtrl.3.Temperature.Compensation.B", new Double(11.0));
    oneTimeData.put("FanCtrl.3.Temperature.Compensation.C", new Double(11.0));

    oneTimeData.put("FanCtrl.4.Temperature.Compensation.A", new Double(12.0));
    oneTimeData.put("FanCtrl.4.Temperature.Compensation.B", new Double(12.0));
    oneTimeData.put("FanCtrl.4.Temperature.Compensation.C", new Double(12.0));

    oneTimeData.put("FanCtrl.1.Command Output", new Double(0.1));
    // This key was already put with 25; this put replaces it, so the table holds 25.1. The same
    // happens for FanCtrl.2 to FanCtrl.4 below.
    oneTimeData.put("FanCtrl.1.Temperature.Raw", new Double(25.1));
     oneTimeData.put("FanCtrl.1.Set Point", new Double(1.0));
     oneTimeData.put("FanCtrl.1.P", new Double(1.0));
     oneTimeData.put("FanCtrl.1.I", new Double(1.0));
     oneTimeData.put("FanCtrl.1.D", new Double(1.0));

    oneTimeData.put("FanCtrl.2.Command Output", new Double(0.2));
    oneTimeData.put("FanCtrl.2.Temperature.Raw", new Double(25.2));
     oneTimeData.put("FanCtrl.2.Set Point", new Double(2.0));
     oneTimeData.put("FanCtrl.2.P", new Double(2.0));
     oneTimeData.put("FanCtrl.2.I", new Double(2.0));
     oneTimeData.put("FanCtrl.2.D", new Double(2.0));

    oneTimeData.put("FanCtrl.3.Command Output", new Double(0.3));
    oneTimeData.put("FanCtrl.3.Temperature.Raw", new Double(25.3));
     oneTimeData.put("FanCtrl.3.Set Point", new Double(3.0));
     oneTimeData.put("FanCtrl.3.P", new Double(3.0));
     oneTimeData.put("FanCtrl.3.I", new Double(3.0));
     oneTimeData.put("FanCtrl.3.D", new Double(3.0));

    oneTimeData.put("FanCtrl.4.Command Output", new Double(0.4));
    oneTimeData.put("FanCtrl.4.Temperature.Raw", new Double(25.4));
     oneTimeData.put("FanCtrl.4.Set Point", new Double(4.0));
     oneTimeData.put("FanCtrl.4.P", new Double(4.0));
     oneTimeData.put("FanCtrl.4.I", new Double(4.0));
     oneTimeData.put("FanCtrl.4.D", new Double(4.0));

    oneTimeData.put("FanCtrl.Isolator.Command Output", new Double(0.5));
    oneTimeData.put("FanCtrl.Isolator.Temperature.Raw", new Double(25.5));
     oneTimeData.put("FanCtrl.Isolator.Set Point", new Double(5.0));
     oneTimeData.put("FanCtrl.Isolator.P", new Double(5.0));
     oneTimeData.put("FanCtrl.Isolator.I", new Double(5.0));
     oneTimeData.put("FanCtrl.Isolator.D", new Double(5.0));

   oneTimeData.put("Servo.Data.Azimuth.Command Torque", new Double(0.1));
   oneTimeData.put("Servo.Data.Azimuth.Command Pos", new Double(0.1));
   oneTimeData.put("Position Device.Azimuth Encoder.Reading", new Double(0.1));
   oneTimeData.put("Servo.Tuning.Azimuth.P", new Double(0.1));

   oneTimeData.put("Servo.Tuning.Azimuth.I", new Double(0.1));
   oneTimeData.put("Servo.Tuning.Azimuth.D", new Double(0.1));
   oneTimeData.put("Servo.Tuning.Azimuth.VFF", new Double(0.1));

  oneTimeData.put("Servo.Data.Zenith.Command Torque", new Double(0.2));
  oneTimeData.put("Servo.Data.Zenith.Command Pos", new Double(0.2));
  oneTimeData.put("Position Device.Zenith Encoder.Reading", new Double(0.2));
  oneTimeData.put("Servo.Tuning.Zenith.P", new Double(0.2));
  oneTimeData.put("Servo.Tuning.Zenith.I", new Double(0.2));
  oneTimeData.put("Servo.Tuning.Zenith.D", new Double(0.2));
  oneTimeData.put("Servo.Tuning.Zenith.VFF", new Double(0.2));


    oneTimeData.put("Target.Uncorrected.Azimuth", new Double(0));
    oneTimeData.put("Target.Uncorrected.Zenith", new Double(90));


    oneTimeData.put("Position Device.Azimuth Encoder.Compensation.Index Offset", new Double(.9));
    oneTimeData.put("Position Device.Zenith Encoder.Compensation.Index Offset", new Double(.9));


    oneTimeData.put("Level.Compensation.Data Sheet.Pos Scale", new Double(.5));
    oneTimeData.put("Level.Compensation.Data Sheet.Actual Temp", new Double(25));
    oneTimeData.put("Level.Compensation.Data Sheet.Scale Temp", new Double(25.5));
    oneTimeData.put("Level.Compensation.Data Sheet.Temp Scale", new Double(.5));
    oneTimeData.put("Level.Compensation.Data Sheet.Temp Raw", new Double(.5));
    oneTimeData.put("Level.Compensation.Data Sheet.1st Order Scale", new Double(.5));

    oneTimeData.put("Level.Compensation.Temperature.Scale", new Double(.5));
    oneTimeData.put("Level.Compensation.Temperature.Offset", new Double(.5));
    oneTimeData.put("Level.Compensation.Scale", new Double(.5));
    oneTimeData.put("Level.Compensation.Scale Temperature", new Double(25.5));
    oneTimeData.put("Level.Compensation.Horizontal Yaw", new Double(.5));
    oneTimeData.put("Level.Compensation.Vertical Yaw", new Double(.5));


    oneTimeData.put("Coarse Level.Raw.RX", new Double(.2));
    oneTimeData.put("Coarse Level.Raw.RY", new Double(.2));
    oneTimeData.put("Coarse Level.Compensation.Scale", new Double(.5));
    oneTimeData.put("Coarse Level.Compensation.OffsetRX", new Double(.6));
    oneTimeData.put("Coarse Level.Compensation.OffsetRY", new Double(.6));

    // These entries are Long, as is the Installed status above, unlike the Double values
    // elsewhere; callers of readOneTimeData must cast to the stored type.
    oneTimeData.put("motor_state.int_output", new Long(1));
    oneTimeData.put("control_mode.int_output", new Long(0));
    oneTimeData.put("adm_state.int_output", new Long(1));
    oneTimeData.put("shutter_state.int_output", new Long(1));
    oneTimeData.put("laser.int_output",new Long(2));
    
 }

  
  //--------------------------------------------------------------------------------------------------
  // Factory Interface
  //--------------------------------------------------------------------------------------------------
	public void startFactoryBkndMeasure(MeasureCfg mc, DataTag[] dataTags) throws TrackerException
	{
	  // Every factory streaming method throws UnsupportedFeatureException without touching
	  // measurement state.
	  throw new UnsupportedFeatureException("Method is not supported");
	}
	
	public MeasureData[] readFactoryBkndMeasureData(int numData) throws TrackerException
	{
	  throw new UnsupportedFeatureException("Method is not supported");
	} 
	
	public void stopFactoryBkndMeasure() throws TrackerException
	{
	  throw new UnsupportedFeatureException("Method is not supported");
	}

	public void startFactoryBkndMeasurePoint(MeasureCfg mc) throws TrackerException
	{
	  throw new UnsupportedFeatureException("Method is not supported");
	}
	
	public MeasurePointData[] readFactoryBkndMeasurePointData(int numData) throws TrackerException
	{
	  throw new UnsupportedFeatureException("Method is not supported");
	}
	
	public void stopFactoryBkndMeasurePoint() throws TrackerException
	{
	  throw new UnsupportedFeatureException("Method is not supported");
	}
	
	/**
	 * No-ops: readFile and writeFile never start a transfer to abort.
	 */
	public void readFileAbort()
	{
	}
	
	public void writeFileAbort()
	{
	}

  //--------------------------------------------- ADM Interface ----------------------------------------------------
  public boolean admScanCapable() throws TrackerException
  { return true;
  }

	/**
	 * Seven types in a fixed order; the first is built the same way as the default targetType.
	 */
	public TargetType[] availableTargetType() throws TrackerException
	{
    SMRTargetType smr0 = null;
    MirrorTargetType mirror = null;;
    SMRTargetType smr1 = null;
    SMRTargetType smr2 = null;
    SMRTargetType smr3 = null;
    WindowedSMRTargetType wsmr4 = null;
    WindowedSMRTargetType wsmr5 = null;
		TargetType[] tt = new TargetType[7];
    smr0 = new SMRTargetType(0.0381);
    tt[0] = smr0;
    mirror = new MirrorTargetType();
    tt[1] = mirror;
    smr1 = new SMRTargetType(0.0127);
    tt[2] = smr1;
    smr2 = new SMRTargetType(0.0222250);
    tt[3] = smr2;
    smr3 = new SMRTargetType(0.0000000);
    tt[4] = smr3;
    wsmr4 = new WindowedSMRTargetType(0.0381);
    tt[5] = wsmr4;
    wsmr5 = new WindowedSMRTargetType(0.0222250);
    tt[6] = wsmr5;
    return tt;
	}
	
	/**
	 * Fixed weather values on every call; nothing is measured.
	 */
	public WeatherInformation getWeatherInfo() throws TrackerException
	{
		return new WeatherInformation(20, 760, 0.5);
	}
	
	public String getSerialNumber() throws TrackerException
	{
     return new String("Simulator");
	}

	/**
	 * Returns true for any argument, so in this class initialize and initializeSmart do not throw
	 * their not-ready exception.
	 */
	public boolean readyToInitialize(boolean safeConditions) throws TrackerException
	{
	  return true;
	}
	
	/**
	 * Factory connections are accepted and ignored; they do not touch connectedFlag.
	 */
	public void factoryConnect(String ipAddress, String password, String PC_MacAddress)
	  throws TrackerException
	{
	}
	
	public void factoryDisconnect() throws TrackerException
	{
	}

  /**
   * Checks the connection only when isConnected is true. Returns the instance that was stopped, or
   * null if the name is known but not running; unknown names throw.
   */
  public TrackerApp stopApplication(String name, boolean isConnected) throws TrackerException
  {
    TrackerApp app;
    AppRec appToStop;
    if((isConnected == true )&&(connectedFlag != true))
    { throw new NotConnectedException();
    }
    appToStop = findAppRec( name );
    if( appToStop.isSet())
    {
      app = appToStop.app;
      stopAppRec(appToStop);
    }
    else
    { app = null;
    }
    return app;
  }
  
  /**
   * Reports 4 for any name, running or not.
   */
  public int applicationExitCode(String applicationName) throws TrackerException
  {
    int exitCode = 0x04;
    return exitCode;
  }
    
  public void releaseLock() throws TrackerException
  {}

  //------------------------------------------------------------------------------------------------
  // Backwards Compatibility Interface
  //------------------------------------------------------------------------------------------------
	public void startSlew(double azi, double zen, double dist)
      throws TrackerException
	{ throw new UnsupportedFeatureException("Method is not supported");
	}
	/**
	 * The slew calls are not simulated and throw.
	 */
	public void startSlew(double azi, double zen)
	    throws TrackerException
  {
    throw new UnsupportedFeatureException("Method is not supported");
  }
	public void stopSlew()
	    throws TrackerException
  {
    throw new UnsupportedFeatureException("Method is not supported");
  }
  
  /**
   * The capability queries from here on return fixed answers, and the features they describe that
   * have no simulation throw UnsupportedFeatureException.
   */
  public boolean isAdaptiveFilterCapable() throws TrackerException
  { return false;
  }
  
  public ApplicationResults applicationResults(String applicationName) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public boolean is_1_5_WindowedSMRTargetCapable() throws TrackerException
  { return true;
  }
  
  public boolean is_7_8_WindowedSMRTargetCapable() throws TrackerException
  { return true;
  }

  public MPEResultsData checkADMAgainstIFM(SimplePointPairData singlePoint1) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public MPEResultsData checkAngularAccuracyError(SimplePointPairData singlePoint2) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeAirTemperatureToHardware() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeAirPressureToHardware() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeHumidityToHardware() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeAirTemperatureToManual(double airTemperature) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeAirPressureToManual(double airPressure) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeHumidityToManual(double relativeHumidity) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeLedState(int ledNumber, int ledColor) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public VideoData[] readVideoData() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void startVideo(VideoCfg sensorInterval) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void stopVideo() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changeGestureState(boolean recognitionState) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public boolean gestureRecognitionOn() throws TrackerException
  { return false;
  }
  
  public boolean wirelessCapable() throws TrackerException
  { return false;
  }
  
  public boolean videoCapable() throws TrackerException
  { return false;
  }
  
  public boolean gesturesCapable() throws TrackerException
  { return false;
  }
  
  public void searchUsingCamera() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public int smartWarmupWaitState() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  /**
   * This two-flag home is not simulated; home(boolean) performs the move.
   */
  public boolean home( boolean backsight, boolean backsightPassed ) throws TrackerException
  {
  throw new UnsupportedFeatureException("Feature not supported");
}
  
  public int applicationPercentComplete(String name) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
    
  }
  
  public void resetCameras() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
    
  }
  
  public void comboSearch(double radius,double thresh, double dist, double r_us_th, double r_us_z, boolean usCam) throws TrackerException
 {
   throw new UnsupportedFeatureException("Feature not supported");
  }
  
  
  public void comboSearchInternal(double azi, double zen, double dist) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
    
  }
  
  public boolean didAACPassSinceInitialization() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public int batteryChargeRemaining(int battery) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void factoryDisconnect(String PC_MacAddress) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public int batteryState(int battery) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public void changePowerButtonState(boolean buttonIsOn) throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }
  
  public boolean powerButtonState() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }

  public void reboot() throws TrackerException
  {
    throw new UnsupportedFeatureException("Feature not supported");
  }

  
  /**
   * Non-static inner class, so each instance reads and writes the enclosing simulator's fields;
   * startApplication hands one to the SimulatorAPI application, which drives target positions,
   * blocking and data lists through these methods. Only sendPoints among the calls they make takes
   * the monitor.
   */
  private class TrkSimInterfaceImplementer implements TrackerSimInterface
  {
    public TrkSimInterfaceImplementer()
    {
    }
  /**
   * Moves the simulated target into the nest named by finalPosition. If the current target is that
   * nest's classmate, the beam follows it and distanceOffset records the change in range;
   * otherwise the simulator looks for a target near the unchanged pointing. With a DistanceTrigger
   * the path from the old pose to the nest is queued for readers.
   */
  public void setSimPosition(int numberOfRuns, Nest finalPosition)
  {
    Nest n = new Nest();
    Nest toCheckAgainst = new Nest();
    Target t2 = new Target();
    double[] alignedPoint = new double[3];
    double[] targetAccuracy = new double[3];
    // Captures the pose before any change; it becomes the start of the queued path.
    targetAccuracy[0] = azimuth;
    targetAccuracy[1] = zenith;
    targetAccuracy[2] = currentDistance;
    // Stops at the first nest with the requested name; if none matches, n is left as the last nest
    // in the list, or a new empty Nest when the list is empty.
    for( int i = 0 ; i < nestList.size(); i++ )
    {
      n = (Nest)nestList.get(i);
      if(n.getNestName().equals(finalPosition.getNestName()))
      {
        break;
      }
    }
    toCheckAgainst = n;
    alignedPoint = toCheckAgainst.getPosition();
    if( currentTarget.getTargetName().equals(finalPosition.getClassmateName()))
    {
      azimuth = alignedPoint[0];
      zenith = alignedPoint[1];
      // Example: nestDistance 2.0 and the new nest at distance 2.5 give an offset of 0.5, reported
      // only when distanceModeCode is not the default.
      distanceOffset = (alignedPoint[2] - nestDistance);
    }
    else
    {
      //go thru the nest list find out if in range for a target
      //if inRange then set the target flag
      //if !inRange then job done.
      currentTarget = findTargetNear(azimuth, zenith);
      // A found target snaps the pointing through setTargetFromNest, and the loop below recomputes
      // distanceOffset from the nests linked to that target.
      if(!currentTarget.getTargetName().equals(""))
      {
        targetLocationFlag = true;
        setTargetFromNest(currentDistance);
        targetFlag = true;
        for( int i = 0 ; i < nestList.size(); i++ )
        {
          Nest n1 = (Nest)nestList.get(i);
          if(n1.getClassmateName().equals(currentTarget.getTargetName()))
          {
            distanceOffset = (n1.getPosition()[2] - nestDistance);
          }
        }
      }
      else
      {
        targetFlag = false;
        targetLocationFlag = false;
        currentTarget = new Target();
      }
    }
    // Only a DistanceTrigger read consumes queued points, so other triggers skip the queue.
    if( continueTrigger instanceof DistanceTrigger)
    {
      double pointDistance = 0.0;
      pointDistance = ((DistanceTrigger)continueTrigger).getDistance();
      // The spacing equals the trigger distance; sendPoints decides how many points that yields.
      sendPoints(targetAccuracy, alignedPoint, pointDistance);
    }
  }

  /**
   * Forwards both arrays to setAbsPosition on the current tracker, in the order loadData passes
   * position and orientation. Nests are not relocated here, so nestList keeps the frame from the
   * last relocateNestList call.
   */
  public void setSimTrkPosition(double[] oldPos, double[] newPos)
  {
    currentTracker.setAbsPosition(oldPos, newPos);
  }

  /**
   * Re-evaluates the lock after the application changes data: with no target it searches near the
   * current pointing, and with a target it moves the beam to that target's nest unless the nest is
   * a TMR_ one.
   */
  public void updateSimPosition()
  {
    //Go thru the list and find if its near a target (can call find target near function)
    if( currentTarget.getTargetName().equals("") )
    {
      currentTarget = findTargetNear(azimuth, zenith);
      if(!currentTarget.getTargetName().equals(""))
      {
        setTargetFromNest(currentDistance);
        targetFlag = true;
        targetLocationFlag = true;
      }
      else
      {
        targetFlag = false;
        targetLocationFlag = false;
      }
    }
    Nest n = new Nest();
    if( !currentTarget.getTargetName().equals(""))
    {
      // Stops at the first nest naming the current target; if none does, n is the last nest in the
      // list.
      for(int i = 0; i < nestList.size(); i++)
      {
        n = (Nest)nestList.get(i);
        if(n.getClassmateName().equals(currentTarget.getTargetName()))
        {
          break;
        }
      }
      if(!n.getNestName().startsWith("TMR_"))
      {
        double[] vPos = new double[3];
        vPos = n.getPosition();
        azimuth = vPos[0];
        zenith = vPos[1];
        // The offset is the nest's distance minus nestDistance, so it is 0 when setTargetFromNest
        // snapped to this same nest.
        distanceOffset = vPos[2]-nestDistance;
      }
    }
  }

  /**
   * Replaces materialTemp with a clone of the argument; measureMaterialTemperature reads it on its
   * next call.
   */
  public void setSimMaterialTempData(MaterialTemp materialTemp2)
  {
    materialTemp = (MaterialTemp)materialTemp2.clone();
  }

  /**
   * Replaces noise with a clone of the argument; the next readBkndMeasurePointData uses its
   * amplitudes.
   */
  public void setSimNoiseData(Noise noise2)
  {
    noise  = (Noise)noise2.clone();
  }

  /**
   * Copies the incoming nests, then relocates the copy with the current tracker, which also makes
   * the copy the new rawNestList for the next connect. Positions are read in the form
   * coordinateSystemType names.
   */
  public void setSimNestList(LinkedList nestListTwo)
  {
    nestList = new LinkedList();
    Nest n1 = new Nest();
    Nest n2 = new Nest();
    for( int i = 0; i < nestListTwo.size(); i++ )
    {
      n1 = ((Nest)nestListTwo.get(i));
      n2 = (Nest)n1.clone();
      nestList.add(i, n2);
    }
    // relocate the NestList to TrackerList
    relocateNestList(nestList);
  }

  /**
   * Replaces targetList with clones; currentTarget and the flags stay as they were until the next
   * search or update.
   */
  public void setSimTargetList(LinkedList targetListTwo)
  {
    targetList = new LinkedList();
    Target t1 = new Target();
    Target t2 = new Target();
    for( int i = 0; i < targetListTwo.size(); i++ )
    {
      t1 = ((Target)targetListTwo.get(i));
      t2 = (Target)t1.clone();
      targetList.add(i, t2);
    }
  }

  /**
   * Replaces trackerList with clones; currentTracker and trackerIndex stay unchanged until the
   * next connect.
   */
  public void setSimTrackerList(LinkedList trackerListTwo)
  {
    trackerList = new LinkedList();
    Trackers tk1 = new Trackers();
    Trackers tk2 = new Trackers();
    for(int i = 0; i < trackerListTwo.size(); i++)
    {
      tk1 = ((Trackers)trackerListTwo.get(i));
      tk2 = (Trackers)tk1.clone();
      trackerList.add(i, tk2);
    }
  }

  /**
   * Sets currentTarget by index without touching the flags or pointing; an out-of-range index
   * throws IndexOutOfBoundsException from LinkedList.get.
   */
  public void setSimCurrentTarget(int index)
  {
    currentTarget = (Target)targetList.get(index);
  }

  /**
   * Sets or clears the Blocked status on every target with the same name, then updates the lock:
   * blocking the current target drops it, and unblocking searches near the current pointing, where
   * targetLocationFlag turns true only in the default distance mode.
   */
  public void setSimTargetBlocked(boolean blockedState, Target targetTwo)
  {
    Target t1 = new Target();
    for( int i = 0; i < targetList.size(); i++)
    {
      t1 = (Target)targetList.get(i);
      if(targetTwo.getTargetName().equals(t1.getTargetName() ))
      {
        if( blockedState == true)
        { t1.setTargetStatus("Blocked");
        }
        else
        { t1.setTargetStatus("");
        }
      }
    }
    if( blockedState == true)
    {
      if(!currentTarget.getTargetName().equals(""))
      {
        if( targetTwo.getTargetName().equals(currentTarget.getTargetName()) )
        {
          targetFlag = false;
          targetLocationFlag = false;
          currentTarget = new Target();
        }
      }
    }
    else
    {
      currentTarget = findTargetNear(azimuth, zenith);
      if(currentTarget.getTargetName().equals(""))
      {
        targetFlag = false;
        targetLocationFlag = false;
        currentTarget = new Target();
      }
      else
      {
        targetFlag = true;
        setTargetFromNest(currentDistance);
        if( distanceModeCode == DEFAULT_MEASURE_MODE )
        { targetLocationFlag = true;
        }
      }
    }
  }

  /**
   * Drops the lock only when the named target is the current one; the target stays in targetList,
   * so findTargetNear can still find it.
   */
  public void deleteSimTarget(Target targetTwo)
  {
    if( targetTwo.getTargetName().equals(currentTarget.getTargetName() ) )
    {
      targetFlag = false;
      targetLocationFlag = false;
      currentTarget = new Target();
    }
    else
    { return;
    }
  }

  /**
   * Stores the type without a range check and without relocating, so it takes effect at the next
   * relocateNestList or loadData.
   */
  public void setSimCoordinate(int coordinateS)
  {

    coordinateSystemType = coordinateS;
  }


  }
  
}
