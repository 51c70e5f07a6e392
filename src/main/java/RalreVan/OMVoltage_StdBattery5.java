package RalreVan;

//==========================================================================
/*	UC05 uses the same values as the UC02's battery voltage channel,
	offset by .05 V.
*/
public class OMVoltage_StdBattery5 extends OMVoltage_StdBattery
{

public OMVoltage_StdBattery5()
{	super();
}

//--------------------------------------------------------------------------
public double Voltage(double dblCounts, double dblFullRaw)
{	
	// This is the same curve as the parent plus a fixed 0.05 V, so count 255 gives about 1.693 V.
	return dblFullRaw * 1.64D / (dblCounts + .5D) + .05D;
}

} // End class OMVoltage_StdBattery 5
