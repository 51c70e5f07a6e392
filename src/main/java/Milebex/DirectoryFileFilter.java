/*
 * File filter that accepts directories and rejects everything else, including regular files and
 * paths that do not exist.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFileFilter
        implements FileFilter
{

    public final boolean accept(File file)
    {
        if (file.isDirectory())
            return true;
        else
            return false;
    }
}
