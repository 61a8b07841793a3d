package smx.tracker;

/**
 * Continue trigger that takes one point per observation, with no further condition.
 */
public class NullContinueTrigger extends ContinueTrigger {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public NullContinueTrigger() {
	}

} // END: NullContinueTrigger
