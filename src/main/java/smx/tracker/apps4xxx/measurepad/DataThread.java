/*
 * Runs a daemon consumer that takes Object[] packets, each led by an Integer code, from a bounded
 * ThreadComm queue and handles them one at a time on its own thread. displayData converts a
 * spherical measurement to cartesian, applies xfrmMatrix and queues it. run formats that point
 * into a comma-separated file line and into an "A: " or "S: " socket record ended by a NUL
 * character. A ServerSocketThread accepts clients, and each client is served by an
 * XfrmMatrixListenerThread that composes client-sent transforms into xfrmMatrix under this
 * object's lock. On shutdown, run connects a dummy client to release accept and waits for the
 * server thread's notify.
 */
package smx.tracker.apps4xxx.measurepad;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import smx.tracker.apps4xxx.utility.XMath;
import smx.tracker.apps4xxx.utility.tools.P;
import smx.utility.ThreadComm;
import smx.utility.UnitsConversion;

/*
 * Note The current buffer size is 1000. It can be increased if required.  
 * To start the data thread in file output mode pass in the filename and to start the data in socket mode pass in 
 * outputFileName as null.
 */

public class DataThread extends Thread {

	/**
	 * Codes 1 and 2 serve both as the thread's output mode and as the tag on point packets, so run
	 * formats a packet only when its tag equals threadType; codes 3 to 6 are command packets.
	 */
	public static final int SEND_DATA_TO_FILE	   =  1;
	public static final int SEND_DATA_TO_SOCKET	   =  2;
	private final int NO_OP                        =  3;
	private final int RESET_DATA_BUFFER            =  4;
	private final int RESET_OUTPUT_FILE_NAME       =  5;
	private final int SET_DATA_TO_SOCKET_FLAG	   =  6;
	 
	private DecimalFormat displayFormat;
	
	/**
	 * Changed only on the run thread by a SET_DATA_TO_SOCKET_FLAG packet, so the switch takes
	 * effect in queue order relative to points already queued.
	 */
	private boolean sendDataToSocket               =  true;
	private boolean shutDown                       =  false;
	private int MAX_BUFFER_SIZE                    =  1000; 
	/**
	 * Holds at most MAX_BUFFER_SIZE packets; when it is full, sendData drops point packets rather
	 * than waiting.
	 */
	private ThreadComm dataPackets				   =  new ThreadComm(MAX_BUFFER_SIZE);
	private String outputFileName;
	private boolean appendFlag;
	private int threadType;
	private int numberOfPtsTransmitted;
	private int numberOfPtsSkipped;
	private int numberOfFactoryBkndPtsSkipped;
	private BufferedReader xfrmReader;
	private PrintWriter fileWriter;
	private PrintWriter socketWriter;
	private Socket socket;
	private ServerSocket servSocket;
	private int port;
	private String serverName;
	/**
	 * Latest transform parsed from a client: i, j and k are axis columns and t is the translation,
	 * already divided by 1000 on parse. They feed initializeXfrmMatrix and uploadXfrmMatrix.
	 */
	private double i_x = 1.0, i_y = 0.0, i_z = 0.0;
	private double j_x = 0.0, j_y = 1.0, j_z = 0.0;
	private double k_x = 0.0, k_y = 0.0, k_z = 1.0;
	private double t_x = 0.0, t_y = 0.0, t_z = 0.0;
	private double scale = 1.0;
	/**
	 * Row-major 3x4 transform: row r holds the x, y or z component of i, j, k and then t, so the
	 * translation sits at indices 3, 7 and 11. displayData reads it and uploadXfrmMatrix writes it
	 * under synchronized(this).
	 */
	private double[ ] xfrmMatrix = new double[ 12 ];
	private UnitsConversion localLinearUnits;
	/**
	 * Kept only so resetDataBuffer can print the last record of each kind.
	 */
	private String lastFileLine, lastLiveRecord, lastPointRecord;
	private FileOpenFailed fileOpenFailedListener;
	ServerSocketThread serverSocketThread;
	XfrmMatrixListenerThread xfrmThreadListener;
	
