package smx.ftp;

/*
 * The FtpIOException is raised if some sort of I/O error occurs.
 */
public class FtpIOException extends FtpException {
	/**
	 * The constructor chains no cause; Ftp sets the underlying I/O error with initCause.
	 */
	public FtpIOException() {
		super();
	}
}
