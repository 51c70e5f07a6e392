package Milebex;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Only accepts xml files whose names do not start with a dot
 * 
 */
final class XmlFileFilter2 implements FilenameFilter {
  XmlFileFilter2(PreferencesDialog preferencesDialog) {
  }

  @Override
  public final boolean accept(File dir, String s) {
    // Dot-prefixed names are rejected first, so ".x.xml" fails too. Matching is case-sensitive:
    // ".XML" fails.
    if (s.startsWith(".")) return false;
    return (s.endsWith(".xml"));
  }
}
