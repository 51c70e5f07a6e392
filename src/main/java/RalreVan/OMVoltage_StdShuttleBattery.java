package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** 
	Shuttle-style battery voltage at 165/6400 V per count.
*/
public class OMVoltage_StdShuttleBattery extends OMVoltage_StdBattery
{
	public OMVoltage_StdShuttleBattery()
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
		// This is a linear scale with no offset that ignores dblFullRaw, so count 255 gives about
		// 6.574 V.
		return ((dblCounts) * (165D/6400D)); // Raw to voltage
	}
}
