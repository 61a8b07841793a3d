/*
 * Holds the frame rate, image width and height, and camera choice for a video session. Only the
 * frame rate can be changed after construction.
 */
package smx.tracker;

/**
 * This class specifies configuration parameters used for video operations.
 */
public class VideoCfg {
    /**
     * These are the values meant for the useCamera argument and returned by getCameraInUse. The
     * constructor stores any int without checking it against them.
     */
    public static int CAMERA_ON_LEFT_IN_FS = 1;
    public static int CAMERA_ON_RIGHT_IN_FS = 2;
    
    private int frameRate;
    private int imageWidth;
    private int imageHeight;
    private int cameraInUse;
    
    public VideoCfg(int frameRate, int imageWidth, int imageHeight, int useCamera) {
        this.frameRate = frameRate;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.cameraInUse = useCamera;
    }
    public int getFrameRate() {
        return frameRate;
    }
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getCameraInUse() {
        return cameraInUse;
    }

    /**
     * Returns false for a null argument or at the first of the four settings that differs, and
     * true only when all four match.
     */
    public boolean equals(VideoCfg videoCfg) {
        if (null == videoCfg) return false;
        if (!(videoCfg instanceof VideoCfg)) return false; 
        if (videoCfg.frameRate != this.frameRate) return false;
        if (videoCfg.imageHeight != this.imageHeight) return false;
        if (videoCfg.imageWidth != this.imageWidth) return false;
        if (videoCfg.cameraInUse != this.cameraInUse) return false;
        return true;
    }
}
