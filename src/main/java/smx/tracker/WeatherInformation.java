/*
 * Holds air temperature, air pressure and humidity readings, with a numeric source value for each
 * reading. No setters are provided, so an instance keeps the values it was built with.
 */
package smx.tracker;

/**
 * This class provides a way to encapsulate a collection of environment data.
 */
public class WeatherInformation {
    private double airTemperature;
    private double airPressure;
    private double humidity;
    
    /**
     * The source fields stay 0 when the three-argument constructor is used. A reading built that
     * way cannot be told apart from one whose source was passed as 0.
     */
    private long airTemperatureSource = 0;
    private long airPressureSource = 0;
    private long humiditySource = 0;
    
    public WeatherInformation(double airTemperature, double airPressure,
                                double humidity) {
        this.airTemperature = airTemperature;
        this.airPressure = airPressure;
        this.humidity = humidity;
        
    }
    
    /**
     * This full form also records a source for each reading. All six values are stored exactly as
     * passed, without range checks.
     */
    public WeatherInformation(double airTemperature, double airPressure,
                                 double humidity, long airTempSource,
                                 long airPressureSource, long humiditySource) {
        this.airTemperature = airTemperature;
        this.airPressure = airPressure;
        this.humidity = humidity;
        
        this.airTemperatureSource = airTempSource;
        this.airPressureSource = airPressureSource;
        this.humiditySource = humiditySource;                                 
    
    }
    public double getAirTemperature() {
        return airTemperature;
    }
    public double getAirPressure() {
        return airPressure;
    }
    public double getHumidity() {
        return humidity;
    }
    public long getAirTemperatureSource() {
        return airTemperatureSource;
    }
    public long getAirPressureSource() {
        return airPressureSource;
    }

    public long getHumiditySource() {
        return humiditySource;
    }
  
}
