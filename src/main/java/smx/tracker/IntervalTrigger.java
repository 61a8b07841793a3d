/*
 * Continue trigger defined by a positive observation rate. The setter, which the constructor also
 * uses, rejects zero or negative rates with IllegalArgumentException. equals matches only another
 * IntervalTrigger whose rate is exactly equal.
 */
package smx.tracker;

public class IntervalTrigger extends ContinueTrigger {

	private double observationRate;
		
	public IntervalTrigger(double observationRate) {
		this.setObservationRate(observationRate);
	}
	
	public double getObservationRate() {
		return this.observationRate;
	}
	
	public void setObservationRate(double observationRate) {
			if (observationRate <= 0.0d) throw new IllegalArgumentException();
			this.observationRate = observationRate;
	}

	/**
	 * Takes a ContinueTrigger parameter, so it overloads rather than overrides Object.equals.
	 */
	public boolean equals(ContinueTrigger pTrigger) {
		if (null == pTrigger) return false;
		if (!(pTrigger instanceof IntervalTrigger)) return false;
		
		return ((IntervalTrigger)pTrigger).observationRate == this.observationRate;
	}
	
} // END: IntervalTrigger
