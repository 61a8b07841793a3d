/*
 * Swing helpers for file dialogs, error dialogs and font sizing. The Open and Save As dialogs
 * build a JFileChooser from a "description,extension;..." filter string, validate the chosen file,
 * and return {directory, name}, adding the current filter's extension when the name has no dot.
 * Save As can add an append check box, keep its state in the static appendToFile read by
 * isDataAppended, and pass data to a background thread that writes the file and reports IO
 * failures through the Swing event thread. TrackerException text is split into a dialog title and
 * message.
 */
package smx.tracker.apps4xxx.utility.tools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import smx.tracker.TrackerException;

public class XTool{

  private static boolean appendToFile;
	private static boolean fileSaveError = false;
	/**
	 * One shared dispatcher through which every SaveResultsThread reports write failures.
	 */
	private static DisplayErrorMsgInUIThread displayErrorMsgInUIThread =
		new DisplayErrorMsgInUIThread();

  private XTool(){}

  /**
   * Sleeps the current thread for time milliseconds; an interrupt ends the sleep early and is
   * reported through P.rintln instead of being rethrown.
   */
  public static final void putToSleep(Thread t, int time ){
    try{
      Thread.sleep( time );
    }
    catch(InterruptedException ie){
      P.rintln("Thread interrupted while sleeping");
    }
  }

  public static final String lineSeparator(){
    return System.getProperty("line.separator");
  }

	/**
	 * Only a JLabel or JTextField is handled; any other component gives null. Point size steps
	 * until the text's width and height meet the component size less 5 px, and the result is 2
	 * points below where stepping stopped. Example: a 100x30 label gives a 95x25 target, and
	 * growing from 12 pt to a first overrun at 18 pt returns 16 pt. Null also comes back when no
	 * step was taken.
	 */
	public static final Font calculateMaxFontThatFits(JComponent comp,
			Dimension sizeToFit) {
		JLabel jl = null;
		JTextComponent jtc = null;
		if (comp instanceof JLabel) {
			jl = (JLabel) comp;
		} else if ( comp instanceof JTextField) {
			jtc = (JTextField) comp;
		}
		if ( jl == null && jtc == null )
			return null;

		Dimension labelSize = comp.getSize();
		int shrink = 0;
		int increment = 1;
		// The font is stepped down when the component is smaller than sizeToFit in either
		// dimension, and up otherwise.
		if ( labelSize.getHeight() < sizeToFit.getHeight() ||
				labelSize.getWidth() < sizeToFit.getWidth() ) {
			shrink = 1;
			increment = -1;
		}

		// The caller's sizeToFit is overwritten with the component's size.
		sizeToFit.setSize( labelSize );

		Font f = comp.getFont();
		Font newFont = null;
		labelSize = comp.getSize();
		// reduce the size by few pixels
		double w = labelSize.getWidth()-5.0;
		double h = labelSize.getHeight()-5.0;
		Dimension d = new Dimension((int)w,(int)h);

		// A component 5 px or less in either dimension leaves no room, so null is returned.
		if ( d.getWidth() < 1.0e-20 || d.getHeight() < 1.0e-20 )
			return null;
		FontMetrics fontMetrics = comp.getFontMetrics(f);
		int strWidth = 0;
		int strHeight = 0;
		String text;

		if ( jl != null )
			text = jl.getText();
		else
			text = jtc.getText();

		strWidth = fontMetrics.stringWidth(text);
		strHeight = fontMetrics.getHeight();

		int fontPointSize = f.getSize();
		boolean bScaled = false;

		if(shrink == 1) {
			while( strHeight > (int)d.getHeight() || strWidth > d.getWidth() ) {
				bScaled = true;
				fontPointSize += increment;
				newFont = new Font(f.getFontName(), f.getStyle(), fontPointSize);
				fontMetrics = comp.getFontMetrics(newFont);

				strWidth = fontMetrics.stringWidth(text);
				strHeight = fontMetrics.getHeight();
			}
		} else {
			while (strHeight < (int)d.getHeight() && strWidth < d.getWidth() ) {
				bScaled = true;
				fontPointSize += increment;
				newFont = new Font(f.getFontName(), f.getStyle(), fontPointSize );
				fontMetrics = comp.getFontMetrics( newFont );

				strWidth = fontMetrics.stringWidth( text );
				strHeight = fontMetrics.getHeight();
			}
		}
		if ( bScaled == false )
			return null;

		// Both branches end 2 points smaller, so the returned font sits inside the target.
		if ( shrink == 1 ) {
			fontPointSize += 2*increment;
		} else {
			fontPointSize -= 2*increment;
		}

		newFont = new Font(f.getFontName(), f.getStyle(), fontPointSize );
		return newFont;
	}

