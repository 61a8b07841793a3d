package smx.tracker;

/**
 * Base class of the tags that name a data item of the tracker. The subclass tells the type of
 * the item's value.
 */
public abstract class DataTag {

	private String name;

	protected DataTag(String pName) {
		// Stored without checks, so a null or empty name is kept.
		this.name = pName;
	}

	/**
	 * Returns the name of the data item exactly as given.
	 */
	public String getName() {
		return this.name;
	}

} // END: DataTag
