package smx.tracker;

/**
 * Base class of the triggers that start a measurement.
 */
public abstract class StartTrigger {

	/**
	 * Protected so only subclasses are created.
	 */
	protected StartTrigger() {
	}

} // END: StartTrigger
