package RalreVan;

/**
 * A measurement class reporting raw counts.
 */
public class OMCountsPhx extends OMeasurementPhoenix
{
	// -------------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------------
	
	public OMCountsPhx()
	{
		m_strLongProp = olmessageBundle.getString("counts");
		m_strProp = olmessageBundle.getString("counts");

		// Unit fields are set only outside raw display mode; otherwise the inherited settings
		// remain.
		if (!m_bDisplayRaw)
		{
			m_strAllPossibleUnits = new String [1];
			m_strAllPossibleUnits[0] = "#";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			m_strAllValuePatterns = new String [1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 0;
			m_dblMinWorkingReal = 0;
			m_dblMaxWorkingReal = 4093;
		}
	}
	
	/**
	 * Returns the measurement value for the given raw readings.
         *
	 * @param iRaw An array of rawBits from the measurement request, depending on how many bits were
	 *             required when the measurement request was queued.
	 * @return The first raw value.
	 */
	@Override
	public double Xfer(int[] iRaw)
	{
		// No conversion is applied; only iRaw[0] is read, so the array must hold at least one
		// entry.
		return iRaw[0];
	}
}
