package RalreVan;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

public class OnsetSystem$myFilter implements Filter
    {
    	public OnsetSystem$myFilter( OnsetSystem system ) {}

		@Override
		public boolean isLoggable(LogRecord record) 
		{
			// Passes only records whose logger name is exactly "HOBO.OLS.OnS"; a null name throws.
			if( record.getLoggerName().equals( "HOBO.OLS.OnS"))
				return true;
			else
				return false;
		}
    }
