package com.dradanex.svcs.itfc.impl.dataAccess.helper;

import java.util.Collection;
import java.util.Iterator;

/**
 * The <code>Util</code> class carries null-safe utilities used in dealing with csv.
 */
public class Util {
  
  /**
   * Returns the comma separated list in string form derived from the long entries in collection.
   * 
   * @param cIds Collection of long ids
   * @return comma separated list laced as string
   */
  public static String getCommaSeparatedIds(Collection cIds) {
    // A null or empty collection gives "". Elements must be Long: any other type throws
    // ClassCastException, and a null element throws NullPointerException. For example, [3, 7]
    // gives "3,7".
    StringBuffer cStringBuffer = new StringBuffer();
    
    if(cIds != null && cIds.size() >0) {
      boolean bFirstAppend = false;
      Iterator cIterator = cIds.iterator();
      while(cIterator.hasNext()) {
        if(bFirstAppend) {
          cStringBuffer.append(',');
        } else {
          bFirstAppend = true;
        }
        long idLong = ((Long)cIterator.next()).longValue();
        cStringBuffer.append(idLong);
      } 
    }
    
    return cStringBuffer.toString();
  }

  /**
   * Returns null-safe comma separated list of string names interspersed with comma.
   * 
   * @param cIds Collection of string names.
   * @return Return null-safe comma separated list of string names interspersed with comma.
   */
  public static String getQuotedCommaSeparatedNames(Collection cIds) {
    StringBuffer cStringBuffer = new StringBuffer();

    if (cIds != null && cIds.size() > 0) {
      boolean bFirstAppend = false;
      Iterator cIterator = cIds.iterator();
      while (cIterator.hasNext()) {
        if (bFirstAppend) {
          cStringBuffer.append(',');
        } else {
          bFirstAppend = true;
        }
        // Each name is wrapped in single quotes, and any embedded quote is doubled. For example,
        // ["ab", "o'k"] gives "'ab','o''k'". A null element is appended as the text null, giving
        // 'null'.
        cStringBuffer.append('\'');
        String idString = (String) cIterator.next();
        // Escape embedded quotes so a name cannot break out of the SQL literal
        cStringBuffer.append(idString == null ? null : idString.replace("'", "''"));
        cStringBuffer.append('\'');
      }
    }

    return cStringBuffer.toString();
  }
}
