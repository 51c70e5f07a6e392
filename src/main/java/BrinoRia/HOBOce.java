/*
 * Prints each command-line argument on its own line, then calls runCE, which only prints a notice
 * and starts nothing.
 */
package BrinoRia;

public class HOBOce {

	/**
	 * Public and non-final, so any class can change this log name at runtime.
	 */
	public static String LOG4J_LOGNAME = "cosmosCE";
	public static final String PRODUCT_NAME = "HOBOce";
	
	public static void main(String[] args) 
	{
		System.out.println("HOBOce:main - list of arguments passed in...");
		
		for (int i = 0; i < args.length; i++) {
			System.out.println(args[i]);
		}
		runCE();
	}
	
	public static void runCE()
	{
		System.out.println("HOBOce.runCE: this interface to BrinoRia no longer supported");
	}
}
