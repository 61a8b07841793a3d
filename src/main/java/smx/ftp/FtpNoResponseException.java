package smx.ftp;

/*
 * The FtpNoResponseException is raised if no response is received
 * from a server within the specified timeout period.
 */
public class FtpNoResponseException extends FtpException {
	/**
	 * Records neither the timeout length nor the pending command; only type.
	 */
	public FtpNoResponseException() {
		super();
	}

}
