package smx.tracker;

/**
 * Tag of a data item whose value is an unsigned 8-bit integer, passed as a Short.
 */
public class DataTagUnsigned8 extends DataTag {

	/**
	 * A Short is needed because a Java byte tops out at 127, below 255.
	 */
	public DataTagUnsigned8(String pName) {
		super(pName);
	}

} // END: DataTagUnsigned8
