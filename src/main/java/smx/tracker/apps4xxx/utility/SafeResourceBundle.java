/*
 * Looks up strings for the default locale and falls back to the key itself when the bundle failed
 * to load or lacks the key, so lookups give text instead of throwing.
 */
package smx.tracker.apps4xxx.utility;

import java.util.Locale;
import java.util.ResourceBundle;

public class SafeResourceBundle {

   private ResourceBundle r;

   public SafeResourceBundle(String class_name) {
      try {
         r = ResourceBundle.getBundle(class_name,
                                      Locale.getDefault());
      }
      catch (Exception e) {
      }
   }

   public String getString(String key) {
      if (r == null)
         return key;

      String ret_val = key;

      try {
         ret_val = r.getString(key);
      }
      catch (Exception e) {
      }

      return ret_val;
   }
}
