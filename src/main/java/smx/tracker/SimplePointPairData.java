package smx.tracker;

public class SimplePointPairData
{
    /**
     * Layout: indices 0 to 2 hold azimuth, zenith and distance of the first point, 3 to 5 the same
     * for the second.
     */
    private double[] values=new double[6];

    public SimplePointPairData(double azimuth1, double zenith1, double distance1,
                            double azimuth2, double zenith2, double distance2)
    {
        values[0]=azimuth1;
        values[1]=zenith1;
        values[2]=distance1;
        values[3]=azimuth2;
        values[4]=zenith2;
        values[5]=distance2;
    }

    /**
     * Returns the azimuth angle of the first point.
     */
	public double getFirstPointAzimuth()
	{return values[0];}

    /**
     * Returns the zenith angle of the first point.
     */
	public double getFirstPointZenith()
	{return values[1];}

	/**
	 * Returns the first point distance value.
     */
	public double getFirstPointDistance()
	{return values[2];}

	/**
	 * Returns the azimuth angle of the second point.
     */
	public double getSecondPointAzimuth()
	{return values[3];}

	/**
	 * Returns the zenith angle of the second point.
     */
	public double getSecondPointZenith()
	{return values[4];}

	/**
	 * Returns the second point distance value.
     */
	public double getSecondPointDistance()
	{return values[5];}

	/**
	 * Returns a new three-element array on each call, so callers may change it without touching
	 * this object.
	 */
	double[] getFirstPoint()
	{return new double[]{values[0],values[1],values[2]};}

	double[] getSecondPoint()
	{return new double[]{values[3],values[4],values[5]};}
}
