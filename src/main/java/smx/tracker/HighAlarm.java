/*
 * Alarm type holding one set-point value, fixed at construction; it has no setter.
 */
package smx.tracker;

public class HighAlarm extends AlarmType {

	private double setPointValue;
	
	public HighAlarm(double pSetPoint) {
		this.setPointValue = pSetPoint;
	}
	
	public double getSetPoint() {
		return this.setPointValue;
	}

} // END: HighAlarm
