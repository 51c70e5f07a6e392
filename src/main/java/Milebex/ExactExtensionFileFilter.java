/*
 * File filter that accepts only regular files whose name, after the last dot, equals the given
 * extension exactly and case-sensitively.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

final class ExactExtensionFileFilter
        implements FileFilter
{

    private String extension;

    ExactExtensionFileFilter(String extension)
    {
        this.extension = extension;
    }

    public final boolean accept(File f)
    {
        if (f.isFile())
        {
            String name = f.getName();
            // With no dot, lastIndexOf gives -1 and the substring starts at 0, so the whole name
            // is compared; for example, a file named readme matches the extension readme.
            String fileExt = name.substring(name.lastIndexOf('.') + 1, name.length());
            if (fileExt.equals(extension))
                return true;
            else
                return false;
        }
        return false;
    }
}
