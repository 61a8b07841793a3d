package smx.tracker;

/**
 * Base class of the messages a tracker sends on its own, such as status, alarm and diagnostic
 * messages.
 * @see Status
 * @see Alarm
 * @see Diagnostic
 */
public abstract class AsyncMsg {

	/**
	 * Protected, so only concrete message types are created.
	 */
	protected AsyncMsg() {
	}

} // END: AsyncMsg
