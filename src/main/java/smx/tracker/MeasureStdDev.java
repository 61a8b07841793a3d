/*
 * Statistics subtype wrapping an untyped deviation array. getDeviation throws for an index outside
 * 0 to length-1.
 */
package smx.tracker;

public class MeasureStdDev extends MeasureStats
{
    private Object[] deviations;

    MeasureStdDev(Object[] deviations)
    {this.deviations=deviations;}

    public Object[] getDeviations()
    {return this.deviations;}

    public Object getDeviation(int indx)
    {return deviations[indx];}

    public int getNumElements()
    {return deviations.length;}
}
