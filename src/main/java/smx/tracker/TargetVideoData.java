package smx.tracker;

/**
 * The TargetVideoData class represents a record of data
 * with a time and a set of unspecified data elements.<p>
 */

public class TargetVideoData
{
    private double time;
    private Object[] data;

    /**
     * Package-private, so only smx.tracker classes build records. The array is kept by reference,
     * so later changes by the caller show through getData.
     */
    TargetVideoData(double t,Object[] data)
    {
        time=t;
        this.data=data;
        return;
    }

    /**
     * Returns the time associated with this data.
     */
    public double time()
    {return time;}

    /**
     * Returns the complete data set for this class.
     */
    public Object[] getData()
    {return data;}

    /**
     * Returns an element of the data set for this class.
    */
    public Object getDataElement(int index)
    {return data[index];}

    /**
	 * Utility method for getting the number of data elements associated
     * with this class.
     */
    public int getNumDataElements()
    {return data.length;}
}
