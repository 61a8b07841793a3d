package smx.tracker;

/**
 * Start trigger that starts a measurement on an external signal.
 */
public class ExternalStartTrigger extends StartTrigger {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public ExternalStartTrigger() {
	}

} // END: ExternalStartTrigger
