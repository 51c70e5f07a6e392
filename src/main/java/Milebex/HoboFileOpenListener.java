/*
 * Opens the file at a stored path when its action fires, choosing an open mode from the extension.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HoboFileOpenListener implements ActionListener
{
	
	private MilebexFrame frame;
	private String path;
	
	
	HoboFileOpenListener( MilebexFrame frame, String path )
	{
		this.frame = frame;
		this.path  = path;
	}
	
	@Override
	public final void actionPerformed( ActionEvent event )
	{
	    // determine the file type
	    String l_szType = null;
	    // Everything after the last dot is the extension; with no dot lastIndexOf gives -1, so the
	    // whole name is used.
	    String l_szFileType = 
	      path.substring( path.lastIndexOf( '.' ) + 1 );
	    // l_szType is assigned inside the first test, which always runs; hobo, dtf, hsec and dsec
	    // in any case open with mode 0, hproj and hview with mode 4, and others do nothing.
	    if   (   
	              (
	          ( l_szType = l_szFileType.toLowerCase() ).equals( "hobo" )  == true ||             
	          l_szType.equals( "dtf" )   == true ||
	          l_szType.equals( "hsec" )  == true ||
	          l_szType.equals( "dsec" )  == true    
	              )
	     )
	    {
	      frame.openHoboFile( path, 0 );
	    }
	    else if ( 
	                  l_szType.equals( "hproj" ) == true ||
	                  l_szType.equals( "hview" ) == true 
	            )
	    {
	      frame.openHoboFile( path, 4 );
	    } 
	}
	
}
