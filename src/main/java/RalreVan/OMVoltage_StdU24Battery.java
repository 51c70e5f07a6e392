package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** 
Does the same thing but for the U24. I will also make the logger battery the same.
*/
public class OMVoltage_StdU24Battery extends OMVoltage_StdBattery
{
	public OMVoltage_StdU24Battery()
	{	super(); // Uses a full raw of 256!!!!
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
		// It is linear in counts with a half-count offset and ignores dblFullRaw, so count 255
		// gives about 3.613 V.
		return .014141176D * (dblCounts + .5D);
	}

}
