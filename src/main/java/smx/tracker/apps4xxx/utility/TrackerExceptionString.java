/*
 * Turns a TrackerException into a localized message and shows it in a Swing error dialog. getError
 * rethrows the exception so the catch chain can choose a resource key by its runtime type.
 * displayErrorToUser calls getError, adds an optional extra line, falls back to a localized
 * default title, and opens a modal JOptionPane. The resource bundle is loaded once, for the
 * default locale, when the class is initialized.
 */
package smx.tracker.apps4xxx.utility;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import smx.tracker.AlreadyConnectedException;
import smx.tracker.ApplicationFailedException;
import smx.tracker.AsyncAlreadyStartedException;
import smx.tracker.BadCommandException;
import smx.tracker.ClassLoadException;
import smx.tracker.CommunicationException;
import smx.tracker.ConnectFailedException;
import smx.tracker.DataFormatException;
import smx.tracker.DeviceLockedException;
import smx.tracker.DisconnectFailedException;
import smx.tracker.DistanceSetException;
import smx.tracker.DoubleFaultException;
import smx.tracker.FileAccessException;
import smx.tracker.InterfaceBusyException;
import smx.tracker.InternalDeviceFailureException;
import smx.tracker.InternalTrackerException;
import smx.tracker.LaserStateException;
import smx.tracker.MeasureTypeException;
import smx.tracker.MotorStateException;
import smx.tracker.NoDataAvailableException;
import smx.tracker.NoResponseException;
import smx.tracker.NoTargetException;
import smx.tracker.NotConnectedException;
import smx.tracker.PermissionException;
import smx.tracker.RequestException;
import smx.tracker.ShutterStateException;
import smx.tracker.TrackerException;
import smx.tracker.TrackingStateException;

/**
 * Translates tracker exceptions into localized strings.
 */

public class TrackerExceptionString
{

  /**
   * Loaded once at class initialization for the JVM default locale; each getString below throws
   * MissingResourceException if its key is absent from the bundle.
   */
  private static ResourceBundle res = ResourceBundle.getBundle("smx.tracker.apps4xxx.utility.TrackerExceptionRes", Locale.getDefault());

  /** This method translates a TrackerException into a String.
   * @param pEx The TrackerException
   * @return A String that contains an error description.
   */
  public static final String getError(TrackerException pEx) {
    // A null argument yields null instead of a message.
    if (pEx == null)
    	return null;
    try
    {
      // Rethrowing lets the catch clauses below dispatch on the exception's runtime type; Java
      // takes the first clause whose type matches, so a subclass placed after one of its
      // superclasses would never be reached.
      throw (pEx);
    }
    catch(AlreadyConnectedException e)
    {
      return res.getString("Already_Connected_Exception");
    }
    catch(ApplicationFailedException e)
    {
      return res.getString("Application_Failed_Exception");
    }

    catch(AsyncAlreadyStartedException e)
    {
      return res.getString("Async_Already_Started_Exception");
    }

    catch(BadCommandException e)
    {
      return res.getString("Bad_Command_Exception");
    }

    catch(ClassLoadException e)
    {
      return res.getString("Class_Load_Exception");
    }
    catch(CommunicationException e)
    {
      return res.getString("Communication_Exception");
    }
    catch(ConnectFailedException e)
    {
      return res.getString("Connect_Failed_Exception");
    }
    catch(DataFormatException e)
    {
      return res.getString("Data_Format_Exception");
    }
    catch(DeviceLockedException e)
    {
      return res.getString("Device_Locked_Exception");
    }
    catch(DisconnectFailedException e)
    {
      return res.getString("Disconnect_Failed_Exception");
    }
    catch(DistanceSetException e)
    {
      return res.getString("Distance_Set_Exception");
    }
    catch(DoubleFaultException e)
    {
      return res.getString("Double_Fault_Exception");
    }
    catch(FileAccessException e)
    {
      return res.getString("File_Access_Exception");
    }
    catch(InterfaceBusyException e)
    {
      return res.getString("Interface_Busy_Exception");
    }
    catch(InternalDeviceFailureException e)
    {
      return res.getString("Internal_Device_Failure_Exception");
    }
    catch(InternalTrackerException e)
    {
      return res.getString("Internal_Tracker_Exception");
    }

    catch(LaserStateException e)
    {
      return res.getString("Laser_State_Exception");
    }
    catch(MeasureTypeException e)
    {
      return res.getString("Measure_Type_Exception");
    }
    catch(MotorStateException e)
    {
      return res.getString("Motor_State_Exception");
    }
    catch(NoDataAvailableException e)
    {
      return res.getString("No_DataAvailable_Exception");
    }
    catch(NoResponseException e)
    {
      return res.getString("No_Response_Exception");
    }
    catch(NoTargetException e)
    {
      return res.getString("No_Target_Exception");
    }
    catch(NotConnectedException e)
    {
      return res.getString("Not_Connected_Exception");
    }
    catch(PermissionException e)
    {
      return res.getString("Permission_Exception");
    }
    catch(RequestException e)
    {
      return res.getString("Request_Exception");
    }

    catch(ShutterStateException e)
    {
      return res.getString("Shutter_State_Exception");
    }
    catch(TrackingStateException e)
    {
      return res.getString("Tracking_State_Exception");
    }
    catch (TrackerAppException e)
    {
      // TrackerAppException extends TrackerException, so this clause must stay ahead of the
      // TrackerException catch. It prefers the exception's own text, e.g. the localized
      // invalid-data message thrown by the measurement helpers, and falls back to the generic key
      // when the no-argument constructor left the description null.
      String result = e.getDescription();

      if(result == null)
      {
        return res.getString("Tracker_Exception");
      }
      else
      {
        return result;
      }
    }
    catch(TrackerException e)
    {
      // Any other TrackerException, including subclasses not listed above, maps to the generic
      // tracker message.
      return res.getString("Tracker_Exception");
    }
    catch(Exception e)
    {
      return res.getString("General_Exception");
    }
  } // end getError

  /** Static method to display an exception message box (JOptionPane) to the user.
   * @param parent The owner for the message box
   * @param pEx The exception.
   * @param pTitle The headline for the message box. If <code>null</code> or <code>""</code>
   * the default headline (<i>Error</i>) is used.
   * @param pMsg An additional message text. If <code>""</code> or <code>null</code>
   * is passed, only the translated error message (derived from the exception) is
   * shown.
   */
  public static final void displayErrorToUser(
	  Component parent,
	  TrackerException pEx, 
	  String pTitle,
	  String pMsg)
  {
	
	// The translated message comes first; an extra message, when given, goes on its own line below
	// it, e.g. "<translated text>\n<pMsg>".
	String errMsg = getError(pEx);
	if ((pMsg != "") && (pMsg != null))
	  errMsg += "\n" + pMsg;
	
	// Without a caller-supplied title the dialog uses the localized "Error" entry.
	if ((pTitle == "") || (pTitle == null))
		pTitle = res.getString("Error");
	// Blocks the calling thread until the user dismisses the dialog; with a null parent Swing uses
	// a default frame.
	JOptionPane.showMessageDialog(parent,
		errMsg,
        pTitle,
        JOptionPane.ERROR_MESSAGE);
  } // end displayErrorToUser


} // end TrackerExceptionString
