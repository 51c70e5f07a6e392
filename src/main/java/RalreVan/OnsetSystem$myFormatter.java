package RalreVan;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class OnsetSystem$myFormatter extends Formatter
    {
    	protected OnsetSystem$myFormatter( OnsetSystem system )
    	{
    		super();
    	}
    	@Override
    	public String format( LogRecord record )
    	{
	    	Calendar fineBrew;
   	   		DateFormat df;

   	   		fineBrew = Calendar.getInstance();
   	   		// record is dereferenced before the null check below, so a null record throws before
   	   		// that check is reached.
   	   		fineBrew.setTimeInMillis(record.getMillis());
   	   		df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.FULL );
   	   		String message = df.format( fineBrew.getTime());
   	   		try
   	   		{
   	   			if( record != null)
   	   			{
   	   				// Thread IDs of 0 or below are shown as "Thr#".
   	   				message += "["
   	   							+  (( record.getThreadID() > 0 ) ? Integer.toString( record.getThreadID()) : "Thr#" )
   	   							+ "]" +
   	   							((record.getMessage() != null ) ? record.getMessage() : "No message" );
	   	   		}
   	   			else	
   	   			{
   	   				message += "[Thr??] No message";
   	   			}
   	   		}
   	   		catch( Exception ex )
   	   		{
   	   			message += "[Thr??] Exception = " + ex.getMessage();
   	   			try
   	   			{	
		   			StackTraceElement trace[] = ex.getStackTrace();
   	   				for( int i = 0; i < trace.length; i++ )
   	   				{
   	   					message += "\n" + trace[i].toString();
   	   				}
   	   			}
   	   			catch( NullPointerException e )
   	   			{
   	   				e.printStackTrace();
   	   			}
   	   		}
   	   	   	
   	   		// platform 3 gets CRLF line endings
   	   		if( OnsetSystem.getPlatform() == 3 )
   	   		{
   	   			message += "\r\n";  	   				
        	}
        	else
        	{
        		message += "\n";
        	}
			return 	message;
    	}
    	
    }
