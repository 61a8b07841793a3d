/*
 * Shows a block of details text read-only in a dialog and lets the user save it to a file. The
 * constructor builds the layout with jbInit, loads the text, packs, centres the dialog on the
 * given frame and shows it. Save As passes the text to XTool's save-as chooser and keeps the
 * returned directory, file name and append choice. The directory and append choice are static, so
 * later dialogs start from the last ones used.
 */
package smx.tracker.apps4xxx.healthchecks;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import smx.tracker.apps4xxx.utility.tools.XTool;

public class HealthChecksDetailsDlg extends JDialog
{
  ResourceBundle res = ResourceBundle.getBundle( "smx.tracker.apps4xxx.healthchecks.HealthChecksRes",
      Locale.getDefault() );
  JPanel panel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  Component strut;
  JButton ctrlSaveAs = new JButton();
  JButton ctrlClose = new JButton();

  private String details;
  JTextArea jTextArea1 = new JTextArea();
  String outputFileName;
  /**
   * Shared by every dialog and starts as the current directory "."; only a non-null directory
   * returned by Save As replaces it.
   */
  private static String outputDirectory = new String( "." );
  JFrame frame;
  /**
   * Shared by every dialog; after each completed Save As it is reread from XTool.isDataAppended,
   * and it becomes the chooser's default for the next save.
   */
  private static boolean appendData = true;

  public HealthChecksDetailsDlg( JFrame frame, String details, String title, String outputFileName, boolean modal )
  {
    super( frame, title, modal );

    this.frame = frame;
    this.details = details;
    this.outputFileName = outputFileName;
    // Any failure while building or showing the dialog is only printed, so the constructor still
    // returns a dialog.
    try
    {
      jbInit();
      jTextArea1.setText( this.details );
      // Puts the caret at the start so the scroll pane opens at the top of the text rather than at
      // its end.
      jTextArea1.setCaretPosition( 0 );

      pack();
      this.setLocationRelativeTo( this.frame );
      // For a modal dialog this call blocks until the dialog is disposed, so the constructor
      // returns only after Close.
      this.setVisible( true );
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  public HealthChecksDetailsDlg()
  {
    this( null, "", "", "", false );
  }

  public String extractOutputFileName()
  {

    // A name with no separator gets the shared directory in front: with "." and "log.txt" on a '/'
    // system the result is "./log.txt". A name that has a separator is returned unchanged.
    if( outputFileName.indexOf( File.separatorChar ) == -1 )
    {

      // probably just a file name, so append directory information...
      return outputDirectory + File.separator + outputFileName;
    }
    // Else, probably a full path, so return directly...
    return outputFileName;
  }

  void onClose( ActionEvent e )
  {
    this.dispose();
  }

  void onSaveAs( ActionEvent e )
  {

    String[] fileNames = null;
    // The chooser filter is the description and the extension joined by a comma.
    String filter = res.getString( "Text_files" ) + "," + res.getString( "_txt" );
    fileNames = XTool.openFileSaveAsChooser( frame, res.getString("Log_File"),
        this.details, res.getString( "Append_to_file" ), appendData, outputFileName,
        outputDirectory, filter,
        res.getString( "Invalid_file_error" ),
        res.getString( "Invalid_file_error_msg" ),
        res.getString( "File_open_error" ),
        res.getString( "File_open_error_msg" ));
    // When the chooser returns null, the directory, file name, label and append flag all stay as
    // they were.
    if( fileNames != null )
    {
      appendData = XTool.isDataAppended();

      // Element 0 holds the directory and element 1 the file name; each is taken only when it is
      // not null.
      if( fileNames[0] != null )
      {
        outputDirectory = fileNames[0];
      }
      if( fileNames[1] != null )
      {
        outputFileName = fileNames[1];
      }
      // The label shows the full saved path, so it keeps the directory part even though it starts
      // out showing only outputFileName.
      jLabel2.setText( outputDirectory + File.separator + outputFileName );
    }
  }

  void jbInit() throws Exception
  {
    // The 8-pixel strut sits in column 0 with horizontal weight 1, so it takes the spare width and
    // pushes the two buttons to the right.
    strut = Box.createHorizontalStrut( 8 );
    panel1.setLayout( gridBagLayout1 );
    jPanel1.setLayout( gridBagLayout2 );
    jPanel2.setLayout( gridBagLayout3 );
    jLabel1.setText( res.getString("Log_File") );
    jLabel2.setText( outputFileName );
    jPanel3.setLayout( gridBagLayout4 );
    ctrlSaveAs.setMargin( new Insets( 2, 2, 2, 2 ) );
    ctrlSaveAs.setText( res.getString("SaveAs") );
    ctrlSaveAs.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        onSaveAs( e );
      }
    } );
    ctrlClose.setMaximumSize( new Dimension( 63, 27 ) );
    ctrlClose.setMinimumSize( new Dimension( 63, 27 ) );
    ctrlClose.setPreferredSize( new Dimension( 63, 27 ) );
    ctrlClose.setMargin( new Insets( 2, 2, 2, 2 ) );
    ctrlClose.setText( res.getString("Close") );
    ctrlClose.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        onClose( e );
      }
    } );
    // The panel has the same minimum, preferred and maximum size, so pack() always gives 450 by
    // 225 pixels of content.
    panel1.setMaximumSize( new Dimension( 450, 225 ) );
    panel1.setMinimumSize( new Dimension( 450, 225 ) );
    panel1.setPreferredSize( new Dimension( 450, 225 ) );
    jTextArea1.setEditable( false );
    getContentPane().add( panel1 );
    // Weights of 1.0 in both directions give the text area's scroll pane all the spare space.
    panel1.add( jScrollPane1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets( 2, 2, 2, 2 ), 0, 0 ) );
    jScrollPane1.getViewport().add( jTextArea1, null );
    // The internal padding of 15 makes the label and button row 15 pixels taller than its contents
    // need.
    panel1.add( jPanel1, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets( 2, 2, 2, 2 ), 0, 15 ) );
    jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(1, 1, 1, 1), 0,
                                                0));
    jPanel2.add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    jPanel2.add( jLabel2, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets( 2, 5, 2, 2 ), 0, 0 ) );
    jPanel1.add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(1, 1, 1, 1), 0,
                                                0));
    jPanel3.add( strut, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    jPanel3.add( ctrlSaveAs, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets( 2, 2, 2, 2 ), 0, 0 ) );
    jPanel3.add(ctrlClose, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.NONE,
                                                  new Insets(2, 2, 2, 2), 0,
                                                  0));
  }
}
