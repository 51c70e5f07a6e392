package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** 
Specialized class to handle UC02-style battery voltages.

Converts 8-bits of ADC counts to a voltage:

	  (dblFullRaw * 1.64D) / (dblVal + .5D)

dblVal is a whole ADC count, not some fractional part, and dblFullRaw is
as specified below (256). The conversion is done in the overriding Xfer.

Note that once a subclass of this class is created, the associated
logger class must be revised so that it instantiates the appropriate
OMeasurement subclass.
*/
public class OMVoltage_StdBattery extends OMVoltage_Battery
{
	public OMVoltage_StdBattery()
	{	super();
		// Full raw is set after super() and only in this class, so subclasses inherit 256 unless
		// they override it.
		setFullRaw(256.0D);
		if(!m_bDisplayRaw)
		{	m_dblMinWorkingReal = 1.0D;
			m_dblMaxWorkingReal = 4.0D;
		}
	}

	public double Xfer(int[] iVals)
	{	double dblVal;

		if(m_bDisplayRaw)
		{	dblVal = (double)iVals[0];
			return dblVal;
		}

		dblVal = ULGHelp.roundTo(Voltage(iVals[0], getFullRaw()), getNumDecPlaces()); // Raw to voltage
		
		return dblVal;
	}

	public double Voltage(double dblCounts, double dblFullRaw)
	{
		// Voltage falls as counts rise, so count 0 gives 839.68 V and count 255 gives about 1.643
		// V, and the +0.5 keeps the divisor nonzero.
		return dblFullRaw * 1.64D / (dblCounts + .5D);
	}
	
	public double[] getSensorFullRange()
	{	double[]	rtn = new double[2];
		int[]		iCt = new int[]
						{0,0};
		
		try
		{	iCt[0] = (int)(getFullRaw() - 1); // High end...
			rtn[0] = Xfer(iCt);
			iCt[0] = 0; // Low end
			rtn[1] = Xfer(iCt);
		}
		catch(Exception e)
		{
			rtn[0] = Double.NaN;
			rtn[1] = Double.NaN;
			
		}
		return rtn;
	}
	
	

}
