package smx.tracker;

public class MPEResultsData {

	private double errorValue; 
	private double mpeValue;
	private double errorPercentage;
	private boolean meetsSpec;

	/**
	 * Package-private constructor. All four values are stored as given and never recomputed, so
	 * the percentage and flag are not checked against error and mpe.
	 */
	MPEResultsData (double error, double mpe, double errorPercentage, boolean meetsSpec) {
		this.errorValue = error;
		this.mpeValue = mpe;
		this.errorPercentage = errorPercentage;
		this.meetsSpec = meetsSpec;
	}
	
	/**
	 * Get the error 
	 * @return error
	 */
	public double error() {
		return this.errorValue;
	}
	
	/**
	 * Get the Maximum Permissible Error
	 * @return MPE
	 */
	public double mpe() {
		return this.mpeValue;
	}
	
	/**
	 * Get the error as percentage of the MPE
	 * @return error as percentage
	 */
	public double errorAsPercentageMPE() {
		return this.errorPercentage;
	}
	
	/**
	 *  As determined by laser tracker's specifications, does the distance meet the MPE
	 * @return true if error within MPE
	 */
	public boolean meetsTrackerSpecification() {
		return this.meetsSpec;
	}
	
} // END: MPEResultsData
