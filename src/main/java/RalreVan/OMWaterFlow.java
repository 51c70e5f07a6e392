/*
 * Sets up a generic water flow channel with no conversion of its own. Raw mode shows 0 to 4096
 * counts as integers, and otherwise values are shown in gallons with one decimal over a 0 to 65535
 * working range. Scaling is off in both modes.
 */
package RalreVan;

//==========================================================================
/** Specialized class to handle generic water flow inputs
used in H21/ report.
*/
public class OMWaterFlow extends OMeasurement
{

public OMWaterFlow()
{
	if(m_bDisplayRaw)
	{	

		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		// Full raw is set before the working raw bounds, because the maximum is read back through
		// getFullRaw, and the real range below copies the same 4096.
		setFullRaw(4096);
		setMinWorkingRaw(0);
		setMaxWorkingRaw((int)getFullRaw());
		setScalable(false);
	
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1;
	
		setScalable(false);
		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = getFullRaw();	
	}
	else
	{	m_strLongProp = olmessageBundle.getString("water.flow");
		m_strProp = olmessageBundle.getString("wtr.flw");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("gal");
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
	
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .1D;
	
		setScalable(false);
		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = 65535;
	}
}

}
