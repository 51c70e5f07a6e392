/*
 * Accepts only regular files whose name ends in the extension jar; directories and files with any
 * other extension are rejected.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

final class JarFileFilter implements FileFilter {

    JarFileFilter(MilebexFrame frame) {
    }

    @Override
    public final boolean accept(File f) {
        if (f.isFile()) {
            String file = f.getName();
            // With no dot, lastIndexOf gives -1, start becomes 0 and the whole name is compared;
            // lib.jar yields jar and passes, while lib.JAR fails because the match is
            // case-sensitive.
            int start = file.lastIndexOf('.') + 1;
            file = file.substring(start, file.length());
            if (file.equals("jar")) {
                return true;
            }
        }
        return false;
    }
}
