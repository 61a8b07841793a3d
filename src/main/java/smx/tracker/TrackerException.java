package smx.tracker;

import java.util.StringTokenizer;

/**
 * Base class for all Tracker exceptions. 
 */
public class TrackerException extends Exception {

    /** Default message */
    private String message = "FARO Tracker Exception";

    /**
     * Default constructor
     */
    public TrackerException() {
        // Keeps the default message, which getText returns when no description is given.
        super();
    }

    /**
     * Description constructor (use default code)
     *
     * @param desc Description
     */
    public TrackerException(String desc) {
        // The description is stored both in the superclass and in the message that getText
        // returns.
        super(desc);
        message = desc;
    }

    /**
     * Returns the code for this exception which is the hashCode of the classname.
     */
    public int getCode() {
        // The code is the hash of the simple class name, the last dot-separated token, so
        // subclasses in different packages with the same simple name share a code.
        String name = "";
        String className = this.getClass().getName();
 
        StringTokenizer st = new StringTokenizer(className, ".");
        int count = st.countTokens();

        // Walks every token and keeps only the last one.
        for(int i = 0; i < count; i++) {
            name = st.nextToken();
        }
        return name.hashCode();
    }

    /** 
     * Returns the message for this exception.
     *
     * @return this error's message. 
     */
    public String getText() {
        return message;
    }
}
