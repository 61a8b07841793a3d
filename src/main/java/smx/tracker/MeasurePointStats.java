package smx.tracker;

/**
 * Base class of the statistics of one measured point.
 */
public abstract class MeasurePointStats {

	/**
	 * Protected so only subclasses are created.
	 */
	protected MeasurePointStats() {
	}

} // END: MeasurePointStats
