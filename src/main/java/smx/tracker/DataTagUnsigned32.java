package smx.tracker;

/**
 * Tag of a data item whose value is an unsigned 32-bit integer, passed as a Long.
 */
public class DataTagUnsigned32 extends DataTag {

	/**
	 * A Long is needed because a Java int tops out at 2147483647, below 4294967295.
	 */
	public DataTagUnsigned32(String pName) {
		super(pName);
	}

} // END: DataTagUnsigned32
