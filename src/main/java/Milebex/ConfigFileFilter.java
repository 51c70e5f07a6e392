/*
 * Accepts only non-directory files whose names end in hcfg or hcf, compared case-insensitively.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

final class ConfigFileFilter implements FileFilter
{
	
	ConfigFileFilter( LoadConfigurationDialog dialog )
	{
	}
	
	@Override
	public final boolean accept( File file )
	{
		if ( file.isDirectory() == true ) return false;
		
        String l_szFileName = file.getName();
        String l_szFileNameLower = l_szFileName.toLowerCase();
        // Only the ending is tested, so "abc.HCFG" passes and so does a name like "xhcf" with no
        // dot.
        if ( l_szFileNameLower.endsWith( "hcfg" ) == false && 
        	 l_szFileNameLower.endsWith( "hcf"  ) == false )
        {
            return false;
        }
        
        return true;
	}
	
}
