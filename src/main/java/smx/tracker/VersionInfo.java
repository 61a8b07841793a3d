package smx.tracker;

/**
 * Holds version fields as given; nothing is validated or ordered.
 */
public class VersionInfo {
    private int major;
    private int minor;
    private int minorMinor;
    private int build;
    private String special;

    /**
     * Constructor requiring all fields.
     *
     * @param majorNumber value of major number
     * @param minorNumber value of minor number
     * @param minorMinorNumber value of minorMinor number
     * @param buildNumber value of build number
     * @param specialStr value of special string
     */
    VersionInfo(int majorNumber, int minorNumber, int minorMinorNumber, int buildNumber, String specialStr) {
        // Fields are stored exactly as passed in; the special string may be null.
        major = majorNumber;
        minor = minorNumber;
        minorMinor = minorMinorNumber;
        build = buildNumber;
        special = specialStr;
    }

	/**
     * Returns major number.
     */
    public int majorNumber() {
        return major;
    }

    /**
     * Returns minor number.
     */
    public int minorNumber() {
        return minor;
    }

    /**
     * Returns minorMinor number.
     */
    public int minorMinorNumber() {
        return minorMinor;
    }

    /**
     * Returns build number.
     */
    public int buildNumber() {
        return build;
    }

    /**
     * Returns special string.
     */
    public String specialStr() {
        return special;
    }
}
