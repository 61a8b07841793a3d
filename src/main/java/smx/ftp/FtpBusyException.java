package smx.ftp;

/*
 * The FtpBusyException is raised if the FTP client is busy.
 */
public class FtpBusyException extends FtpException {
	/**
	 * No detail text is stored; callers can distinguish it only by type.
	 */
	public FtpBusyException() {
		super();
	}

}
