package smx.tracker;

/**
 * Base class of the filters applied to the samples of an observation.
 */
public abstract class Filter {

	/**
	 * Protected so only subclasses are created.
	 */
	protected Filter() {
	}

} // END: Filter
