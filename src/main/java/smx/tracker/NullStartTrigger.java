package smx.tracker;

/**
 * Start trigger that starts a measurement at once.
 */
public class NullStartTrigger extends StartTrigger {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public NullStartTrigger() {
	}

} // END: NullStartTrigger