	/**
	 * The exception text is split on ':'. The first token follows s in the title, and the rest are
	 * joined without colons as the message. Example: s "Scan" with text "E12:Beam:lost" gives
	 * {"Scan: E12", "Beamlost"}. Empty text makes nextToken throw NoSuchElementException.
	 */
	private static String[] getErrorFromException( TrackerException tre, String s ){
		String exceptionString = tre.getText();
		StringTokenizer s1 = new StringTokenizer( exceptionString, ":" );
		int tips = s1.countTokens();
		String headerStr = s + ": " + s1.nextToken();
		String errString = new String();
		for ( int ii=1; ii<tips; ii++ ){
			errString += s1.nextToken();
		}
		String[] errc = new String[2];
		errc[0] = headerStr;
		errc[1] = errString;

		System.out.println( "code = " + tre.getCode() );
		// Codes 5, 6 and 7 replace the parsed message with fixed text; the title is kept.
		switch( tre.getCode() ){
		case 5:
			errc[1] = new String( "Motors are turned OFF" );
			break;
		case 6:
			errc[1] = new String( "Laser is turned OFF" );
			break;
		case 7:
			errc[1] = new String( "Shutter is closed" );
			break;
		default:
			break;
		}

		return errc;
	}

	/**
	 * showMessageDialog is modal and blocks until dismissed, so background threads reach it
	 * through DisplayErrorMsgInUIThread.
	 */
	public static final void displayErrorToUser( Component parent,
						     String fileOpenErrorTitle,
						     String fileOpenErrorMessage ){
		JOptionPane.showMessageDialog( parent, fileOpenErrorMessage,
		    fileOpenErrorTitle, JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Returns the {title, message} pair that was shown.
	 */
	public static final String[]
	displayErrorToUser( TrackerException tre, String s, JFrame parent ){
		final String[] errc = getErrorFromException( tre, s );

		displayErrorToUser( parent, errc[0], errc[1] );

		return errc;
	}

	public static final String[]
	displayExtendedErrorToUser( TrackerException tre, String s, String detailMsg,
			    JFrame parent ){
		final String[] errc = getErrorFromException( tre, s );

		// detailMsg follows the parsed or fixed message after one space.
		errc[1] += " " + detailMsg;
		displayErrorToUser( parent, errc[0], errc[1] );
		return errc;
	}

	/**
	 * With s empty, the title starts with ": ", for example ": E12".
	 */
	public static final String[] extractErrorFromException( TrackerException tre ){
		return getErrorFromException( tre, "" );
	}

	/**
	 * Returns {parent directory, name} for an approved file, or null on cancel or invalid file.
	 * The error dialog appears only if a title or message was given. A null filter list means no
	 * filters and no validation.
	 */
	public static final String[] openFileOpenChooser(JFrame parent,
			String dialogTitle,
			String defaultFileName,
			String defaultDirectory,
			String filterExtensionList,
			String fileOpenErrorTitle,
			String fileOpenErrorMessage) {

		UserFileFilter[] fileFilters = null;
		if( filterExtensionList != null )
			fileFilters = createFileFilters( filterExtensionList );

		JFileChooser fileChooser = createCustomFileChooser(dialogTitle,
				fileFilters,
				defaultFileName,
				defaultDirectory );
		fileChooser.setDialogType( JFileChooser.OPEN_DIALOG );
		if ( fileChooser.showOpenDialog( parent ) !=
				JFileChooser.APPROVE_OPTION ){
			fileFilters = null;
			fileChooser = null;
			return null;
		}

		File t = fileChooser.getSelectedFile();
		if ( !isValidFile( t, fileFilters ) ){
			if ( fileOpenErrorMessage != null ||
					fileOpenErrorTitle != null )
				displayErrorToUser( parent, fileOpenErrorTitle,
						fileOpenErrorMessage );
			return null;
		}

		String fileName = t.getName();
		// The extension string is appended as written, so a filter "Data,.dat" turns "scan" into
		// "scan.dat", while "Data,dat" would give "scandat".
		if ( fileName.indexOf( '.' ) == -1 && fileChooser.getFileFilter() != null ){
			UserFileFilter chooserFileFilter = (UserFileFilter)
			fileChooser.getFileFilter();
			fileName += chooserFileFilter.getFileExtension();
		}

		P.rintln(fileName);
		String filePath = t.getParent();
		String[] dc = new String[2];
		dc[0] = filePath;
		dc[1] = fileName;
		return dc;
	}

	/**
	 * Splits on ';' into filters; "desc,ext" sets both fields, and a single token serves as both.
	 * Entries with three or more comma parts are skipped, leaving null slots at the end of the
	 * array, which isValidFile tolerates.
	 */
	private static UserFileFilter[] createFileFilters(String filterExtensionList){
		StringTokenizer s1 = new StringTokenizer( filterExtensionList, ";" );
		int filtersCnt = s1.countTokens();
		UserFileFilter[] fileFilters = new UserFileFilter[filtersCnt];

		int actualFiltersCreated = 0;
		while ( s1.hasMoreTokens () ){
			String filterName = s1.nextToken();
			StringTokenizer s2 = new StringTokenizer( filterName, "," );
			int count = s2.countTokens();
			if ( count == 2 ){
				fileFilters[actualFiltersCreated++] =
					new UserFileFilter( s2.nextToken(), s2.nextToken() );
			}
			else if ( count == 1 ){
				String fe = s2.nextToken();
				fileFilters[actualFiltersCreated++] = new UserFileFilter( fe, fe );
			}
		}

		Assert.isTrue( actualFiltersCreated == filtersCnt,
		"Failed to create a few filters\n" +
		"Please check the filter string" );
		return fileFilters;
	}

	/**
	 * Builds a single-selection, files-only chooser. Given both a default name and directory it
	 * preselects that file; given only a directory it opens there.
	 */
	private static JFileChooser createCustomFileChooser(String dialogTitle,
		UserFileFilter[] fileFilters,
		String defaultFileName,
		String defaultDirectory ){
		JFileChooser fileChooser = new JFileChooser();
		if ( dialogTitle != null )
			fileChooser.setDialogTitle( dialogTitle );

		fileChooser.setMultiSelectionEnabled( false );
		fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		// Without "All Files" a user filter is always current, whose extension a name without a
		// dot receives.
		fileChooser.setAcceptAllFileFilterUsed( false );
		int tips = 0;
		if ( fileFilters != null )
			tips = fileFilters.length;

		if ( tips > 0 ){
			for ( int ii=0; ii<tips; ii++ )
				fileChooser.addChoosableFileFilter( fileFilters[ii] );
		}
		if ( defaultFileName != null && defaultDirectory != null ){
			File defaultFile = new File( defaultDirectory, defaultFileName );
			fileChooser.setSelectedFile( defaultFile );
		}
		else if ( defaultDirectory != null )
			fileChooser.setCurrentDirectory( new File( defaultDirectory ) );

		return fileChooser;
	}

	/**
	 * Passes when there are no filters, when any filter accepts the file, or when the name has no
	 * dot, since callers then append an extension. Matching lowercases only the file name, so
	 * "A.DAT" passes ".dat", but an uppercase filter extension never matches.
	 */
	private static boolean isValidFile( File t, UserFileFilter[] fileFilters ){

		if ( fileFilters == null )
			return true;
		int totalFiles = fileFilters.length;
		for ( int ii=0; ii<totalFiles; ii++ ){
			if ( fileFilters[ii] != null ){
				if ( fileFilters[ii].accept(t ) )
					return true;
			}
		}
		if ( t.getName().toLowerCase().indexOf( '.' ) == -1 )
			return true;
		return false;
	}
	
	/**
	 * Returns at once; the write runs on a new SaveResultsThread, and a failure appears only as a
	 * later error dialog.
	 */
	public static void saveResults(JFrame parent,
			String filePath,
			String dataToFile,
			boolean append,
			String fileOpenErrorTitle,
			String fileOpenErrorMessage ){
		new SaveResultsThread( parent, filePath,
				dataToFile, append, fileOpenErrorTitle, fileOpenErrorMessage );
	}

	/**
	 * Reflects the check box from the last approved, valid Save As; each dialog resets it to false
	 * first.
	 */
	public static final boolean isDataAppended(){
		return appendToFile;
	}

	
	/**
	 * After the dialog, a non-null dataToFile is written to directory + separator + name with the
	 * append choice just made. invalidFile* arguments label the selection error, and fileOpen*
	 * arguments label a write failure.
	 */
	public static final String[]
	openFileSaveAsChooser( JFrame parent,
			String dialogTitle,
			String dataToFile,
			String appendCheckBoxText,
			boolean isAppendSelectedInitially,
			String defaultFileName,
			String defaultDirectory,
			String filterExtensionList,
			String invalidFileErrorTitle,
			String invalidFileErrorMessage,
			String fileOpenErrorTitle,
			String fileOpenErrorMessage ){

		String[] dc = openFileSaveAsChooser( parent, dialogTitle,
				appendCheckBoxText, isAppendSelectedInitially,
				defaultFileName, defaultDirectory,
				filterExtensionList, invalidFileErrorTitle, invalidFileErrorMessage );
		if ( dc == null )
			return null;
		if ( dataToFile != null ){
			String fileName = dc[0] + File.separator + dc[1];
			saveResults( parent, fileName, dataToFile, appendToFile, fileOpenErrorTitle,
					fileOpenErrorMessage );
		}
		return dc;
	}

	/**
	 * Returns {directory, name} or null on cancel or invalid file. A null appendCheckBoxText shows
	 * no check box. filterExtensionList is parsed without a null check, so it must not be null.
	 */
	public static final String[]
	openFileSaveAsChooser( final JFrame parent,
			String dialogTitle,
  		       final String appendCheckBoxText,
			boolean isAppendSelectedInitially,
			String defaultFileName,
			String defaultDirectory,
			String filterExtensionList,
			String fileOpenErrorTitle,
			String fileOpenErrorMessage ){
		// Reset first so a cancelled or rejected dialog does not leave the previous choice.
		appendToFile = false;
		UserFileFilter[] fileFilters =  createFileFilters( filterExtensionList );

		Assert.isTrue(fileFilters != null ,"Failed to create file even a single file filters\n" +
				"Please check the filter string" );
		final JFileChooser fileChooser = createCustomFileChooser( dialogTitle,
				fileFilters, defaultFileName, defaultDirectory );

		fileChooser.setDialogType( JFileChooser.SAVE_DIALOG );
		final JPanel controlPanel = new JPanel();

		final JCheckBox appendToFileCheckBox = new JCheckBox( appendCheckBoxText );
		appendToFileCheckBox.setSelected( isAppendSelectedInitially );

		Component strut = Box.createHorizontalStrut( 8 );
		controlPanel.setLayout( new GridBagLayout() );
		controlPanel.add( appendToFileCheckBox, new GridBagConstraints(0,0,1,1,0.0,0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0) );

		controlPanel.add( strut, new GridBagConstraints(0,0,1,1,1.0,0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0) );
		controlPanel.setPreferredSize( new Dimension(100, 45) );

		fileChooser.setPreferredSize( new Dimension(450, 300) );
		fileChooser.setMinimumSize( new Dimension(450, 300) );
		fileChooser.setMaximumSize( new Dimension(450, 300) );

		// attach the append option panel below the chooser once it is shown
		fileChooser.addPropertyChangeListener( new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent pce) {
				// Newer JDKs fire a change in createDialog before the chooser has a parent.
				if ( appendCheckBoxText != null && fileChooser.getParent() != null ){
					fileChooser.getParent().add( controlPanel, BorderLayout.SOUTH );
				}
			}
		}
		);
		if ( fileChooser.showSaveDialog( parent )!= JFileChooser.APPROVE_OPTION ){
			if ( appendCheckBoxText != null )
				fileChooser.remove( controlPanel );
			return null;
		}

		File t = fileChooser.getSelectedFile();
		if ( !isValidFile( t, fileFilters ) ){
			if ( fileOpenErrorMessage != null ||
					fileOpenErrorTitle != null ){
				displayErrorToUser( parent, fileOpenErrorTitle,
						fileOpenErrorMessage );
			}
			fileChooser.remove( controlPanel );
			return null;
		}

		// Read only after a valid approval, so the stored choice belongs to the returned file.
		appendToFile = appendToFileCheckBox.isSelected();
		String fileName = t.getName();
		if ( fileName.indexOf( '.' ) == -1 ){
			UserFileFilter chooserFileFilter = (UserFileFilter)
			fileChooser.getFileFilter();
			fileName += chooserFileFilter.getFileExtension();
		}

		String filePath = t.getParent();
		fileChooser.remove( controlPanel );

		String[] dc = new String[2];
		dc[0] = filePath;
		dc[1] = fileName;

		return dc;
	}

	
	interface UnusedMarker{}
	
