package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** Specialized class to handle UC09 volt incremental values
for OnLogger.  Notice that the there is no min or max as the instrument
seems to use the entire range.

*/
public class OMVoltage_H08 extends OMVoltage
{

//--------------------------------------------------------------------------
/** Constructor handles all the "baggage".
*/
public OMVoltage_H08()
{	super();
	if(m_bDisplayRaw)
	{	m_strLongProp = olmessageBundle.getString("voltage");
		m_strProp = olmessageBundle.getString("volt");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1;
	
		setScalable(false);
		m_dblMinWorkingReal = 0;
		// In raw mode getFullRaw() is still the inherited value, because only init() sets it to
		// 255.
		m_dblMaxWorkingReal = getFullRaw();
	}
	else
	{	m_dblParams = new double[2];
		m_dblParams[0] = 0;
		m_dblParams[1] = 2.5D;

		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .001D;
		// init() sets full raw and the units and also calls Xfer, so m_dblParams must be assigned
		// before it runs.
		init(); // Only if not displaying raw
	}
}

//--------------------------------------------------------------------------
// Only set up if we're not displaying raw
public OMVoltage_H08(double[] params)
{	super();
	if(m_bDisplayRaw)
	{	m_strLongProp = olmessageBundle.getString("voltage");
		m_strProp = olmessageBundle.getString("volt");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1;
	
		setScalable(false);
		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = getFullRaw();
	}
	else
	{	m_dblParams = params;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = m_dblParams[2];
		init(); // Only if not displaying raw
	}
}

//--------------------------------------------------------------------------
protected void init()
{
	// Full raw must be set before the working-range Xfer calls below, because they read it.
	setFullRaw(255);

	m_strLongProp = olmessageBundle.getString("voltage");
	m_strProp = olmessageBundle.getString("volt");
	m_strAllPossibleUnits = new String[1];
	m_strAllPossibleUnits[0] = "V";
	m_iCurrentUnitIndex = 0;
	m_iDefaultSIIndex = 0;
	m_iDefaultUSIndex = 0;
	
	setScalable(true);
	// Xfer changes iValues[0] in place, so it is reset to 0 before the second call.
	int[] iValues = new int[3];
	iValues[0] = (int)getFullRaw();
	// Both ends are computed from the highest count and count 0, then ordered, so the range holds
	// for either sign of the mapping.
	double dblAtFull = Xfer(iValues);
	iValues[0] = 0;
	double dblAtZero = Xfer(iValues);
	m_dblMinWorkingReal = Math.min(dblAtFull, dblAtZero);
	m_dblMaxWorkingReal = Math.max(dblAtFull, dblAtZero);

}

//--------------------------------------------------------------------------
/** Convert from 16 bits into a voltage.
*/
public double Xfer(int[] iVals)
{	double dblVal;

	if(m_bDisplayRaw)
	{	dblVal = (double)iVals[0];
		return dblVal;
	}

	// First adust the high word
	if(iVals[0] == 0)
		iVals[0] = (iVals[0]+1) << 8;
	else
		iVals[0] = iVals[0] << 8;

	// Subtracting 128 puts the value mid-byte, so for example 3 becomes 768 and then 640.
	iVals[0] -= 128; // Drop the lowest byte entirely

	// The input is scaled against 65536, not against full raw, since it now holds a 16-bit count.
	dblVal = OMeasurement.Linear(iVals[0], 65536D, m_dblParams[0], m_dblParams[1]);	// Counts to max/min
	dblVal = ULGHelp.roundTo(dblVal, getNumDecPlaces());
	return dblVal;
}

//================================================================
/*
	This method determines the sensor-based reading corresponding to
	"0" and "full range" of the instrument and returns them in an array.
	The returned array must have two values, the lower sensor-based value
	first or the higher sensor-based value second.
	
	@return	array of double values corresponding to the lower and higher
			ends of the range of the measuring element; null if there is
			no meaningful range to report
*/
public double[] getSensorWorkingRange()
{
	// In raw mode this ignores the stored working range and reports 0..full raw.
	if(m_bDisplayRaw)
		return new double[] {0, getFullRaw()};
	double[] dblFull = new double[2];
	dblFull[0] = m_dblMinWorkingReal;
	dblFull[1] = m_dblMaxWorkingReal;
	return dblFull;
}

} // End class OMVoltage_H08
