package smx.ftp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;

/*
 * The Ftp class is the FTP client the tracker drivers use to reach the file service of a
 * tracker on the FTP port, 21. The protocol itself is handled by Commons Net's FTPClient;
 * its failures are raised as the FtpException subclasses, with the original error as cause.
 */
public class Ftp {
	/**
	 * Timeout in milliseconds for the connection, each reply and the data transfers.
	 */
	private static final int TIMEOUT = 5000;

	/**
	 * One FTPClient serves every session of this object; connect() refuses while it is still
	 * connected, so disconnect() must run before connecting again.
	 */
	private final FTPClient client;

	/**
	 * Guarded by this object's lock through begin() and end(). A second caller does not wait; it
	 * fails at once with FtpBusyException.
	 */
	private boolean busy = false;

	/**
	 * Creates a client that is not connected yet.
	 */
	public Ftp() {
		client = new FTPClient();
		client.setConnectTimeout(TIMEOUT);
		// Applies as the read timeout of the control connection, so a silent server ends in
		// SocketTimeoutException, which failure() maps to FtpNoResponseException.
		client.setDefaultTimeout(TIMEOUT);
		client.setDataTimeout(Duration.ofMillis(TIMEOUT));
	}

	/**
	 * Connects to the FTP port of a host and logs in. On failure the connection is closed
	 * before the exception is thrown, so disconnect() is not needed then.
	 * @param pHost String Host name or IP address.
	 * @param pUser String Login name.
	 * @param pPassword String Password, may be empty.
	 * @exception FtpException Thrown when already connected, when the host cannot be reached
	 * or does not answer, and when the greeting or the login is refused.
	 */
	public void connect(String pHost, String pUser, String pPassword) throws FtpException {
		begin();
		try {
			if (client.isConnected())
				throw new FtpAlreadyConnectedException();
			try {
				client.connect(pHost);
				// connect() itself does not check the greeting, so a refused greeting is caught
				// here.
				if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
					throw new FtpProtocolException();
				if (!client.login(pUser, pPassword))
					throw new FtpProtocolException();
				// Set on each connect, because FTPClient falls back to active mode when it
				// disconnects.
				client.enterLocalPassiveMode();
				// Binary type keeps the file bytes unchanged. It is sent after login because it is
				// a server command.
				if (!client.setFileType(FTP.BINARY_FILE_TYPE))
					throw new FtpProtocolException();
			} catch (FtpException e) {
				// Closing on every failure path keeps a half-open connection from making the next
				// connect() fail with FtpAlreadyConnectedException.
				close();
				throw e;
			} catch (IOException e) {
				close();
				throw failure(e);
			}
		} finally {
			end();
		}
	}

	/**
	 * Logs out and closes the connection. The connection is closed even if the logout fails.
	 * @exception FtpException Thrown when not connected or when the logout fails.
	 */
	public void disconnect() throws FtpException {
		begin();
		try {
			if (!client.isConnected())
				throw new FtpNotConnectedException();
			try {
				// Only an I/O error is reported here. The finally closes the connection in every
				// case.
				client.logout();
			} catch (IOException e) {
				throw failure(e);
			} finally {
				close();
			}
		} finally {
			end();
		}
	}

	/**
	 * Reads a remote file into memory. A file the server refuses leaves the session usable.
	 * @param pRemotePath String Path of the file on the server.
	 * @return byte[] Content of the file.
	 * @exception FtpException Thrown when not connected, when the server refuses the file or
	 * aborts the transfer, and when the data connection fails.
	 */
	public byte[] readFile(String pRemotePath) throws FtpException {
		begin();
		try {
			if (!client.isConnected())
				throw new FtpNotConnectedException();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// retrieveFile returns false on a negative reply. The reply code then picks the
				// exception: 425 is a data socket failure and 426 is an aborted transfer. Any
				// other code is a protocol error, and the session stays usable.
				if (!client.retrieveFile(pRemotePath, out)) {
					int reply = client.getReplyCode();
					if (reply == FTPReply.CANNOT_OPEN_DATA_CONNECTION)
						throw new FtpDataSocketException();
					if (reply == FTPReply.TRANSFER_ABORTED)
						throw new FtpAbortedException();
					throw new FtpProtocolException();
				}
			} catch (IOException e) {
				throw failure(e);
			}
			return out.toByteArray();
		} finally {
			end();
		}
	}

	/**
	 * One operation at a time: FTPClient is not thread-safe.
	 */
	private synchronized void begin() throws FtpBusyException {
		if (busy)
			throw new FtpBusyException();
		busy = true;
	}

	/**
	 * Always reached through a finally, so an exception never leaves the client marked busy.
	 */
	private synchronized void end() {
		busy = false;
	}

	/**
	 * Errors are ignored because the connection is being given up either way.
	 */
	private void close() {
		try {
			client.disconnect();
		} catch (IOException e) {
		}
	}

	/**
	 * Maps a Commons Net I/O error onto an FtpException with the error as its cause.
	 */
	private static FtpException failure(IOException pCause) {
		FtpException e;
		// A timeout may arrive wrapped in another IOException, hence the getCause() check. A
		// server that closes the control connection also counts as no response.
		if (pCause instanceof SocketTimeoutException || pCause.getCause() instanceof SocketTimeoutException
				|| pCause instanceof FTPConnectionClosedException)
			e = new FtpNoResponseException();
		else if (pCause instanceof CopyStreamException)
			e = new FtpDataSocketException();
		else
			e = new FtpIOException();
		// The cause is set here, so the subclasses are built without one.
		e.initCause(pCause);
		return e;
	}
}
