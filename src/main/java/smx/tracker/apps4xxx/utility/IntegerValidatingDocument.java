package smx.tracker.apps4xxx.utility;

/**
 * Swing text document limits the input for "integer" type number only.
 */
public class IntegerValidatingDocument extends ValidatingDocument{

   /**
    * Only the thrown exception matters; the parsed value is discarded.
    */
   void parseValue(String s) throws NumberFormatException{
       Integer.parseInt(s);
   }
}
