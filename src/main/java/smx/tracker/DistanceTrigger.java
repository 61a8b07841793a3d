package smx.tracker;

/**
 * Continue trigger that takes a point each time the target has moved a given distance.
 */
public class DistanceTrigger extends ContinueTrigger {

	private double distance;

	/**
	 * @param pDistance The distance between points. Zero and negative distances throw
	 * IllegalArgumentException.
	 */
	public DistanceTrigger(double pDistance) {
		if (pDistance <= 0.0d) throw new IllegalArgumentException();
		this.distance = pDistance;
	}

	public double getDistance() {
		// Never zero or negative; the constructor rejects those values.
		return this.distance;
	}

} // END: DistanceTrigger
