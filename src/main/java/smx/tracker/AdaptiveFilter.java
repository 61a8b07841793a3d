package smx.tracker;

/**
 * Filter that adapts to the motion of the target.
 */
public class AdaptiveFilter extends Filter {

	/**
	 * No settings; the type of the instance alone names this filter.
	 */
	public AdaptiveFilter() {
	}

} // END: AdaptiveFilter