	public DataThread(String name, String outputFileName, String serverName, int port, UnitsConversion displ) throws IOException {

		super(name);
		if (outputFileName == null) {
			threadType = SEND_DATA_TO_SOCKET;
		} else {
			threadType = SEND_DATA_TO_FILE;
		}
		this.outputFileName = outputFileName;
		// Called directly rather than queued because the thread has not started yet. appendFlag is
		// still false and no failure listener is set, so a named file is truncated and an open
		// failure is only printed.
		resetOutPutFileName();
		this.serverName = serverName;
		this.port = port;
		// If the port cannot be bound, the exception is swallowed and construction continues with
		// servSocket null, so no client can connect and run skips the dummy-connection shutdown.
		try {
			startServer();
		 } catch(Exception e) {
			e.printStackTrace();
			if(servSocket != null) {
				servSocket.close();
				servSocket = null;
			}
		}
		localLinearUnits = displ;
		// Starts from the identity with zero translation, so points pass through unchanged until a
		// client sends a transform.
		initializeXfrmMatrix(); 
		setDaemon (true);
		displayFormat   = new DecimalFormat();
		// Fixes the digits after the point for the direction components of socket records to the
		// unit's display precision.
		displayFormat.setMinimumFractionDigits(localLinearUnits.displayDecimalPlaces());
		displayFormat.setMaximumFractionDigits(localLinearUnits.displayDecimalPlaces());
		displayFormat.setGroupingSize(0);
		// The thread starts inside the constructor, so every field it reads must be assigned above
		// this call.
		start();
	}
		
	public void enableDataTransmissionToSocket(boolean cmd) {
		
			// A two-element packet, so sendData waits for room instead of dropping it; the flag
			// changes only when run reaches it.
			Object[ ] data = new Object[2];
			data[0] = new Integer(SET_DATA_TO_SOCKET_FLAG);
			data[1] = new Boolean(cmd);
			sendData(data);
	}
	

	public void flushDataBuffer() {
	
			// When run reaches this packet it empties the queue, discarding any packets behind it,
			// then prints and zeroes the point counters.
			Object[ ] data = new Object[1];
			data[0] = new Integer(RESET_DATA_BUFFER);
			sendData(data);
	}

	public void resetOutPutFileName(String outputFileName, boolean appendFlag, FileOpenFailed fileOpenFailedListener) {
			
			// The fields are set on the caller's thread, but the file is opened on the run thread
			// when the packet is processed; a null name closes the file and leaves socket output
			// only.
			this.outputFileName = outputFileName;
			this.appendFlag = appendFlag;
			this.fileOpenFailedListener = fileOpenFailedListener; 
			Object[ ] data = new Object[1];
			data[0] = new Integer(RESET_OUTPUT_FILE_NAME);
			sendData(data);
	}

	/**
	* Queues a point for output after converting it from spherical to cartesian
	* coordinates and applying the current transformation matrix.
	* @param endFlag true sends the point with the "S: " prefix and keeps it out of the file.
	*/
	public void displayData(double distance, double azimuth, double zenith, double time, boolean endFlag, double probeDiameter) {
		
		double[ ] pt   = new double[3];
		
		Object[ ] data = new Object[3];
		pt[0] = distance;
		pt[1] = azimuth;
		pt[2] = zenith;
		
		// Converts in place, so pt then holds x, y, z.
		XMath.pointSphereToCart(pt);	
		
		/* Synchronise xfrm matrix so that concurrent threads do not overwrite matrix elements
		 * Not much time to lock up as this is a fast operation. 
		 */
		synchronized (this) {
			XMath.xfrmPointFrom2to1(xfrmMatrix, pt, scale);
		}
		
		// Payload order is x, y, z, time, probe diameter; run relies on these indices.
		Double[ ] doubleVal = new Double[5];
		doubleVal[0] = new Double(pt[0]);
		doubleVal[1] = new Double(pt[1]);
		doubleVal[2] = new Double(pt[2]);
		doubleVal[3] = new Double(time);
		doubleVal[4] = new Double(probeDiameter);
			
		// Tagged with threadType so run formats it. Having three elements marks it as a point
		// packet that sendData may drop when the queue is full.
		data[0] = new Integer(threadType);
		data[1] = doubleVal;
		data[2] = new Boolean(endFlag);
		sendData(data);
	}
	
