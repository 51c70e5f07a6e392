/*
 * Maps a 12-bit raw count linearly onto gauge pressure in psig, or shows the raw count when raw
 * display is on.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMGaugePressure extends OMeasurement {
	public OMGaugePressure() {
		configure(null);
	}

	public OMGaugePressure(double dblP[]) {
		configure(dblP);
	}

	/**
	 * Shared by both constructors. In raw mode the working range is 0 to 4095; otherwise params[0]
	 * and params[1] become the working minimum and maximum, and are left unset when dblP is null.
	 */
	private void configure(double dblP[]) { 
		setFullRaw(4095.0);
		if (m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex =0;
			m_iDefaultSIIndex = 0;
			setFullRaw(4095.0);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			setScalable(false);
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1.0;
			setScalable(false);
			m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = getFullRaw();
		}
		else {
			m_strLongProp = olmessageBundle.getString("gauge.pressure");
			m_strProp = olmessageBundle.getString("g.press");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "psig";
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_dblParams = dblP;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 0.01;
			setScalable(false);
			if (m_dblParams!=null) {
				m_dblMinWorkingReal = m_dblParams[0];
				m_dblMaxWorkingReal = m_dblParams[1];
			}
		}
	}

	/**
	 * Xfer needs m_dblParams with at least two entries, since LinearX scales the count over the
	 * 4095 full range between them.
	 */
	@Override
	public double Xfer(int iRaw[]) {
		if (m_bDisplayRaw) {
			return iRaw[0];
		}

		double fl = LinearX(iRaw[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);

		return ULGHelp.roundTo(fl, getNumDecPlaces());
	}
}
