package smx.ftp;

/*
 * The FtpDataSocketException signals a problem with the FTP data socket.
 */
public class FtpDataSocketException extends FtpException {
	/**
	 * The constructor attaches no socket error; Ftp sets the underlying one with initCause.
	 */
	public FtpDataSocketException() {
		super();
	}

}