	/**
	* Queues a packet that does nothing.
	*/
	public void doNoOp() {
		
		// Processing any packet lets run finish an iteration and recheck shutDown, so this can be
		// sent after shutDown() to end an idle loop.
		Object[ ] data = new Object[1];
		data[0] = new Integer(NO_OP);
		sendData(data);
	}


	/**
	 * Each iteration takes one packet. For point packets matching threadType, the file line and
	 * socket record are built first; the switch then writes them or carries out the command.
	 */
	public void run() {

		Object[ ] input = new Object[1];
		
		try {
			while (!shutDown) {
				try {
					
					Double[ ] doubleVal;
					double x_c, y_c, z_c, incDistance, x_c_i, y_c_j, z_c_k;
					boolean endFlag  = false;
					
					input = (Object[ ]) dataPackets.receive();
					String fileLine = null;
					String socketRecord = null;
					
					int inputIntegerType = ((Integer) input[0]).intValue();
					
					if (inputIntegerType == threadType) {  
						doubleVal = (Double[ ]) input[1];
						endFlag = ((Boolean) input[2]).booleanValue();  
						// An end-flagged point becomes a socket record of x@y@z only, with no
						// direction or diameter, and is never written to the file.
						if(endFlag) {
							socketRecord = new String (localLinearUnits.convertToDisplayStr(doubleVal[0].doubleValue()) 
																+ "@" + localLinearUnits.convertToDisplayStr(doubleVal[1].doubleValue()) 
																 + "@" + localLinearUnits.convertToDisplayStr(doubleVal[2].doubleValue()));
							
						} else {
							x_c = doubleVal[0].doubleValue();
							y_c = doubleVal[1].doubleValue();
							z_c = doubleVal[2].doubleValue();
							P.rintln("X = " + xfrmMatrix[3] + "Y = " + xfrmMatrix[7] +" Z = "+xfrmMatrix[11]);
							// Normalised direction from the point to the transform's translation:
							// a point at (3,0,4) with zero translation gives diff (-3,0,-4),
							// distance 5 and direction (-0.6,0,-0.8). A point exactly at the
							// translation gives distance 0 and NaN components.
							double[ ] diff = {xfrmMatrix[3]-x_c, xfrmMatrix[7]-y_c, xfrmMatrix[11]-z_c};
							incDistance = XMath.get3DPtDistance(diff);
							x_c_i = diff[0]/incDistance;
							y_c_j = diff[1]/incDistance;
							z_c_k = diff[2]/incDistance;
							// The file line is built only while a file is open; time is written
							// with Double.toString, without unit conversion.
							if(fileWriter != null) {
								fileLine = new String (localLinearUnits.convertToDisplayStr(x_c) + ", " + localLinearUnits.convertToDisplayStr(y_c) + ", " + 
																	localLinearUnits.convertToDisplayStr(z_c)+ ", " + doubleVal[3].toString());
							
							}
							// The socket record layout is x@y@z i@j@k diameter, with spaces
							// between the three groups.
							if (sendDataToSocket ) {
								socketRecord = new String (localLinearUnits.convertToDisplayStr(x_c) + "@" + 
																	localLinearUnits.convertToDisplayStr(y_c) + "@" + 
																	localLinearUnits.convertToDisplayStr(z_c) + " " +
																	displayFormat.format(x_c_i) +  "@" + 
																	displayFormat.format(y_c_j) + "@" + 
																	displayFormat.format(z_c_k) + " " +  
																	localLinearUnits.convertToDisplayStr(doubleVal[4].doubleValue()));
							}
						}
					}	
						
					switch(inputIntegerType) {
						
						case SET_DATA_TO_SOCKET_FLAG : 
						
							sendDataToSocket = ((Boolean) input[1]).booleanValue();
							break;
						
						case RESET_OUTPUT_FILE_NAME:
						
							resetOutPutFileName(); 
							break;  
						
						case RESET_DATA_BUFFER:
											
							resetDataBuffer();
							break;
						
						case SEND_DATA_TO_SOCKET:
						case SEND_DATA_TO_FILE:
						
							// Both point tags reach here, so file output works in either mode;
							// end-flagged points never go to the file.
							if (fileWriter != null && !endFlag) {
								fileWriter.println(fileLine);
								lastFileLine = fileLine;
							}
							// Socket output needs a socket-tagged packet, so a thread built in
							// file mode never writes to a client.
							if (SEND_DATA_TO_SOCKET == inputIntegerType && sendDataToSocket && socketWriter != null) {
								if (endFlag) {
									socketWriter.print("S: " + socketRecord);
									// A NUL character ends each record, and the flush sends it at
									// once.
									socketWriter.print((char)0);
									socketWriter.flush(); 
									lastLiveRecord = socketRecord;
								} else { 
									socketWriter.print("A: " + socketRecord);
									socketWriter.print((char)0);
									socketWriter.flush();
									lastPointRecord = socketRecord;
								}
								// Only non-end points count as transmitted.
								if (!endFlag) {
									numberOfPtsTransmitted++;
								}
					
							}
							break;
				
						case NO_OP : 
						default :
							break;
					}
					
				} catch(IOException e){
					// An IOException skips only the current packet; any other exception, such as a
					// bad cast, leaves the loop and runs the cleanup below.
					e.printStackTrace();
				}
			}
		} catch (Exception ie) {
			ie.printStackTrace();
		} finally {
			try {
				if(fileWriter != null) {
					fileWriter.close();
					fileWriter = null;
				}
				if(servSocket != null) {
					Socket sock = null;
					// Connecting to our own port releases accept in ServerSocketThread, which then
					// sees shutDown, closes the dummy socket, exits and calls
					// notifyServerThreadIsClosed. Because the connection is made while this lock
					// is held, that notifyAll cannot run before wait releases the lock.
					synchronized(this) {
						try {
							sock = new Socket(InetAddress.getLocalHost(), servSocket.getLocalPort());
							wait();		// wait for notification that a dummy has been received
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					if (sock != null) sock.close();
					servSocket.close();
					servSocket = null;
					System.out.println("Server socket is closed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After this, any producer method fails with a NullPointerException in sendData, so
			// none may be called once run has ended.
			dataPackets = null;
		}
	}
	
	/**
	 * Only sets the flag. run sees it after its next packet, so follow this with doNoOp if the
	 * queue may be idle; ServerSocketThread sees it after its next accept.
	 */
	void shutDown() {
		shutDown = true;
	}
	
	/**
	 * Wakes the wait in run's cleanup; the method is synchronized because notifyAll needs the
	 * monitor.
	 */
	private synchronized void notifyServerThreadIsClosed() {
		notifyAll();
	}
	
	/**
	 * On failure the listener is told and fileWriter keeps its previous value. The writer
	 * autoflushes on each println, so lines reach the file without an explicit flush.
	 */
	private  void resetOutPutFileName() {
		
		if (outputFileName == null) {	// reset out put to socket stream only
			if (fileWriter != null) { // Reset to output to socket only
				fileWriter.close();
				fileWriter = null;
			}
			return;
		}
		try {
			fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(outputFileName, appendFlag)), true);
		} catch(IOException e) {
			e.printStackTrace();
			if (fileOpenFailedListener != null) {
				fileOpenFailedListener.failedToOpenFile();
			}
		}
	}

	private void startServer() throws IOException {

		// ServerSocketThread starts from its own constructor, so accept begins before this
		// object's constructor returns.
		servSocket = new ServerSocket(port);
		serverSocketThread = new ServerSocketThread(this);
	}

	private void initializeXfrmMatrix() {
				
		xfrmMatrix[0] = i_x; xfrmMatrix[1] = j_x; xfrmMatrix[2] = k_x; xfrmMatrix[3] = t_x;
		xfrmMatrix[4] = i_y; xfrmMatrix[5] = j_y; xfrmMatrix[6] = k_y; xfrmMatrix[7] = t_y;
		xfrmMatrix[8] = i_z; xfrmMatrix[9] = j_z; xfrmMatrix[10] = k_z; xfrmMatrix[11] = t_z;
	}  
		  
	/**
	 * Debug output, four values per line; for matrices shorter than 12 only the header lines are
	 * printed.
	 */
	private void printMatrix(double[ ] matrix) {
			
			P.rintln("Printing the matrix");
			P.rintln("matrix length = " + matrix.length);
			if(matrix.length < 12) return;
			for (int i = 0; i < matrix.length; i++) {
				if ((i % 4) == 0) P.rintln("\n");
				P.rint(matrix[i] + ", " );
			}
			P.rintln("\n");
	}
	
	private void initialiseReaderAndWriter()  throws IOException {
			
		// Uses whichever socket was accepted last, so a new connection replaces the writer that
		// run sends to.
		xfrmReader = new BufferedReader (new InputStreamReader(socket.getInputStream()));
		socketWriter = new PrintWriter (new BufferedWriter(new OutputStreamWriter (socket.getOutputStream())), true);
	}  

	/**
	 * Accepts client connections until shutDown is set and starts one XfrmMatrixListenerThread per
	 * connection; each accept overwrites the owner's socket field.
	 */
	static class ServerSocketThread extends Thread {
	
		private final DataThread owner;
	
		public ServerSocketThread(DataThread ds) {
			super("Server Socket Thread");
			owner = ds;
			this.setDaemon(true);
			start();
		}
		
		public void run() {
			while (!owner.shutDown) try {
				P.rintln("Waiting for a connection with the Holos Client");
				// Returns without notifying the owner when no server socket exists; run's cleanup
				// waits only when one does.
				if(owner.servSocket == null) return;
				owner.socket = owner.servSocket.accept();
				// The connection made by run's cleanup arrives after shutDown is set; it is
				// closed, and the loop condition then ends the thread.
				if(owner.shutDown) {
					owner.socket.close();
					P.rintln("Closed the socket with dummy connection");
					continue;
				}
				new XfrmMatrixListenerThread(owner);
				P.rintln("Got a connection with the Holos Client");
				continue;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached once the loop ends; this releases the wait in run's cleanup.
			owner.notifyServerThreadIsClosed();
		}
	}


	/**
	 * Composes the newly parsed transform with the current one. Both become 4x4 row-major matrices
	 * with a bottom row of 0 0 0 1, and mat = mat2 × mat1, so successive uploads accumulate
	 * instead of replacing. With an identity current matrix, the result equals the new one.
	 */
	private void uploadXfrmMatrix() throws IOException {
			
		P.rintln("Uploading the matrix");
		double[ ] mat1 = {  xfrmMatrix[0], xfrmMatrix[1], xfrmMatrix[2], xfrmMatrix[3],
							xfrmMatrix[4], xfrmMatrix[5], xfrmMatrix[6], xfrmMatrix[7],
							xfrmMatrix[8], xfrmMatrix[9], xfrmMatrix[10], xfrmMatrix[11],
							0.0,  0.0,  0.0,		1.0};
		
		P.rintln("Current Matrix is as given below");
		printMatrix(mat1);
				
		double[ ] mat2 = { 	i_x, j_x, k_x, t_x,
							i_y, j_y, k_y, t_y,
							i_z, j_z, k_z, t_z,
							0.0,  0.0,  0.0,		1.0};
				
		P.rintln("New Matrix is as given below");
		printMatrix(mat2);
				
		double[ ] mat = new double[16];

		// mat = mat2*mat1
		for (int y = 0, i = 0; y < 16; y += 4) {
			for (int x = 0; x < 4; x++) {
				// y walks the rows of mat2 in steps of 4, x walks the columns of mat1, and i fills
				// mat in row order.
				mat[i++] = (mat2[y] * mat1[x]) +
							(mat2[y + 1] * mat1[x + 4]) +
							(mat2[y + 2] * mat1[x + 8]) +
							(mat2[y + 3] * mat1[x + 12]);
			}
		}
				  
		P.rintln("Resulting Matrix is as given below");
		printMatrix(mat);
				  
		// Only the top three rows are stored; the lock keeps displayData from transforming with a
		// half-copied matrix.
		synchronized(this) {
			
			for (int i = 0; i < 12; i++)
				xfrmMatrix[i] = mat[i];
		}
				  
		P.rintln("Stored Matrix is as given below");
		printMatrix(xfrmMatrix);
		}
  

	/**
	 * Serves one client connection: reads transform messages until end of stream, then closes the
	 * owner's reader, writer and socket.
	 */
	static class XfrmMatrixListenerThread extends Thread {
		
		private final DataThread owner;

		public XfrmMatrixListenerThread(DataThread ds) {

			super("Xfrm matrix");
			owner = ds;
			this.setDaemon(true);
			start();
		}


		/**
		 * Splits the text on '#', ',', '(', ')', ' ' and '@', skips the first token, and reads
		 * twelve numbers column by column in the order i, j, k, t. The translation is divided by
		 * 1000, so a token of 2500 becomes 2.5. Fewer than twelve numbers throws
		 * NoSuchElementException, and a bad number throws NumberFormatException; neither is caught
		 * here.
		 */
		public  void getMatrixElements(char[] charArr) throws IOException   {
		
			String str  = new String(charArr);
			P.rintln("Data read = " + str); 
			String toke = new String ();
			StringTokenizer st = new StringTokenizer(str, "#,(,), ,@");
				
			if (st.hasMoreTokens())  toke = st.nextToken();   //T
				
			toke = st.nextToken();
			P.rintln( "i_x = " + toke); 
			owner.i_x =  Double.parseDouble(toke);
				
			toke = st.nextToken();
			P.rintln( "i_y = " + toke); 
			owner.i_y =  Double.parseDouble(toke);
				
			toke = st.nextToken();
			P.rintln( "i_z = " + toke); 
			owner.i_z =  Double.parseDouble(toke);
		    
			toke = st.nextToken();
			P.rintln( "j_x = " + toke); 
			owner.j_x =  Double.parseDouble(toke);
				   
			toke = st.nextToken();
			P.rintln( "j_y = " + toke);
			owner.j_y =  Double.parseDouble(toke);
			 
			toke = st.nextToken();
			P.rintln( "j_z = " + toke);
			owner.j_z = Double.parseDouble(toke);
			
			toke = st.nextToken();
			P.rintln( "k_x = " + toke);
			owner.k_x = Double.parseDouble(toke);
			 
			toke = st.nextToken();
			P.rintln( "k_y = " + toke); 
			owner.k_y = Double.parseDouble(toke);
			
			toke = st.nextToken();
			P.rintln( "k_z = " + toke);
			owner.k_z = Double.parseDouble(toke);

			toke = st.nextToken();
			P.rintln( "t_x = " + toke);
			owner.t_x = Double.parseDouble(toke);
			
			toke = st.nextToken();
			P.rintln( "t_y = " + toke);
			owner.t_y = Double.parseDouble(toke);
			
			toke = st.nextToken();
			P.rintln( "t_z = " + toke);	
			owner.t_z = Double.parseDouble(toke);
			owner.t_x = owner.t_x/1000;
			owner.t_y = owner.t_y/1000;
			owner.t_z = owner.t_z/1000;
				
			owner.uploadXfrmMatrix();

		}
		
		public void run() {
		
			try {
				owner.initialiseReaderAndWriter();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			boolean flag    = true;
			char[ ] buffer  = new char[256];
				
			try {
				
				// Each read is parsed as one whole message of at most 256 characters. The first
				// chunk is parsed only if it starts with 'T', otherwise the next read overwrites
				// it. Later chunks are parsed whatever they start with, because each parse
				// replaces the buffer with a zero-filled one.
				owner.xfrmReader.read(buffer);
				
				while (flag)    { 
					if (buffer[0] == 'T'){
						
						getMatrixElements(buffer);
						buffer  = new char[256];
					} 
					
					else if (owner.xfrmReader.read(buffer) != -1)  {
						
						getMatrixElements(buffer);
						buffer  = new char[256];
						
					}  else {
						
						P.rintln("Client connection closed. So terminating the dedicated server side socket thread...");
						break;
					}
					
					P.rintln("Got the XFRM from Holos Client");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				owner.closeReaderAndWriterAndSocket();
			}
		}
	} 


			
	/**
	 * Runs on the run thread: it empties the queue, prints the last records and counters, then
	 * zeroes the counters. The skip counters are incremented by producer threads in sendData.
	 */
	private void resetDataBuffer() {
			
		dataPackets.flush();
		P.rintln("Dummy file str = " + lastFileLine);
		P.rintln("Dummy Socket str 'S' = " + lastLiveRecord);
		P.rintln("Dummy Socket str 'A' = " + lastPointRecord);
		P.rintln("# of pts transmitted by " + Thread.currentThread().getName() + " = " + numberOfPtsTransmitted);
		if (numberOfPtsSkipped > 0 ) {
			P.rintln("*************************\t******************\n# of pts skipped by " + Thread.currentThread().getName() + " = " + numberOfPtsSkipped + "\n*************************\t******************\n");
			P.rintln("\n------------------------\t------------------\n# of background pts skipped by " + Thread.currentThread().getName() + " = " + numberOfFactoryBkndPtsSkipped + "\n------------------------\t------------------");
		}
		numberOfPtsTransmitted = 0;
		numberOfPtsSkipped = 0;
		numberOfFactoryBkndPtsSkipped = 0;
	}
		
	/**
	 * Command packets, of any length but 3, poll every 2 ms until the queue has room. A point
	 * packet that finds the queue full waits once for 2 ms and is then dropped. It is counted as a
	 * background skip if its end flag is set, and as a point skip otherwise.
	 */
	private void sendData(Object[ ] data) {
			
		while (data.length != 3 && dataPackets.isFull( ) ) {
			try {
				Thread.sleep(2); //2 milli sec
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (dataPackets.isFull( ) ) {
			try {
				
				Thread.currentThread().sleep(2); //2 milli sec
				
				} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (data.length == 3) {	//Not a mere No Operation
				if (((Boolean) data[2]).booleanValue()) {
					numberOfFactoryBkndPtsSkipped++;
				} else {
					numberOfPtsSkipped++;
				}
			}
		} else {
			try {

				dataPackets.send(data);
				
			} catch (IOException e) { 	
				e.printStackTrace( );
			}
		}
	}
	
	/**
	 * Each field is nulled after closing, so a later call closes only what remains, and run checks
	 * socketWriter for null before writing.
	 */
	private synchronized void closeReaderAndWriterAndSocket() {
	
		try {
			if (socketWriter != null) { 
				socketWriter.close();
				socketWriter  = null;
			}
			
			if (socket != null) {
				socket.close();
				socket = null;
			}
			
			if (xfrmReader != null) {
				xfrmReader.close();
				xfrmReader = null;
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
