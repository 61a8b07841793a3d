package smx.tracker.event;

import java.util.EventObject;

import smx.tracker.Alarm;

/**
 * Carries one alarm message of a tracker.
 */
public class AlarmEvent extends EventObject
{
	private Alarm msg;

	public AlarmEvent(Object pSource, Alarm pAlarm)
	{
		super(pSource);
		// The alarm is kept as given, so getAlarm returns this same object.
		msg=pAlarm;
	}

	/**
	 * Returns the alarm message carried by this event.
	 */
	public Alarm getAlarm()
	{return msg;}
}
