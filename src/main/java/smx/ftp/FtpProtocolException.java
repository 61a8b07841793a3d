package smx.ftp;

/*
 * The FtpProtocolException signals an FTP protocol error.
 */
public class FtpProtocolException extends FtpException {
	/**
	 * The offending server reply is not kept; only the type remains.
	 */
	public FtpProtocolException() {
		super();
	}
}
