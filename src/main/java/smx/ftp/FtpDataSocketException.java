package smx.ftp;

/*
 * The FtpDataSocketException signals a problem with the FTP data socket.
 */
public class FtpDataSocketException extends FtpException {
	/**
	 * No underlying socket error is attached; getCause() returns null.
	 */
	public FtpDataSocketException() {
		super();
	}

}
