/*
 * Converts 8-bit battery counts to volts: the constructor sets full raw to 256 and either
 * raw-count or volt display settings. Xfer passes counts through in raw mode, or else applies the
 * offset-linear Voltage formula and rounds. getSensorFullRange feeds count 0 and the top count
 * through Xfer, so subclasses that override Voltage also change what Xfer and the range report.
 */
package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** Specialized class to handle UC8 volt incremental values
for OnLogger
	Note on display:  this class also get's used by PipeLogger8 as it's
	battery voltage.

*/
public class OMVoltage_FlexBattery extends OMVoltage_Battery
{
public OMVoltage_FlexBattery()
{	super();
	if(m_bDisplayRaw)
	{	m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
		m_strProp = olmessageBundle.getString("batt");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		setFullRaw(256.0D);
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1;
	}
	else
	{	setFullRaw(256.0D);
		m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
		m_strProp = olmessageBundle.getString("batt");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "V";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		
		m_dblMinWorkingReal = 0.0D;
		m_dblMaxWorkingReal = 13.5D;

	}


}

//--------------------------------------------------------------------------
public double Xfer(int[] iVals)
{	double dblVal;

	if(m_bDisplayRaw)
	{	dblVal = (double)iVals[0];
		return dblVal;
	}

	dblVal = ULGHelp.roundTo(Voltage(iVals[0], getFullRaw()), getNumDecPlaces()); // Raw to voltage
	
	return dblVal;
}

//--------------------------------------------------------------------------
public double Voltage(double dblCounts, double dblFullRaw)
{
	 // dblFullRaw is ignored here; count 100 gives 100 × 0.10725 + 0.2 = 10.925 V.
	 return dblCounts * .107250D + .200D;
}

//--------------------------------------------------------------------------
public double[] getSensorFullRange()
{	double[]	rtn = new double[2];
	int[]		iCt = new int[]
					{0,0};
	
	try
	{	iCt[0] = 0; // Low end
		rtn[0] = Xfer(iCt);
		// The top count is full raw minus one, 255 with the 256 set above, which is 27.54875 V
		// before rounding.
		iCt[0] = (int)(getFullRaw() - 1); // High end...
		rtn[1] = Xfer(iCt);
	}
	catch(Exception e)
	{
		// Any exception from Xfer gives NaN at both ends instead of propagating.
		rtn[0] = Double.NaN;
		rtn[1] = Double.NaN;
		
	}
	return rtn;
}

} // End class OMVoltage_FlexBattery
