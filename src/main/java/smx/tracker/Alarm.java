package smx.tracker;

/**
 * The Alarm class represents an alarm message sent by a tracker.
 * It holds the alarm number, whether the alarm is active, and tracker-specific information.
 */
public class Alarm extends AsyncMsg {

	private int alarmNumber;
	/**
	 * true while the alarm is active, false once it has been cleared.
	 */
	private boolean state;
	/**
	 * Kept as sent; no unit conversion is done here.
	 */
	private double timeStamp;
	/**
	 * May be null; the constructor stores whatever it is given.
	 */
	private String trackerSpecifics;

	/**
	 * All arguments are stored as given without checks.
	 */
	public Alarm(int pAlarmNumber, boolean pState, double pTime, String pSpecificMessage) {
		this.alarmNumber = pAlarmNumber;
		this.state = pState;
		this.timeStamp = pTime;
		this.trackerSpecifics = pSpecificMessage;
	}

	/**
	 * Returns the alarm number.
	 */
	public int getAlarmNumber() {
		return this.alarmNumber;
	}

	/**
	 * Returns true if the alarm is active, false if it has been cleared.
	 */
	public boolean getState() {
		return this.state;
	}

	/**
	 * Returns the time stamp of this alarm message.
	 */
	public double getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * Returns information specific to a tracker as a string.
	 */
	public String getTrackerSpecifics() {
		return this.trackerSpecifics;
	}

} // END: Alarm
