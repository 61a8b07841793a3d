package smx.ftp;

/**
 * The <code>FTPVersionInfo</code> class holds the version and build
 * info for this release.
 */
public class FTPVersionInfo {
	/**
	 * The major part of the version.
	 */
	public static final int MAJOR_VERSION_NUMBER = 1;
	/**
	 * The minor part of the version.
	 */
	public static final int MINOR_VERSION_NUMBER = 2;
	/**
	 * The minor-minor part of the version.
	 */
	public static final int MINOR_MINOR_VERSION_NUMBER = 0;
	/**
	 * The build part of the version.
	 */
	public static final int BUILD_VERSION_NUMBER = 1;
	/**
	 * The special version tag.
	 */
	public static final String SPECIAL_VERSION_STRING = "A";
}
