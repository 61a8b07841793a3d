package smx.tracker;

/**
 * Base class of the statistics of a measurement.
 */
public abstract class MeasureStats {

	/**
	 * Protected so only subclasses are created.
	 */
	protected MeasureStats() {
	}

} // END: MeasureStats
