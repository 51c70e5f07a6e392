package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** 
Specialized class to handle UC02-style battery voltages behind a diode.

Converts 8-bits of ADC counts to a voltage:

	  (dblFullRaw * 1.225D) / (dblVal + .5D)

dblVal is a whole ADC count, not some fractional part, and dblFullRaw is
the 256 set by OMVoltage_StdBattery.
*/
public class OMVoltage_StdDiodeBattery extends OMVoltage_StdBattery
{
	public OMVoltage_StdDiodeBattery()
	{	super();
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
		// It is a smaller constant on the same reciprocal curve, so count 255 gives about 1.228 V,
		// and min and max are still the inherited 1 to 4 V.
		return dblFullRaw * 1.225D / (dblCounts + .5D);
	}
}
