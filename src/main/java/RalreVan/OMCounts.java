/*
 * Sets up a plain counts measurement with a fixed part number. Outside raw display it uses the
 * single unit "#", two-decimal formatting and a working span of 0 to 4093, while raw display keeps
 * the superclass defaults.
 */
package RalreVan;

public class OMCounts extends OMeasurementH21
{
	// -------------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------------
	
	public OMCounts()
	{
		m_strLongProp = olmessageBundle.getString("counts");
		m_strProp = olmessageBundle.getString("counts");
		setPartNumber("S-UCA-XXXX");

		if (!m_bDisplayRaw)
		{
			m_strAllPossibleUnits = new String [1];
			m_strAllPossibleUnits[0] = "#";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			m_strAllValuePatterns = new String [1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 0.01;   // to two decimal places
			m_dblMinWorkingReal = 0;
			m_dblMaxWorkingReal = 4093;
		}
	}
}
