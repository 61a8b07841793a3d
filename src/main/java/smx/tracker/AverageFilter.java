package smx.tracker;

/**
 * Filter that averages the samples of an observation.
 */
public class AverageFilter extends Filter {

	/**
	 * No settings; the type of the instance alone names this filter.
	 */
	public AverageFilter() {
	}

} // END: AverageFilter
