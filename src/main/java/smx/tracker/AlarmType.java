package smx.tracker;

/**
 * Base class of the alarm settings of an external temperature sensor.
 */
public abstract class AlarmType {

	/**
	 * Protected, so only subclasses name a concrete alarm setting.
	 */
	protected AlarmType() {
	}

} // END: AlarmType
