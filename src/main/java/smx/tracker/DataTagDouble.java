package smx.tracker;

/**
 * Tag of a data item whose value is a double, passed as a Double.
 */
public class DataTagDouble extends DataTag {

	/**
	 * Only the name is kept; the subclass itself marks the Double type.
	 */
	public DataTagDouble(String pName) {
		super(pName);
	}

} // END: DataTagDouble
