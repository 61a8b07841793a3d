package smx.ftp;

/*
 * The FtpAbortedException is raised if an operation is aborted.
 */
public class FtpAbortedException extends FtpException {
	/**
	 * Carries no message or cause, so getMessage() returns null here.
	 */
	public FtpAbortedException() {
		super();
	}

}
