package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/** 
"Accounts for air or waterside as well as steel"
stepmon.raw to m³/m³ water content using nonlinear fit:
0-1000 counts  (can't be negative, not sure of max)
Y =  -3.040672325e-27*(x)^8 +  5.350068430e-23*(x)^7 - 3.919753656e-19*(x)^6 + 1.552292472e-15*(x)^5 - 3.618073281e-12*(x)^4 + 5.102514553e-09*(x)^3 - 4.357207830e-06*(x)^2 + 2.315001501e-03*(x)^1 - 4.737095406e-01*(x)^0

This is a Hennings Bucket device.
*/
public class OMWaterContent2_HWS extends OMeasurementH21
{

public OMWaterContent2_HWS()
{	setLongProp(olmessageBundle.getString("water.content"));
	setProp(olmessageBundle.getString("water.content"));
	if(!m_bDisplayRaw)
	{	m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "m³/m³";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_dblMinWorkingReal = 0D;
		m_dblMaxWorkingReal = .405D;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .0001D;
	}
}

//--------------------------------------------------------------------------
public double Xfer(int[] iVals)
{
	if(m_bDisplayRaw)
		return (double)iVals[0];
	else
	{	int		iVal = iVals[0];
		// This result is stored in m_dblFN as well as returned, so XferUnrounded overwrites the
		// same field.
		m_dblFN = 
				-3.040672325e-27 * Math.pow(iVal, 8D) 
				+ 5.350068430e-23 * Math.pow(iVal, 7D)
				- 3.919753656e-19 * Math.pow(iVal, 6D)
				+ 1.552292472e-15 * Math.pow(iVal, 5D)
				- 3.618073281e-12 * Math.pow(iVal, 4D)
				+ 5.102514553e-09 * Math.pow(iVal, 3D) 
				- 4.357207830e-06 * Math.pow(iVal, 2D) 
				+ 2.315001501e-03 * Math.pow(iVal, 1D) 
				- 4.737095406e-01;
		m_dblFN = ULGHelp.roundTo(m_dblFN, getNumDecPlaces());
		return m_dblFN;
	}	
}

//--------------------------------------------------------------------------
public double XferUnrounded(int[] iVals)
{
	int		iVal = iVals[0];
	// This is the same polynomial as Xfer but without rounding and without the raw-mode check.
	m_dblFN = 
			-3.040672325e-27 * Math.pow(iVal, 8D) 
			+ 5.350068430e-23 * Math.pow(iVal, 7D)
			- 3.919753656e-19 * Math.pow(iVal, 6D)
			+ 1.552292472e-15 * Math.pow(iVal, 5D)
			- 3.618073281e-12 * Math.pow(iVal, 4D)
			+ 5.102514553e-09 * Math.pow(iVal, 3D) 
			- 4.357207830e-06 * Math.pow(iVal, 2D) 
			+ 2.315001501e-03 * Math.pow(iVal, 1D) 
			- 4.737095406e-01;
	return m_dblFN;
	
}

}  // end class OMWaterContent2
