package smx.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Converts values between the internal units of the tracker (m, rad, mmHg, degree Celsius) and
 * the units shown to the user. An object is never changed after construction.
 * <p>
 * internal = (display - offset) * multiplier + internalOffset, and the exact inverse back. The
 * multiplier is internal units per display unit ("mm,0.001": 1 mm = 0.001 m); the offset is the
 * display value at internal zero (degree Fahrenheit: multiplier 0.5555555556, offset 32; Kelvin:
 * multiplier 1, offset 273.15).
 */
public class UnitsConversion
{
	private String symbol;
	private double multiplier;
	private double internalOffset;
	private double offset;
	private int decimals;

	/**
	 * pSymbol is the name shown to the user, pDecimals the number of decimal places displayed.
	 */
	public UnitsConversion(String pSymbol, double pMultiplier, double pInternalOffset, double pOffset, int pDecimals)
	{
		symbol=pSymbol;
		multiplier=pMultiplier;
		internalOffset=pInternalOffset;
		offset=pOffset;
		decimals=pDecimals;
	}

	/**
	 * Returns the decimal places that keep the resolution of pRefDecimals places in units of
	 * pRefMultiplier when shown in units of pNewMultiplier. For example (1.0, 8, 0.001) gives 5.
	 * The result may be below 1.
	 */
	public static int calculateDecimalPlaces(double pRefMultiplier, int pRefDecimals, double pNewMultiplier)
	{return pRefDecimals+(int)Math.ceil(Math.log10(pNewMultiplier/pRefMultiplier)-1e-9);}

	/**
	 * Converts a value in display units to internal units.
	 */
	public double convertFrom(double pDisplayValue)
	{return (pDisplayValue-offset)*multiplier+internalOffset;}

	/**
	 * Converts a value in internal units to display units.
	 */
	public double convertTo(double pInternalValue)
	{return (pInternalValue-internalOffset)/multiplier+offset;}

	/**
	 * Returns a value in internal units as a number in display units with exactly
	 * displayDecimalPlaces() decimals, '.' as separator, no grouping and no unit symbol.
	 */
	public String convertToDisplayStr(double pInternalValue)
	{
		DecimalFormat form=new DecimalFormat("0",new DecimalFormatSymbols(Locale.US));

		form.setGroupingUsed(false);
		form.setMinimumFractionDigits(decimals);
		form.setMaximumFractionDigits(decimals);
		return form.format(convertTo(pInternalValue));
	}

	/**
	 * Returns the unit symbol.
	 */
	public String displayName()
	{return symbol;}

	/**
	 * Returns the number of decimal places displayed.
	 */
	public int displayDecimalPlaces()
	{return decimals;}
}
