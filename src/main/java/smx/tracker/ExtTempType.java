package smx.tracker;

/**
 * Base class of the uses of an external temperature sensor.
 */
public abstract class ExtTempType {

	/**
	 * Protected so only subclasses are created.
	 */
	protected ExtTempType() {
	}

} // END: ExtTempType
