package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** Specialized class to handle UC7 Veris DC2000lc volt incremental values
for OnLogger.
*/
public class OMVoltageVerisDC extends OMVoltage
{	private double outputMin;
	/**
	 * outputMin and outputMax are the meter's impulse output range and are read only in the second
	 * stage of Xfer.
	 */
	private double outputMax;

//--------------------------------------------------------------------------
/** Constructor handles all the "baggage".
	The merge could be more elegant...later.
*/
public OMVoltageVerisDC(double[] params)
{
	super();

	// This is the impulse output range of the meter
	outputMin = params[0];
	// params must hold at least two elements, or this throws ArrayIndexOutOfBoundsException before
	// any display setup is done.
	outputMax = params[1];
	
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
	{	m_strLongProp = olmessageBundle.getString("current");
		m_strProp = olmessageBundle.getString("curr");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("amps");
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .001D;

		// These two params are the first-stage range in Xfer, so counts map onto 0 to 2.5 before
		// being rescaled to outputMin..outputMax.
		m_dblParams = new double[2];
		m_dblParams[0] = 0;
		m_dblParams[1] = 2.5D;

		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = 2.5D;

		setScalable(false);
	}
}

//--------------------------------------------------------------------------
/** 
	Transfer function nulls coefficient and offset and returns just the raw
	count value if displaying in incremental units.

	@param	iVals int[] with one element: the raw count value
	@return	double value converted out of counts
*/
public double Xfer(int[] iVals)
{	double dblVal;

	if(m_bDisplayRaw)
	{	dblVal = (double)iVals[0];
		return dblVal;
	}
	else
	{
		// This is a two-stage mapping in which counts become 0..2.5, and that result is then
		// rescaled from the first-stage range onto the output range.
		dblVal = OMeasurement.Linear(iVals[0], getFullRaw(),
				m_dblParams[0], m_dblParams[1]);

		// The second stage maps the first-stage range onto outputMin..outputMax.
		dblVal = outputMin + (dblVal - m_dblParams[0]) * (outputMax - outputMin)
				/ (m_dblParams[1] - m_dblParams[0]);

		return ULGHelp.roundTo(dblVal, getNumDecPlaces());
	}
}

} // End class OMVoltageVerisDC
