package smx.tracker;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Unit entries of the tracker specifics string as TrackerApp parses them.
 */
public class TrackerAppUnitsTest
{
	@Test
	public void parsesUnitEntriesAndKeepsDefaultsForBadOnes()
	{
		// the blank entry between the two '-' is skipped
		TrackerApp app=new TrackerApp("T- -uLength=mm,0.001-uTemperature=\u00B0F,0.5555555556,32"
			+"-uPressure=Pa,0-uAngular=deg,0.0174532925199,0",null,null);

		// "mm,0.001" without decimals keeps the 1e-8 m resolution: 5 decimals
		assertEquals("mm",app.lengthUnits.displayName());
		assertEquals(5,app.lengthUnits.displayDecimalPlaces());
		assertEquals("12.34568",app.lengthUnits.convertToDisplayStr(0.012345678));
		assertEquals(0.0123,app.lengthUnits.convertFrom(12.3),1e-15);

		// offset entry: internal degree Celsius = (display - offset) * multiplier
		assertEquals("\u00B0F",app.temperatureUnits.displayName());
		assertEquals("212.00",app.temperatureUnits.convertToDisplayStr(100.0));
		assertEquals("32.00",app.temperatureUnits.convertToDisplayStr(0.0));
		assertEquals(20.0,app.temperatureUnits.convertFrom(68.0),1e-6);

		// a multiplier of 0 and an explicit decimals of 0 leave the defaults
		assertEquals("mmHg",app.pressureUnits.displayName());
		assertEquals("760.00",app.pressureUnits.convertToDisplayStr(760.0));
		assertEquals("rad",app.angularUnits.displayName());
		assertEquals(7,app.angularUnits.displayDecimalPlaces());

		// a minus sign inside a value, as a negative exponent or offset, does not end the entry
		app=new TrackerApp("-uLength=in,2.54e-2-uTemperature=dC,1,-20",null,null);
		assertEquals("in",app.lengthUnits.displayName());
		assertEquals(0.0254,app.lengthUnits.convertFrom(1.0),1e-15);
		assertEquals("dC",app.temperatureUnits.displayName());
		assertEquals(20.0,app.temperatureUnits.convertFrom(0.0),1e-9);
	}
}
