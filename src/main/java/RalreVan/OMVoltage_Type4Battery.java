package RalreVan;

//==========================================================================
/*	UC06, guaranteed a type-4 battery. Use 0.02V per count, like ShuttleLoggers.

*/
public class OMVoltage_Type4Battery extends OMVoltage_StdBattery
{
//--------------------------------------------------------------------------
public double Voltage(double dblCounts, double dblFullRaw)
{	
	// It is linear with a half-count offset, so count 255 gives 5.11 V, and only Voltage is
	// overridden here.
	return (dblCounts + .5D) * 0.02D ;
}

} // End class OMVoltage_Type4Battery
