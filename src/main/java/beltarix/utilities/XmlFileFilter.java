/*
 * Accepts only names ending in lowercase ".xml" and rejects any name starting with a dot.
 */
package beltarix.utilities;

import java.io.File;
import java.io.FilenameFilter;

final class XmlFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(final File dir, final String name) {
        if (!name.startsWith(".") && name.endsWith(".xml")) {
            return true;
        } else {
            return false;
        }
    }
}
