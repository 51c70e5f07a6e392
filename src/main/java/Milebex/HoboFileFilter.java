/*
 * Accepts directories and any file whose lower-cased extension equals one of the given strings, so
 * those strings must be lower case without a dot; the description labels the filter in a Swing
 * file chooser.
 */
package Milebex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// file filter: by extension, by description
public class HoboFileFilter extends FileFilter {

  private String[] extensions = null;
  private String description = null;

  public HoboFileFilter(String[] exts, String desc) {
    extensions = exts;
    description = desc;
  }

  // this filter passes directories
  @Override
  public boolean accept(File f) { 
    String extension;

    if( f.isDirectory() )
      return true;
    else if( (extension = getExtension(f)) != null )
      for( int i = 0; i < extensions.length; i++ )
        if( extension.equals(extensions[i]))
          return true;
    return false;
  }

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Returns the text after the last dot, in lower case, or null when the dot is first or last:
   * "Run.HOBO" gives "hobo", while ".cfg" and "run." give null.
   */
  public static String getExtension(File f) {
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf('.');

    if( i > 0 && i < s.length() - 1 ) {
      ext = s.substring(i+1).toLowerCase();
    }
    return ext;
  }
}