	/**
	 * Accepts files whose lower-cased name ends with fileExtension, and always accepts directories
	 * so the user can browse.
	 */
	private static class UserFileFilter extends FileFilter {
		private String fileExtension;
		private String description;

		/**
		 * Description comes first, matching the "description,extension" order in filter strings.
		 */
		UserFileFilter( String description, String fileExtension ){
			this.description = description ;
			this.fileExtension = fileExtension;
		}

		public String getDescription(){
			return description;
		}

		public String getFileExtension(){
			return fileExtension;
		}

		public boolean accept(File f){
			if (f == null )
				return false;
			
			if( f.isDirectory() )
				return true;
			return f.getName().toLowerCase().endsWith( fileExtension );
		}
	}

	/**
	 * Carries dialog arguments from the save thread to the Swing event thread: displayErrorMsg
	 * stores them in fields and queues this, and run reads the fields when the event thread
	 * executes it.
	 */
	private static class DisplayErrorMsgInUIThread implements Runnable{
		private JFrame frame;
		private String fileOpenErrorTitle;
		private String fileOpenErrorMessage;

		public void displayErrorMsg( JFrame frame,
				       String fileOpenErrorTitle, String fileOpenErrorMessage ){
			this.frame = frame;
			this.fileOpenErrorTitle = fileOpenErrorTitle;
			this.fileOpenErrorMessage = fileOpenErrorMessage;
			SwingUtilities.invokeLater(this);
		}

