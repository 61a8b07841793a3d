/*
 * Turns seconds since the epoch into a month/day/year string or a default-locale time string, and
 * the no-argument forms use the current clock. Both paths set one shared static Calendar.
 */
package smx.tracker.apps4xxx.utility.tools;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class XTime {

	private static Calendar cal = Calendar.getInstance();
	private static Date date = null;
	private static DateFormat dateFormatter =
		DateFormat.getTimeInstance();
	
	public static final String getDate(double timerValue){
		// Seconds are scaled to milliseconds for Date; Calendar.MONTH counts from 0, hence the +1.
		cal.setTime(new Date((long) timerValue*1000));
		return new String(
				(cal.get(Calendar.MONTH)+1) + "/" +
				cal.get(Calendar.DATE) + 
				"/" + cal.get(Calendar.YEAR));
	}
	
	public static final String getTime(double timerValue){
		date = new Date((long) timerValue*1000);
		cal.setTime(date);
		return dateFormatter.format(date);
	}
	
	public static final String getDate(){
		return getDate( System.currentTimeMillis()/1000.0 );
	}
	
	public static final String getTime(){
		return getTime( System.currentTimeMillis()/1000.0 );
	}
	
}
