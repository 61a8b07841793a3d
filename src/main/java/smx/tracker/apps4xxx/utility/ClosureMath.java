package smx.tracker.apps4xxx.utility;

import smx.tracker.DataTag;
import smx.tracker.DataTagDouble;
import smx.tracker.DataTagUnsigned32;
import smx.tracker.Tracker;
import smx.tracker.TrackerException;

/**
 * Reads the TMR type and station distances once, at construction; later closure calls use only
 * these stored values.
 */
public class ClosureMath {

	private long TMR_Type = 0;
	private double locationData[] = null;

	/*Constructor for class*/
	public ClosureMath(Tracker t) throws TrackerException {
		TMR_Type = this.readTMRType(t);
		// Must run after readTMRType, because the type decides how many distances are read.
		locationData = this.readDistance(t, TMR_Type);
	}

	/*Reads the current TMR Type to determine what type of readings need to be taken*/
	private long readTMRType(Tracker t) throws TrackerException {
		long type = 0;
		DataTag[] dtclosureMethod = null;
		Object[] dataclosureMethod = null;

		//the correct type of calculation to perform
		dtclosureMethod = new DataTag[1];
		dtclosureMethod[0] = new DataTagUnsigned32("TMR_TYPE.Int_Output");
		dataclosureMethod = t.readOneTimeData(dtclosureMethod);
		// The unsigned 32-bit tag comes back as a Long.
		type = ((Long)dataclosureMethod[0]).longValue();
		return type;
	}
	
	/*Returns the TMR Type*/
	public long getTMRType(){
		return TMR_Type;
	}

	/*Determines which type of data to retrieve from the control or emulator*/
	private double[] readDistance(Tracker t, long type) throws TrackerException {
		Object[] data = null;
		DataTag[] dtTMRStations = null;

		//Based on the TMR Type, the amount of data and type must be correctly read
		if(type == 0){
			double[] stations = new double[2];

			//update the station data
			dtTMRStations = new DataTag[2];
			dtTMRStations[0] = new DataTagDouble("TMR_DIST.OutPut");
			dtTMRStations[1] = new DataTagDouble("TMR_DIST_BACK.OutPut");
			data = t.readOneTimeData(dtTMRStations);
			stations[0] = ((Double)data[0]).doubleValue();
			stations[1] = ((Double)data[1]).doubleValue();
			return stations;
		}
		else if(type == 1){
			double[] stations = new double[4];

			//update the station data
			dtTMRStations = new DataTag[4];
			dtTMRStations[0] = new DataTagDouble("TMR_DIST.OutPut");
			dtTMRStations[1] = new DataTagDouble("TMR_DIST_BACK.OutPut");
			dtTMRStations[2] = new DataTagDouble("TMR_1_2_DIST.OutPut");
			dtTMRStations[3] = new DataTagDouble("TMR_1_2_DIST_BACK.OutPut");
			data = t.readOneTimeData(dtTMRStations);
			stations[0] = ((Double)data[0]).doubleValue();
			stations[1] = ((Double)data[1]).doubleValue();
			stations[2] = ((Double)data[2]).doubleValue();
			stations[3] = ((Double)data[3]).doubleValue();
			return stations;
		}
		// Any type other than 0 or 1 yields null.
		return null;
	}

	/*Returns the closure against the TMR stations*/
	public double getClosureAgainstTMR(long targetType, long sightMode, double distanceMicrons){

		double closure = 0;

		//Calculate the closure based on the TMR Type
		if(TMR_Type == 0){
			if (sightMode == 0){
				closure = distanceMicrons - locationData[0];
			}
			else if (sightMode == 1){
				closure = distanceMicrons - locationData[1];
			}
		}
		else if(TMR_Type == 1){
			if(targetType != 2){
				if (sightMode == 0){
					closure = distanceMicrons - locationData[0];
				}
				else if (sightMode == 1){
					closure = distanceMicrons - locationData[1];
				}
			}
			else{
				if (sightMode == 0){
					closure = distanceMicrons - locationData[2];
				}
				else if (sightMode == 1){
					closure = distanceMicrons - locationData[3];
				}
			}
		}
		//Return the closure in proper units of measurement
		return (closure / 1000000);
	}

	/*Returns the closure against a point*/
	public double getClosureAgainstPoint(double sStation, double sPoint){

		//Return the closure in proper units of measurement
		return ( (sStation * 1000000) - sPoint) / 1000000;
	}
}
