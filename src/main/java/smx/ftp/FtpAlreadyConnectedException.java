package smx.ftp;

/*
 * The FtpAlreadyConnectedException is raised if a connection attempt is made while the object
 * is already connected.
 */
public class FtpAlreadyConnectedException extends FtpException {
	/**
	 * Takes no message; the exception type alone identifies the condition.
	 */
	public FtpAlreadyConnectedException() {
		super();
	}

}
