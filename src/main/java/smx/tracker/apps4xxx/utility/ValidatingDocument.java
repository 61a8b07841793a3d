package smx.tracker.apps4xxx.utility;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * class used in classes like DoubleValidatingDocument, LongValidatingDocument, in order to
 * stop blatant user input errors in textfields (eg non numeric characters where numeric characters
 * are required)
 **/
public abstract class ValidatingDocument extends PlainDocument
{
  abstract void parseValue(String str) throws NumberFormatException;
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
  {
    // A null insert is ignored without a beep.
    if(str == null)
      return;
    String stringToParse;
    int currentDocLength = getLength();
    
    if(currentDocLength == 0)
    { 	
      stringToParse = str;
      if (this instanceof smx.tracker.apps4xxx.utility.DoubleValidatingDocument ) {
	  // A lone "." is checked as "0." so a decimal point can be typed first; the document itself
	  // still receives just ".".
	  if (stringToParse.equals(".")) { stringToParse = "0."; }
      }
    }
    else
    {
      // The whole prospective text is checked, not just the insert. For example, "a" typed at
      // offset 1 of "12" is checked as "1a2" and rejected.
      String preText = getText(0, currentDocLength);
      StringBuffer newText = new  StringBuffer(preText);
      newText.insert(offset, str);
      stringToParse = newText.toString();
    }

    try
    {
      // Text is inserted only if parsing succeeds; a rejected insert beeps and leaves the document
      // unchanged. Removals are not checked here.
      parseValue(stringToParse);
      super.insertString(offset, str, attr);
    }
    catch(NumberFormatException e)
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }

}
