/*
 * Holds one timed measurement record: an untyped array of data elements plus optional statistics.
 * getData hands out the stored array itself, not a copy.
 */
package smx.tracker;

public class MeasureData
{
    private double time;
    private Object[] data;
    private MeasureStats stats;

    MeasureData(double t,Object[] data,MeasureStats st)
    {
        time=t;
        this.data=data;
        stats=st;
    }

    public double time()
    {return time;}

    public Object[] getData()
    {return data;}

    /**
     * Throws ArrayIndexOutOfBoundsException when indx is outside 0 to getNumDataElements()-1.
     */
    public Object getDataElement(int indx)
    {return data[indx];}

    public int getNumDataElements()
    {return data.length;}

    public MeasureStats statistics()
    {return stats;}
}
