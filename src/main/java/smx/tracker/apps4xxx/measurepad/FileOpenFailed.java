package smx.tracker.apps4xxx.measurepad;

/**
 * A reason you should implement this is so that you can inform the
 * caller that you failed to open the file requested
 */

interface FileOpenFailed {

    /**
     * Called by the data thread when it cannot open the requested output file.
     */
    public void failedToOpenFile();
}
