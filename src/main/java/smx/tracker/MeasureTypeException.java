package smx.tracker;

/**
 * The MeasureTypeException is raised when a measurement of the wrong kind is stopped or read.
 */
public class MeasureTypeException extends TrackerException {

	public MeasureTypeException() {
		super();
	}

	/**
	 * pDesc is handed unchanged to TrackerException.
	 */
	public MeasureTypeException(String pDesc) {
		super(pDesc);
	}

} // END: MeasureTypeException
