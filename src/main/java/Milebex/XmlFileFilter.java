/*
 * Accepts names ending in lowercase ".xml" that do not start with a dot, so "data.XML" and
 * ".cfg.xml" are rejected; the dialog passed to the constructor is not used.
 */
package Milebex;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Implementation of <code>FilenameFilter</code> that accepts visible XML
 * files.
 *
 */
final class XmlFileFilter
implements FilenameFilter
{
	XmlFileFilter(PreferencesDialog dialog)
	{
	}

    public final boolean accept(File dir, String strName)
    {
        if (!strName.startsWith(".") && strName.endsWith(".xml"))
            return true;
        else
            return false;
    }
}
