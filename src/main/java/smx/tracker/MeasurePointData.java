/*
 * Holds one timed point reading of azimuth, zenith and distance, with a status code and optional
 * statistics. All values are fixed by the package-private constructor.
 */
package smx.tracker;

public class MeasurePointData
{

    private double time, azimuth, zenith, distance;
    private int status;
    private MeasurePointStats stats;

    /**
     * The three status codes form the contiguous range 0 to 2 that the constructor checks. For
     * example, status 3 or -1 throws IllegalArgumentException before any field is set.
     */
    public final static int DATA_ACCURATE   = 0;
    public final static int DATA_INACCURATE = 1;
    public final static int DATA_ERROR      = 2;

    MeasurePointData(double time, double azimuth, double zenith, double distance,int status, MeasurePointStats s)
    {
        if ((status < DATA_ACCURATE) || (status > DATA_ERROR))
            throw new IllegalArgumentException();

        this.time     = time;
        this.azimuth  = azimuth;
        this.zenith   = zenith;
        this.distance = distance;
        this.status   = status;
        stats         = s;

        return;
    }

    public double time()
    {return time;}

    public double azimuth()
    {return azimuth;}

    public double zenith()
    {return zenith;}

    public double distance()
    {return distance;}

    public int status()
    {return status;}

    public MeasurePointStats statistics()
    {return stats;}
}
