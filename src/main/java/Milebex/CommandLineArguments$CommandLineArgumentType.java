package Milebex;

/**
 * Define the types of command line values present.
 *
 */
public enum CommandLineArguments$CommandLineArgumentType 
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
