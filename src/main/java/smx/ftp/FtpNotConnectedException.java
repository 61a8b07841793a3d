package smx.ftp;

/*
 * The FtpNotConnectedException is raised if some operation could not be
 * completed because the client is not connected.
 */
public class FtpNotConnectedException extends FtpException {
	/**
	 * No detail message is set; getMessage() returns null for this exception.
	 */
	public FtpNotConnectedException() {
		super();
	}
}
