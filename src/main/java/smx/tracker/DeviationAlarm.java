package smx.tracker;

/**
 * Alarm holding a set point and an allowed deviation from it, fixed at construction.
 */
public class DeviationAlarm extends AlarmType {

	private double setPointValue;
	private double deviationValue;

	/**
	 * Neither value is range-checked, so a negative deviation or NaN is stored as given.
	 */
	public DeviationAlarm(double pSetPoint, double pDeviation) {
		this.setPointValue = pSetPoint;
		this.deviationValue = pDeviation;
	}

	public double getSetPoint() {
		return this.setPointValue;
	}

	public double getDeviation() {
		return this.deviationValue;
	}

} // END: DeviationAlarm
