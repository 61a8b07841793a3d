package smx.tracker;

/**
 * Tag of a data item whose value is an unsigned 16-bit integer, passed as an Integer.
 */
public class DataTagUnsigned16 extends DataTag {

	/**
	 * An Integer is needed because a Java short tops out at 32767, below 65535.
	 */
	public DataTagUnsigned16(String pName) {
		super(pName);
	}

} // END: DataTagUnsigned16
