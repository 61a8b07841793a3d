package smx.tracker;

/**
 * Filter that rejects samples by their standard deviation.
 */
public class StdDevFilter extends Filter {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public StdDevFilter() {
	}

} // END: StdDevFilter
