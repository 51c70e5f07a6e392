/*
 * Turns a raw reading and the parameters RB and RM into an intermediate value, then has a
 * JavaScript engine evaluate a fourth-order polynomial twice: once on that value, and once with
 * the whole calculation written as script. Both results are printed, and 0.0 is always returned.
 */
package RalreVan;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * generic class for scriptable transforms
 * 
 *
 */
public class OMeasurementScriptable extends OMeasurement
{
	public static double Test(double raw, double fullRaw, double RB, double RM)
	{
		ScriptEngineManager factory = new ScriptEngineManager();
		ScriptEngine engine = factory.getEngineByName("JavaScript");
		
		// Half a step is added before scaling, so raw 10 out of 4096 is used as 10.5.
		raw += 0.5;		// use the middle of the raw step
		
		double vddE = 0.0;
		// An infinite RM uses the plain ratio; a finite RM places raw/fullRaw between the
		// fractions VL2 and VU2.
		if(RM == Double.POSITIVE_INFINITY)
		{
			vddE = (RB*raw)/(fullRaw-raw);
		}
		else
		{
			double RU2 = 10000.0;
			double VU2 = (RU2+RM)/(2.0*RU2+RM);
			double VL2 = RU2/(2.0*RU2+RM);
			double V2  = VL2 + ((VU2 - VL2) * raw/fullRaw );
			vddE = (RB * V2)/(1.0-V2);
		}

       
        try
        {
				engine.put("fN1", vddE);	// define this in the thread script environment
            Object result = engine.eval( 
		        "560.112 - 267.344*fN1 + 51.576*fN1*fN1 - 5.539*fN1*fN1*fN1 + 0.24814*fN1*fN1*fN1*fN1");
            System.out.println("Test 1 reports "+result.toString());
            
            // The script has only the finite-RM branch, and it reads the bindings put below, so
            // they must be set before eval.
            String evalStr = 
            	"var RU2, VU2, VL2, V2;" +
            	"RU2 = 10000.0;" +
            	"VU2 = (RU2+RM)/(2.0*RU2+RM);" +
            	"VL2 = RU2/(2.0*RU2+RM);" +
            	"V2  = VL2 + ((VU2 - VL2) * raw/fullRaw);" +
            	"fN = RB * V2 / (1.0-V2); " +
            	"+560.112 - 267.344*fN + 51.576*fN*fN - 5.539*fN*fN*fN + 0.24814*fN*fN*fN*fN";
            
            engine.put("raw", raw); // define these in the thread script environment
            engine.put("fullRaw", fullRaw);
            engine.put("RB", RB);
            engine.put("RM", RM);

            
            result = engine.eval(evalStr);
            
            System.out.println("Test 2 reports "+result.toString());
	    }
	    catch ( Exception ex )
	    {
	    	System.out.println( "Caught exception "+ex.getLocalizedMessage());
	    }
        return 0.0;
	}

}
