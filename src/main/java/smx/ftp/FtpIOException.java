package smx.ftp;

/*
 * The FtpIOException is raised if some sort of I/O error occurs.
 */
public class FtpIOException extends FtpException {
	/**
	 * The original I/O error is not chained; getCause() stays null.
	 */
	public FtpIOException() {
		super();
	}
}
