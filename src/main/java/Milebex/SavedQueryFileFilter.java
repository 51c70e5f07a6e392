/*
 * Lists saved query files by name.
 */
package Milebex;

import java.io.File;
import java.io.FilenameFilter;

final class SavedQueryFileFilter
  implements FilenameFilter
{
  SavedQueryFileFilter(QueryBuilder adaptee)
  {
  }

  public final boolean accept(File dir, String name)
  {
    // Example: "q.xml" is accepted, while ".q.xml" and "q.XML" are rejected, because endsWith is
    // case-sensitive.
    if ((!name.startsWith(".")) && (name.endsWith(".xml")))
    {
      return true;
    }

    return false;
  }
}
