package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** 
	Does the same thing but displays 0 - 3.3 V within map from 0 counts to 1024. This is strictly for the
	battery voltage (e.g. Disco)
*/
public class OMVoltage_StdUShuttleBattery extends OMVoltage_StdBattery
{
	public OMVoltage_StdUShuttleBattery()
	{	super();
		// Full raw is overridden to 1024 after the parent sets 256.
		setFullRaw(1024.0D);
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
		// Here full raw is the divisor, so count 1023 gives about 3.298 V and the top never
		// reaches 3.3.
		return (3.3D * (dblCounts + .5D)) / dblFullRaw;
	}
}
