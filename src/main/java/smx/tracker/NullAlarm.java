package smx.tracker;

/**
 * Alarm setting with no alarm.
 */
public class NullAlarm extends AlarmType {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public NullAlarm() {
	}

} // END: NullAlarm
