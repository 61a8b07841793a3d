package smx.tracker.event;

import java.util.EventObject;

import smx.tracker.TrackerException;

/**
 * Signals that a command has completed: which command, and the TrackerException it failed with.
 */
public class CommandCompleteEvent extends EventObject
{
	private int command;
	private TrackerException exception;

	/**
	 * pException is null for success; getException returns it unchanged, so null marks success.
	 */
	public CommandCompleteEvent(Object pSource, int pCommand, TrackerException pException)
	{
		super(pSource);
		command=pCommand;
		exception=pException;
	}

	/**
	 * Returns the command code, element 0 of the command that was sent.
	 */
	public int getCommand()
	{return command;}

	/**
	 * Returns the exception the command failed with, null when it succeeded.
	 */
	public TrackerException getException()
	{return exception;}
}
