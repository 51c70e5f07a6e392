package Milebex;

/**
 * Simple option parser over a copy of the arguments.
 */
public class CommandLineArguments
{
	
	/**
	 * These are all the command line arguments.
	 */
	private String []arguments;
	
	/**
	 * Parse the given command arguments.
	 * 
	 * @param arguments The command arguments.
	 */
	CommandLineArguments( String [] arguments )
	{
		// A null array leaves the field null, and every lookup below would then fail.
		if( arguments != null )
		{
			this.arguments = new String[arguments.length];
			
			for( int index = 0; index < arguments.length; index++ )
			{
				this.arguments[index] = arguments[index];
			}
		}
	}
	
	/**
	 * Check to see if the given short option is found.
	 * 
	 * @param shortOption
	 * @return
	 */
	public CommandLineArguments.CommandLineArgumentReturn isOptionFound( char shortOption, CommandLineArguments.CommandLineArgumentType optionValueType )
	{
		CommandLineArguments.CommandLineArgumentReturn retVal = null;
		
		for( int index = 0; index < arguments.length; index++ )
		{
			String curArg = arguments[index];
			
			// An argument needs at least two characters to be a short option; shorter ones are skipped.
			if( curArg.length() > 1 && curArg.charAt(0) == '-' && curArg.charAt(1) == shortOption )
			{
				if( optionValueType == CommandLineArguments.CommandLineArgumentType.None )
					retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, false, false, "", arguments.length );
				else
					retVal = parseOptionValue( index, optionValueType );
				
				// Only the first match counts; later repeats of the option are ignored.
				break;
			}
		}
		
		// If we didn't find the option, return this.
		if( retVal == null )
			retVal = new CommandLineArguments.CommandLineArgumentReturn( this, false, false, false, "", arguments.length );
		
