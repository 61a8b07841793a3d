package smx.tracker;

/**
 * The Diagnostic class represents a diagnostic message sent by a tracker.
 * It holds a diagnostic code and an identifier as well as tracker-specific information.
 */
public class Diagnostic extends AsyncMsg {

	private int code;
	private double timeStamp;
	private int id;
	/**
	 * May be null, since the constructor takes it unchecked; MsgDetails.showText skips a null.
	 */
	private String trackerSpecifics;

	/**
	 * All arguments are stored as given without checks.
	 */
	public Diagnostic(int pCode, double pTime, int pID, String pSpecificMessage) {
		// Nothing is checked, so a null pSpecificMessage is kept and returned as null.
		this.code = pCode;
		this.timeStamp = pTime;
		this.id = pID;
		this.trackerSpecifics = pSpecificMessage;
	}

	/**
	 * Returns the diagnostic code.
	 */
	public int getCode() {
		return this.code;
	}

	/**
	 * Returns the identifier.
	 */
	public int getID() {
		return this.id;
	}

	/**
	 * Returns the time stamp of this diagnostic message.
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

} // END: Diagnostic
