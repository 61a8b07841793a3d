package smx.tracker;

/**
 * The results of a tracker application: a result text and a result code.
 */
public class ApplicationResults {

	private String resultText;
	private long resultCode;

	/**
	 * Both values are stored as given, without checks; the code is a long.
	 */
	public ApplicationResults(String pResultText, long pResultCode) {
		this.resultText = pResultText;
		this.resultCode = pResultCode;
	}

	public String getResultText() {
		return this.resultText;
	}

	public long getResultCode() {
		return this.resultCode;
	}

} // END: ApplicationResults