		return retVal;
	}
	
	/**
	 * Check to see if the given long option is found.
	 * 
	 * @param longOption
	 * @return
	 */
	public CommandLineArguments.CommandLineArgumentReturn isOptionFound( String longOption, CommandLineArguments.CommandLineArgumentType optionValueType )
	{
		CommandLineArguments.CommandLineArgumentReturn retVal = null;

		for( int index = 0; index < arguments.length; index++ )
		{
			String curArg = arguments[index];
			
			// A short option whose letter is '-' would match any long option.
			if( curArg.charAt(0) == '-' && curArg.charAt( 1 ) == '-' && 
				curArg.substring( 2 ).equals( longOption ) )
			{
				if( optionValueType == CommandLineArguments.CommandLineArgumentType.None )
					retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, false, false, "", arguments.length );
				else
					retVal = parseOptionValue( index, optionValueType );
				
				break;
			}
		}
		
		// If we didn't find the option, return this.
		if( retVal == null )
			retVal = new CommandLineArguments.CommandLineArgumentReturn( this, false, false, false, "", arguments.length );
		
		return retVal;
	}
	
	/**
	 * Check to see if the given short or long option is found.
	 * 
	 * @param shortOption
	 * @param longOption
	 * @return
	 */
	public CommandLineArguments.CommandLineArgumentReturn isOptionFound( char shortOption, String longOption, CommandLineArguments.CommandLineArgumentType optionValueType )
	{
		CommandLineArguments.CommandLineArgumentReturn retVal = null;

		for( int index = 0; index < arguments.length; index++ )
		{
			String curArg = arguments[index];
			
			// Either form matches, and whichever comes first in the array wins.
			if( ( curArg.charAt(0) == '-' && ( curArg.charAt( 1 ) == shortOption ) ) ||
				( curArg.charAt(0) == '-' && curArg.charAt( 1 ) == '-' && curArg.substring( 2 ).equals( longOption ) ) )
			{
				if( optionValueType == CommandLineArguments.CommandLineArgumentType.None )
					retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, false, false, "", arguments.length );
				else
					retVal = parseOptionValue( index, optionValueType );
				
				break;
			}
		}
		
		// If we didn't find the option, return this.
		if( retVal == null )
			retVal = new CommandLineArguments.CommandLineArgumentReturn( this, false, false, false, "", arguments.length );
		
		return retVal;
	}
	
	/**
	 * Parse out a command line value.
	 * 
	 * @param argumentIndex
	 * @param optionValueType
	 * @return
	 */
	private CommandLineArguments.CommandLineArgumentReturn parseOptionValue( int argumentIndex,
			CommandLineArguments.CommandLineArgumentType optionValueType )
	{
		CommandLineArguments.CommandLineArgumentReturn retVal;
		
		// The value must be the next argument and must not start with '-', so negative numbers
		// cannot be values.
		if( ( argumentIndex + 1 ) < arguments.length )
		{
			// If the next parameter doesn't start with '-', use the string.
			if( arguments[argumentIndex + 1].charAt(0) != '-' )
			{
				// A value is taken even for an optional option whenever the next argument looks
				// like one.
				retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, true, false, arguments[argumentIndex + 1], arguments.length );
			}
			else
			{
				// The next paramter started with a -, so this parameter doesn't
				// have a value.  If the value is required, return an error.
				if( optionValueType == CommandLineArguments.CommandLineArgumentType.Required )
					retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, false, true, "", arguments.length );
				else
					retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, false, false, "", arguments.length );
			}
		}
		else
		{
			// There was an instance of the option, but no value.  If this is required, return an error.
			if( optionValueType == CommandLineArguments.CommandLineArgumentType.Required )
				retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, false, true, "", arguments.length );
			else
				retVal = new CommandLineArguments.CommandLineArgumentReturn( this, true, false, false, "", arguments.length );
		}
		
		return retVal;
	}

	/**
	 * Get the independent arguments, i.e. the ones before the first option.
	 * 
	 * @return
	 */
	public String [] getIndependentArguments()
	{
		String []retVal = null;
		
		int numIndependentArgs = 0;
		
		for( int index = 0; index < arguments.length; index++ )
		{
			// Stops at the first option; later arguments without '-' are values or positional
			// text, not counted.
			if( arguments[index].charAt(0) == '-' )
				break;
			else
				numIndependentArgs++;
		}
		
		if( numIndependentArgs > 0 )
		{
			retVal = new String[numIndependentArgs];
			
			int curIndependentArgsIndex = 0;
			
			for( int index = 0; index < numIndependentArgs; index++ )
			{
				// Every argument before numIndependentArgs lacks a leading '-', so this test
				// always passes.
				if( arguments[index].charAt(0) != '-' )
				{
					retVal[curIndependentArgsIndex++] = arguments[index];
				}
			}
		}
		else
			retVal = new String[0];
		
		return retVal;
	}
	
	

	/**
	 * This contains the return value for the parameter.
	 * 
	 *
	 */
	public static class CommandLineArgumentReturn
	{

		/**
		 * True if the parameter was found, false otherwise.
		 */
		private boolean found;

		/**
		 * True if the caller indicated a value was required, and
		 * it was not found.  This value is only valid if the value
		 * was required, but was not specified.
		 */
		private boolean valueMissing;

		/**
		 * This contains the value for the parameter (if any).
		 */
		private String value;

		/**
		 * Creates the result of an option lookup.
		 */
		CommandLineArgumentReturn( CommandLineArguments comArgs, 
		                           boolean foundArg, 
		                           boolean hasValueParam,
		                           boolean valueMissParam,
		                           String valueParam,
		                           int totalArgs )
		{
			// The value flag and total count are accepted but not stored.
			found = foundArg;
			// True only when the option was found, Required, and no usable next argument followed.
			valueMissing = valueMissParam;
			value = valueParam;
		}

		/**
		 * Indicate if the parameter was found or not.
		 * 
		 * @return True if the parameter was found, false otherwise.
		 */
		final boolean isFound()
		{
			return found;
		}

		final boolean isValueMissing()
		{
			return valueMissing;
		}

		/**
		 * Get the value for the parameter.  If no value is associated with
		 * the parameter, an empty string is returned.
		 * 
		 * @return String containing the value of the parameter if a value exists,
		 * an empty string otherwise.
		 */
		final String getValue()
		{
			return value;
		}

	}

	/**
	 * Define the types of command line values present.
	 *
	 */
	public enum CommandLineArgumentType 
	{

		/**
		 * The parameter has no value.
		 */
		None,

		/**
		 * The value is required.
		 */
		Required,

		/**
		 * The value is optional, but will be returned if it appears.
		 */
		Optional;

	}
}
