/*
 * Checks UnitsConversion round trips and display strings for scaled, plain and offset units.
 */
package smx.utility;

import static org.junit.Assert.*;

import org.junit.Test;

public class UnitsConversionTest
{
	@Test
	public void roundTripsAndFormats()
	{
		UnitsConversion inch=new UnitsConversion("in",0.0254,0.0,0.0,UnitsConversion.calculateDecimalPlaces(1.0,8,0.0254));
		assertEquals(7,inch.displayDecimalPlaces());
		assertEquals(1.0,inch.convertTo(0.0254),1e-12);
		// v runs from -2.5 to about 2.68 in steps of 0.37: 15 values.
		for (double v=-2.5;v<3.0;v+=0.37)
		{
			assertEquals(v,inch.convertTo(inch.convertFrom(v)),1e-12);
			// the shown string parses back to the internal value within the display resolution
			assertEquals(v,inch.convertFrom(Double.parseDouble(inch.convertToDisplayStr(v))),0.0254e-7);
		}

		UnitsConversion metre=new UnitsConversion("m",1.0,0.0,0.0,8);
		assertEquals("1234.50000000",metre.convertToDisplayStr(1234.5));   // no grouping, '.' separator
		assertEquals(0.123456789,metre.convertTo(metre.convertFrom(0.123456789)),0.0);
		assertEquals("NaN",metre.convertToDisplayStr(Double.NaN));

		// The offset is added for display: 100.0 shows as 373.15, and a shown 0.0 maps back to
		// -273.15.
		UnitsConversion kelvin=new UnitsConversion("K",1.0,0.0,273.15,2);
		assertEquals("373.15",kelvin.convertToDisplayStr(100.0));
		assertEquals(-273.15,kelvin.convertFrom(0.0),1e-12);
	}
}
