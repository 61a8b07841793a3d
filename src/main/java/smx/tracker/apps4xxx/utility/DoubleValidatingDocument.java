package smx.tracker.apps4xxx.utility;

/**
 * Swing text document limits the input for "double" type number only.
 */
public class DoubleValidatingDocument extends ValidatingDocument{

   /**
    * Only the thrown exception matters; the parsed value is discarded.
    */
   void parseValue(String s) throws NumberFormatException{
       Double.parseDouble(s);
   }
}
