package smx.tracker;

/**
 * Filter that leaves the samples unfiltered.
 */
public class NullFilter extends Filter {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public NullFilter() {
	}

} // END: NullFilter
