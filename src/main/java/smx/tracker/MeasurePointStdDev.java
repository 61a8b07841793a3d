/*
 * Statistics subtype carrying one standard deviation each for azimuth, zenith and distance. The
 * values are set once by the package-private constructor and are read-only afterwards.
 */
package smx.tracker;

public class MeasurePointStdDev extends MeasurePointStats
{
   private double azimuthStdDev;
   private double zenithStdDev;
   private double distanceStdDev;

    MeasurePointStdDev(double azimuthSD,double zenithSD,double distanceSD)
    {
        azimuthStdDev=azimuthSD;
        zenithStdDev=zenithSD;
        distanceStdDev=distanceSD;
        return;
    }

    public double azimuthStdDev()
    {return azimuthStdDev;}

   public double zenithStdDev()
    {return zenithStdDev;}

    public double distanceStdDev()
    {return distanceStdDev;}
}
