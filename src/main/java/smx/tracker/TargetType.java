package smx.tracker;

/**
 * Base class of the target types a tracker can follow.
 * @see SMRTargetType
 * @see MirrorTargetType
 */
public abstract class TargetType {

	/**
	 * Protected so only subclasses are created.
	 */
	protected TargetType() {
	}

} // END: TargetType