		public void run(){
			displayErrorToUser( this.frame, this.fileOpenErrorTitle,
					this.fileOpenErrorMessage );
		}
	}

	/**
	 * The constructor calls start, so creating an instance is enough to begin the write.
	 */
	private static class SaveResultsThread extends Thread {
		private String filePath;
		private String data;
		private String fileOpenErrorTitle;
		private String fileOpenErrorMessage;
		private boolean append;
		private JFrame frame;

		SaveResultsThread( JFrame frame, String filePath, String data,
				boolean append,
				String fileOpenErrorTitle,
				String fileOpenErrorMessage ){

			super( "Save Results Thread" );
			this.frame = frame;
			this.filePath = filePath;
			this.data = data ;
			this.append = append;
			this.fileOpenErrorTitle = fileOpenErrorTitle;
			this.fileOpenErrorMessage = fileOpenErrorMessage;
			start();
		}

		/**
		 * Opens filePath in append or truncate mode per append and writes data. It records the
		 * outcome in fileSaveError, and on IOException queues the error dialog.
		 */
		public void run(){
			try{
				PrintWriter pw = new PrintWriter( new BufferedWriter( new FileWriter( filePath , append) ), true );
				pw.write( data );
				pw.close();
				fileSaveError = false;
			}catch ( IOException ioe ){
				fileSaveError = true;
				displayErrorMsgInUIThread.displayErrorMsg( frame, fileOpenErrorTitle,
						fileOpenErrorMessage );
			}
		}
	}

}
