package smx.tracker;

/**
 * Continue trigger that takes a point on each external signal.
 */
public class ExternalContinueTrigger extends ContinueTrigger {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public ExternalContinueTrigger() {
	}

} // END: ExternalContinueTrigger
