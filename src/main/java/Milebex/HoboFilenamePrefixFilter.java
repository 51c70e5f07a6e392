/*
 * File-chooser filter that shows a file only if its name starts with "FW_", its extension contains
 * "hex", and the name holds "_" plus the prefix or a model name derived from the prefix. Names
 * without an extension are hidden, and so is every file when the prefix is null.
 */
package Milebex;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public class HoboFilenamePrefixFilter extends FileFilter 
{  
    private String description = null;
    public static final int TYPE_FILES = 0;
    public static final int TYPE_DIR = 1;

    private int type = TYPE_FILES;
    private String prefix = null;

    public HoboFilenamePrefixFilter (String prefix, String description)
    {
        this.prefix = prefix;
        this.description = description;
    }

    // Returns true if the given file should be shown, false otherwise.
    @Override
    public boolean accept (File f)
    {
        if (prefix == null) {
            return false;
        }
        
        // Compiled again on each call, and the prefix is read as a regular expression, so a '.' in
        // it matches any character.
        Pattern pattern = Pattern.compile ("_" + prefix);
        String name = f.getName();

        String extension = getExtension (name);
        if (extension != null) {
            if (!name.startsWith ("FW_")) {
                return false;
            }
            
            // This uses contains rather than equals, so an extension such as "hexa" also passes.
            if (!extension.contains ("hex")) {
                return false;
            }
            
            Matcher match = pattern.matcher (name);
            if (match.find()) {
               return true;
            }

            String loggerModel;
            
            // Strip off everything after '/', if it exists
            int ntPos = prefix.indexOf ("/");
            if (ntPos > 0) {
               // This assigns the field itself, so the shortened prefix stays for later calls to
               // accept.
               prefix = prefix.substring (0, ntPos);
            }
            
            String[] loggerFamily = prefix.split ("-");
            
           loggerModel = "";
            // Example: prefix "AB-12M/x" becomes "AB-12M" and splits into two parts, so the model
            // is "AB-12" and a name containing "AB-12" is shown. A prefix with no '-' leaves the
            // model empty and matches nothing here.
            if (loggerFamily.length > 1) {
               loggerModel = prefix;
               if (loggerModel.endsWith ("M")) {
                  loggerModel = loggerModel.substring (0, loggerModel.length() - 1);
               }
            }
            
            
            if (!loggerModel.isEmpty() && name.contains (loggerModel)) {
               return true;
            }
        }
        return false;
    }
    
    //Returns the description of this filter.
    @Override
    public String getDescription()
    {
        return description;
    }
    
    // Gets the extension of a file.
    public static String getExtension (String fileName)
    {
        String ext = null;
        int i = fileName.lastIndexOf ('.');
        // Example: "FW_a.HEX" gives "hex", while ".hex" (dot first) and "a." (dot last) give null.
        if (i > 0 && i < fileName.length() - 1) {
            ext = fileName.substring (i + 1).toLowerCase();
        }
        return ext;
    }
}
