package smx.ftp;

/*
 * The FtpException is the base class of the FTP client's exceptions.
 */
public class FtpException extends Exception {
	/**
	 * Extends Exception, so it is checked; catching it covers every subclass.
	 */
	public FtpException() {
		super();
	}
}
