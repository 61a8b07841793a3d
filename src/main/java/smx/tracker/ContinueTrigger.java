package smx.tracker;

/**
 * Base class of the triggers that take the points of a measurement after it has started.
 */
public abstract class ContinueTrigger {

	/**
	 * Protected, so instances come only from concrete subclasses.
	 */
	protected ContinueTrigger() {
	}

} // END: ContinueTrigger
