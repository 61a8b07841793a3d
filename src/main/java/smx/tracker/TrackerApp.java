package smx.tracker;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;

import smx.utility.UnitsConversion;

public class TrackerApp extends JPanel
{
    private static final int DEFAULT_COUNT=1;
    protected Tracker trk=null;
    protected JFrame frame=null;

    // Length defaults to [m]
    private static final String LENGTH_UNIT_SYMBOL   = "m";
    /**
     * Default display decimals for each unit kind; also the reference value when a parsed entry
     * omits its own decimals.
     */
    private static final int LENGTH_DECIMALS         = 8;
    // Angular defaults to [rad]
    private static final String ANGULAR_UNIT_SYMBOL = "rad";
    private static final int ANGULAR_DECIMALS       = 7;
    // Pressure defaults to [mmHg]
    private static final String PRESSURE_UNIT_SYMBOL = "mmHg";
    private static final int PRESSURE_DECIMALS       = 2;
    // Temperature defaults to [degree Celsius]
    private static final String TEMPERATURE_UNIT_SYMBOL = "\u00B0C";
    private static final int TEMPERATURE_DECIMALS       = 2;

    // Unit conversion objects for the default units; replaced by parsed
    // unit entries from the tracker specifics string
    protected UnitsConversion lengthUnits  =new UnitsConversion(LENGTH_UNIT_SYMBOL,1.0,0.0,0.0,LENGTH_DECIMALS);
    protected UnitsConversion angularUnits =new UnitsConversion(ANGULAR_UNIT_SYMBOL,1.0,0.0,0.0,ANGULAR_DECIMALS);
    protected UnitsConversion pressureUnits=new UnitsConversion(PRESSURE_UNIT_SYMBOL,1.0,0.0,0.0,PRESSURE_DECIMALS);
    protected UnitsConversion temperatureUnits=new UnitsConversion(TEMPERATURE_UNIT_SYMBOL,1.0,0.0,0.0,TEMPERATURE_DECIMALS);

    /**
     * One-element array used as monitor and flag: 0 while running, set to 1 by stop().
     */
    int[] appExitLock=new int[1]; /* Used for synchronizing shutdown */

    public TrackerApp()
    {super();}

    /**
     * Value format is "symbol,multiplier[,decimals]". An empty symbol, a multiplier of 0 or less,
     * decimals below 1, a missing multiplier or an unparsable number all leave lengthUnits
     * unchanged.
     */
    private void parseLength(String lengthUnitsString)
    {
        try
        {
            StringTokenizer strtok=new StringTokenizer(lengthUnitsString,",");
            String symb=strtok.nextToken().trim();
            if (0==symb.length())
                return;
            double multToMeters=Double.parseDouble(strtok.nextToken().trim());
            if (multToMeters<=0.0)
                return;
            /* Set up maximum decimal places for displaying length values */
			int dec;
            // Without a decimals field the count is derived from the multiplier and the default,
            // never below 1; for example "mm,0.001" uses calculateDecimalPlaces(1.0, 8, 0.001).
            try
            {
                dec=Integer.parseInt(strtok.nextToken().trim());
                if (dec<1)
                    return;
            }
            catch (NoSuchElementException e)
            {dec=Math.max(1,UnitsConversion.calculateDecimalPlaces(1.0,LENGTH_DECIMALS,multToMeters));}

            // lengthUnits is replaced only after every field has parsed, so a bad entry never
            // leaves it half set.
            lengthUnits=new UnitsConversion(symb,multToMeters,0.0,0.0,dec);
        }
		catch (NoSuchElementException e)
		{}
		catch (NumberFormatException e)
		{}
		return;
    }

    /**
     * Same format and rules as parseLength, applied to angularUnits with ANGULAR_DECIMALS as the
     * default.
     */
    private void parseAngular(String angularUnitsString)
    {
        try
        {
            StringTokenizer strtok=new StringTokenizer(angularUnitsString,",");
            String symb=strtok.nextToken().trim();
            if (0==symb.length())
                return;
            double multToRadians=Double.parseDouble(strtok.nextToken().trim());
            if (multToRadians<=0.0)
                return;
            /* Set up maximum decimal places for displaying angular values */
			int dec;
            try
            {
                dec=Integer.parseInt(strtok.nextToken().trim());
                if (dec<1)
                    return;
            }
            catch (NoSuchElementException e)
            {dec=Math.max(1,UnitsConversion.calculateDecimalPlaces(1.0,ANGULAR_DECIMALS,multToRadians));}

            angularUnits=new UnitsConversion(symb,multToRadians,0.0,0.0,dec);
        }
		catch (NoSuchElementException e)
		{}
		catch (NumberFormatException e)
		{}
		return;
    }

