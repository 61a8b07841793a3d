package smx.tracker;

/**
 * The Status class represents a status message sent by a tracker.
 * It holds a general status code as well as tracker-specific information.
 * <p>
 */
public class Status extends AsyncMsg
{
	/**
	 * Status Code - Tracker state is unknown.
	 */
    public static final int UNKNOWN             = 0;
    /**
	 * Status Code - Measurements are running.
	 */
    public static final int MEASURING           = 1;
    /**
	 * Status Code - Distance needs to be reset.
	 */	
    public static final int NEED_DISTANCE_RESET = 2;
    /**
	 * Status Code - Laser beam is not locked on target.
	 */	
    public static final int LASER_NOT_LOCKED    = 3;
    /**
	 * Status Code - Isolator is out of range.
	 */	
    public static final int ISOLATOR_OUT_OF_RANGE = 4;
    /**
	 * Status Code - Faulty weather data.
	 */	
    public static final int BAD_WEATHER_DATA    = 5;
    /**
	 * Status Code - Motors are off.
	 */	
    public static final int MOTORS_OFF          = 6;
    /**
	 * Status Code - Marginal target.
	 */	
    public static final int MARGINAL_TARGET     = 7;
    /**
	 * Status Code - IFM dropout.
	 */	
    public static final int IFM_DROPOUT         = 8;
    /**
	 * Status Code - ADM dropout.
	 */	
    public static final int ADM_DROPOUT         = 9;
    /**
	 * Status Code - Radial speed is too high.
	 */	
    public static final int HIGH_RADIAL_SPEED   = 10;
    /**
	 * Status Code - No target.
	 */	
    public static final int NO_TARGET           = 11;
    /**
	 * Status Code - The tracker is searching for a target.
	 */	
    public static final int SEARCHING_FOR_TARGET = 12;
    /**
	 * Status Code - The shutter is closed.
	 */	
    public static final int SHUTTER_CLOSED      = 13;
    /**
	 * Status Code - The laser is switched off.
	 */	
    public static final int LASER_OFF           = 14;
    /**
	 * Status Code - Level is enabled.
	 */
    public static final int LEVEL_ENABLED       = 15;
    /**
	 * Status Code - Motor position is inaccurate.
	 */
    public static final int MOTOR_POSITION_INACCURATE = 16;
    /**
	 * Status Code - Position was changed manually.
	 */
    public static final int MANUAL_POSITION_CHANGE = 17;
    /**
	 * Status Code - A clock set is pending.
	 */
    public static final int CLOCK_SET_PENDING = 18;
    /**
	 * Status Code - Tracker is close to the low physical stop.
	 */
    public static final int CLOSE_TO_LOW_PHYSICAL_STOP = 19;
    /**
	 * Status Code - Tracker is close to the high physical stop.
	 */
    public static final int CLOSE_TO_HIGH_PHYSICAL_STOP = 20;
    /**
	 * Status Code - ADM is inaccurate.
	 */
    public static final int ADM_INACCURATE = 21;
    /**
	 * Status Code - License has expired.
	 */
    public static final int LICENSE_EXPIRED = 22;
    /**
	 * Status Code - Smart warm up is in progress.
	 */
    public static final int SMART_WARM_UP_IN_PROGRESS = 23;
    /**
	 * Status Code - Tracker needs an auto adjust.
	 */
    public static final int NEED_AUTO_ADJUST = 24;

    /**
     * code is meant to be one of the constants above, numbered consecutively from UNKNOWN = 0 to
     * NEED_AUTO_ADJUST = 24.
     */
    private int code;
    private double timeStamp;
    private boolean state;
    private int id;
    private String trackerSpecifics;

    /**
     * All arguments are stored as given without checks; a code outside 0 to 24 or a null
     * specificMessage is kept and returned unchanged.
     */
    public Status(int code, boolean state, double time, int id, String specificMessage)
    {
        this.code=code;
        this.state=state;
        timeStamp=time;
        this.id=id;
        trackerSpecifics=specificMessage;
    }

	/**
     * Returns the general status code.
     * @see #UNKNOWN
     * @see #MEASURING
     * @see #NEED_DISTANCE_RESET
     * @see #LASER_NOT_LOCKED
     * @see #ISOLATOR_OUT_OF_RANGE
     * @see #BAD_WEATHER_DATA
     * @see #MOTORS_OFF
     * @see #MARGINAL_TARGET
     * @see #IFM_DROPOUT
     * @see #ADM_DROPOUT
     * @see #HIGH_RADIAL_SPEED
     * @see #NO_TARGET
     * @see #SEARCHING_FOR_TARGET
     * @see #SHUTTER_CLOSED
     * @see #LASER_OFF
     * @see #LEVEL_ENABLED
     * @see #MOTOR_POSITION_INACCURATE
     * @see #MANUAL_POSITION_CHANGE
     * @see #CLOCK_SET_PENDING
     * @see #CLOSE_TO_LOW_PHYSICAL_STOP
     * @see #CLOSE_TO_HIGH_PHYSICAL_STOP
     * @see #ADM_INACCURATE
     * @see #LICENSE_EXPIRED
     * @see #SMART_WARM_UP_IN_PROGRESS
     * @see #NEED_AUTO_ADJUST
    */
    public int getCode()
        {return code;}

    /**
     * Returns the time stamp of this status message.
    */
    public double getTimeStamp()
    {return timeStamp;}

    /**
     * Returns the state flag of this status.
    */
    public boolean getState()
    {return state;}

    /**
     * Returns the identifier
    */
    public int getID()
    {return id;}

	/**
     * Returns information specific to a tracker as a string.
    */
    public String getTrackerSpecifics()
    {return trackerSpecifics;}
}
