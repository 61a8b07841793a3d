package smx.tracker;

/**
 * The MirrorTargetType class represents flat mirror targets.
 */
public class MirrorTargetType extends TargetType {

	/**
	 * Has no fields; the class alone is the setting.
	 */
	public MirrorTargetType() {
	}

} // END: MirrorTargetType
