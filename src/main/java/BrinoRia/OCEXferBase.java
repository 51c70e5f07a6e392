package BrinoRia;

/**
 * The default transform returns the first input value as a double.
 */
public abstract class OCEXferBase {
	
	//this class is the base for the mathematical transformations
	//applied to sensor data.

	protected OCEXferBase() {}

	/**
	 * An empty or null array throws.
	 */
	public double Xfer(int[] data) 
	{
		//takes the input (data) and returns it as a double;
		//the default uses the first value unchanged.

		return ((double)(data[0]));
	}

}
