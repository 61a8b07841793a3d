/*
 * An application-level tracker exception that keeps the text it was built with, so getDescription
 * can return it, or null for the no-argument constructor.
 */
package smx.tracker.apps4xxx.utility;

import smx.tracker.TrackerException;

/**
 * The base class for TrackerApp exceptions.
 *
 *
 **/
public class TrackerAppException extends TrackerException
{
  private String description;


  public TrackerAppException ()
    { }

  public TrackerAppException (String description)
  {
    super(description);
    this.description = description;
  }

  public String getDescription()
  {
    return description;
  }

} // end TrackerAppException
