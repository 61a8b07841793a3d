/*
 * Describes a windowed target that accepts only two diameters. It supplies a radius offset that
 * depends on the distance measure mode.
 */
package smx.tracker;

public class WindowedSMRTargetType extends TargetType {
    private double diameter;
    private int variant;

    private static final int DIAMETER_38MM = 0;
    private static final int DIAMETER_22MM = 1;

    /* Center offset for the 0.038 diameter target. */
    private static final double OFFSET_38MM = -0.000886;
    /* Center offset for the 0.022225 diameter target. */
    private static final double OFFSET_22MM = -0.00043722;
    
    public WindowedSMRTargetType(double diameter) {
        // Only 0.03800 to 0.03820 and 0.022224 to 0.022226 inclusive are accepted. Any other
        // diameter, for example 0.025, throws IllegalArgumentException.
        if (diameter >= 0.03800 && diameter <= 0.03820) {
            this.diameter = diameter;
            variant = DIAMETER_38MM;
        } else if (diameter >= 0.022224 && diameter <= 0.022226) {
            this.diameter = diameter;
            variant = DIAMETER_22MM;
        } else throw new IllegalArgumentException();
    }

    public double getDiameter() {
        return diameter;
    }

    /**
     * Returns 0.0 unless mode is InterferometerSetByADM or ADMOnly. For a 0.038 target in ADMOnly
     * mode, it returns OFFSET_38MM, which is -0.000886.
     */
    public double getRadiusOffset(smx.tracker.DistanceMode mode) {
        if (!(mode instanceof InterferometerSetByADM) &&
            !(mode instanceof ADMOnly))
            return 0.0;

        if (variant == DIAMETER_38MM)
            return OFFSET_38MM;

        else if (variant == DIAMETER_22MM)
            return OFFSET_22MM;

        else return 0.0;
    }
}
