/*
 * Reports dissolved-oxygen saturation in percent, with a working range of 0 to 100 and a 0.1
 * rounding step. The raw-display flag chooses between a single "raw" unit and init(), which sets
 * up the percent unit.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMDissolvedOxygen_Saturation extends OMeasurement {

	public OMDissolvedOxygen_Saturation() {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("dissolved.oxygen.saturation");
			m_strProp = olmessageBundle.getString("do.sat");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "###0;###0";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1.0;
		}
		else {
			// Default params are two zeros, which Xfer never reads.
			m_dblParams = new double [2];
			m_dblParams[0] = 0.0;
			m_dblParams[1] = 0.0;

			init();
		}
	}

	public OMDissolvedOxygen_Saturation(double dblP[]) {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("dissolved.oxygen.saturation");
			m_strProp = olmessageBundle.getString("do.sat");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "###0;###0";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1.0;
		}
		else {
			m_dblParams = dblP;

			init();
		}
	}

	protected void init() {
		m_strLongProp = olmessageBundle.getString("dissolved.oxygen.saturation");
		m_strProp = olmessageBundle.getString("do.sat");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "%";
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] ="##0.0;##0.0";
		m_dblRoundingValues = new double [1];
		m_dblRoundingValues[0] = 0.1;
		m_dblMinWorkingReal = 0.0;
		m_dblMaxWorkingReal = 100.0;
	}

	/**
	 * The raw count is taken directly as the percentage, so 87 becomes 87.0 once rounded to the
	 * decimal places.
	 */
	@Override
	public double Xfer(int iRaw[]) {
		double fl;

		if (m_bDisplayRaw) {
			return iRaw[0];
		}

		fl = iRaw[0];

		return ULGHelp.roundTo(fl, getNumDecPlaces());
	}
}
