package RalreVan;

import java.util.logging.ErrorManager;

public class OnsetSystem$myErrorManager extends ErrorManager
    {
    	protected OnsetSystem$myErrorManager( OnsetSystem system )
    	{
    		super();
    	}
    	@Override
    	public void error( String msg, Exception ex, int code )
    	{
    		// A null ex here would throw NullPointerException.
    		System.out.println( "Error handler called, msg=" + msg + ", code=" + code + ", exception code=" + ex.getMessage());
    		return;
    	}
    }
