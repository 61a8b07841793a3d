package smx.tracker;

/*-------------------------------------------------------------------------------
CLASS:			MaterialTemperatureData
PACKAGE PROTECTED: constructors (not intended for external use)
DESCRIPTION:	Holds measured temperature info
-------------------------------------------------------------------------------*/

public class MaterialTemperatureData {

	private double temperatureValue; 
	private int sensorCount;

	MaterialTemperatureData(double pTemp, int pNumberOfSensors) {
		
		// A sensor count of zero or less is rejected, so numSensors always returns at least one.
		// The temperature is not range-checked.
		if (pNumberOfSensors <= 0) throw new IllegalArgumentException("# sensors must be > 0");
		this.temperatureValue = pTemp;
		this.sensorCount = pNumberOfSensors;
	}

	/**
	 * Get the temperature
	 * @return temperature
	 */	
	public double temperature() {
		return this.temperatureValue;
	}
	
	/**
	 * Get number of sensors used during measurement
	 * @return number of sensors
	 */	
	public int numSensors() {
		return this.sensorCount;
	}

} // Class: MaterialTemperatureData