    /**
     * Same format and rules as parseLength, applied to pressureUnits with PRESSURE_DECIMALS as the
     * default.
     */
    private void parsePressure(String pressureUnitsString)
    {
        try
        {
            StringTokenizer strtok=new StringTokenizer(pressureUnitsString,",");
            String symb=strtok.nextToken().trim();
            if (0==symb.length())
                return;
            double multToMmHg=Double.parseDouble(strtok.nextToken().trim());
            if (multToMmHg<=0.0)
                return;
            /* Set up maximum decimal places for displaying pressure values */
			int dec;
            try
            {
                dec=Integer.parseInt(strtok.nextToken().trim());
                if (dec<1)
                    return;
            }
            catch (NoSuchElementException e)
            {dec=Math.max(1,UnitsConversion.calculateDecimalPlaces(1.0,PRESSURE_DECIMALS,multToMmHg));}

            pressureUnits=new UnitsConversion(symb,multToMmHg,0.0,0.0,dec);
        }
		catch (NoSuchElementException e)
		{}
		catch (NumberFormatException e)
		{}
		return;
    }

    /**
     * Format is "symbol,multiplier,offset[,decimals]": the offset is required and may be any
     * number, including 0; it is passed as the fourth UnitsConversion argument.
     */
    private void parseTemperature(String temperatureUnitsString)
    {
        try
        {
            StringTokenizer strtok=new StringTokenizer(temperatureUnitsString,",");
            String symb=strtok.nextToken().trim();
            if (0==symb.length())
                return;
            double multToCelsius=Double.parseDouble(strtok.nextToken().trim());
            if (multToCelsius<=0.0)
                return;
            double offset=Double.parseDouble(strtok.nextToken().trim());
            /* Set up maximum decimal places for displaying temperature values */
			int dec;
            try
            {
                dec=Integer.parseInt(strtok.nextToken().trim());
                if (dec<1)
                    return;
            }
            catch (NoSuchElementException e)
            {dec=Math.max(1,UnitsConversion.calculateDecimalPlaces(1.0,TEMPERATURE_DECIMALS,multToCelsius));}

            temperatureUnits=new UnitsConversion(symb,multToCelsius,0.0,offset,dec);
        }
		catch (NoSuchElementException e)
		{}
		catch (NumberFormatException e)
		{}
		return;
    }

    /**
     * Entry format is "u<key>=<value>"; the first character is dropped and the key is matched by
     * prefix, so "uLength=mm,0.001" gives key "Length" and value "mm,0.001". Entries without '='
     * or with an unknown key are ignored.
     */
    private void parseEntry(String entryString)
    {
        try
        {
            final int eqIndx=entryString.indexOf("=");
            if (-1==eqIndx)
                return;
            // With '=' at index 0, substring(1,0) throws and the catch below skips the entry.
            String key=entryString.substring(1,eqIndx).trim();   // skip the leading 'u' marker
            String value=entryString.substring(eqIndx+1).trim();
            if (key.startsWith("Length"))
                parseLength(value);
            else if (key.startsWith("Angular"))
                parseAngular(value);
            else if (key.startsWith("Pressure"))
                parsePressure(value);
            else if (key.startsWith("Temperature"))
                parseTemperature(value);
        }
		catch (IndexOutOfBoundsException e)
		{ /* Malformed entry, skip it */}
    }

    /**
     * Entries are read only after a '-', so text before the first '-' is ignored, and only entries
     * starting with 'u' are parsed. A '-' before a digit or '.' is a minus sign inside a value.
     * Example: "T-uLength=mm,0.001-uTemperature=dC,1,-20" yields two entries.
     */
    private void parseSpecifics(String computerTrackerSpecifics)
    {
        if (null==computerTrackerSpecifics)
            return;
        String[] entries=computerTrackerSpecifics.split("-(?![0-9.])");
        String entry;
        for (int i=1;i<entries.length;i++)   // Skip the text before the first '-'
            if ((entry=entries[i].trim()).startsWith("u")) // Unit entries begin with 'u'
            {parseEntry(entry);}
    }

    public TrackerApp(String computerTrackerSpecifics, Tracker associatedTracker, JFrame frm)
    {
        // The unit fields keep their defaults unless a specifics entry replaces them.
        appExitLock[0]=0;
        trk=associatedTracker;
        frame=frm;
        parseSpecifics(computerTrackerSpecifics);
        return;
    }

    /**
   * Updates the unit information associated with this application from the
   * given tracker specifics string.
   */
    public synchronized void modifyParameters(String computerTrackerSpecifics)
    {parseSpecifics(computerTrackerSpecifics);}

    /**
   * Base implementation returns immediately.
   */
    public void waitUntilStable()
    {
        return;
    }

    /*
    * Releases the tracker and frame and signals application exit.
    */
    public void stop()
    {
        // References are dropped before the flag is set, so a thread woken by notifyAll already
        // sees them as null.
        trk=null;
        frame=null;
        synchronized(appExitLock)
        {
            appExitLock[0]=1;
            appExitLock.notifyAll();
        }
        return;
    }

    /**
     * abortApp and applicationPercentComplete always throw UnsupportedFeatureException in this
     * class.
     */
    public void abortApp() throws TrackerException
    {throw new UnsupportedFeatureException("Feature not supported");}

    public int applicationExitCode() throws TrackerException
    {return 4;}

    public ApplicationResults applicationResults() throws TrackerException
    {return new ApplicationResults("Unknown result",0L);} // No results

    public int applicationPercentComplete() throws TrackerException
    {throw new UnsupportedFeatureException("Feature not supported");}

}
