/*
 * Runs the scripted transform once with sample values and prints its results.
 */
package RalreVan;

/**
 * quick test
 * 
 *
 */
public class OMeasurementScriptableTest
{
	public void testTest()
	{
		OMeasurementScriptable sm = new OMeasurementScriptable();
		
		sm.Test(10.0,4096.0,10.0,10.0);
	}

}
