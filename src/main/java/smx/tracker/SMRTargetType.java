package smx.tracker;

/**
 * The SMRTargetType class represents spherical mirror reflector (SMR)
 * targets of a given diameter.<p>
 * @see  TargetType
 */

public class SMRTargetType extends TargetType
{
    private double diameter;

    /**
     * Creates an SMR target type of given diameter.
     * @param diameter The diameter of the SMR. Must not be negative.
    */
    public SMRTargetType(double diameter)
    {
        // Zero passes; only negative diameters throw IllegalArgumentException. NaN also passes,
        // since the comparison is false for it.
        if (diameter<0.0)
            throw new IllegalArgumentException();
        this.diameter=diameter;
        return;
    }

    /**
     * Returns the SMR target type diameter.
    */
    public double getDiameter()
    {return diameter;}
}
