package Milebex;

/**
 * This contains the return value for the parameter.
 * 
 *
 */
public class CommandLineArguments$CommandLineArgumentReturn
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
	CommandLineArguments$CommandLineArgumentReturn( CommandLineArguments comArgs, 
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
