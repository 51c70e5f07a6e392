/*
 * Scales a raw count to light intensity and converts it between lux and lum/ft², or shows the raw
 * count when raw display is on. Values are held in lux (index 0), and convertTo and convertFrom
 * apply the factor 10.76396 only when the two unit indexes differ.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMLightIntensityLumens extends OMeasurement {
	public OMLightIntensityLumens() {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("light.intensity");
			m_strProp = olmessageBundle.getString("intensity");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1.0;
		}
		else {
			m_dblParams = new double [2];
			m_dblParams[0] = 0.0;
			m_dblParams[1] = 0.0;

			init();
		}
	}

	public OMLightIntensityLumens(double dblP[]) {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("light.intensity");
			m_strProp = olmessageBundle.getString("intensity");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1.0;
		}
		else {
			m_dblParams = dblP;

			init();
		}
	}

	protected void init() {
		m_strLongProp = olmessageBundle.getString("light.intensity");
		m_strProp = olmessageBundle.getString("intensity");
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("lux");
		m_strAllPossibleUnits[1] = "lum/ft\u00B2";
		m_iCurrentUnitIndex = 0;
		// US users default to lum/ft² and SI users to lux. The working range of 10.7639 to 32291.7
		// equals 1 to 3000 times the factor.
		m_iDefaultUSIndex = 1;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
		m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
		m_dblRoundingValues = new double [2];
		m_dblRoundingValues[0] = 0.1;
		m_dblRoundingValues[1] = 0.1;
		m_dblMinWorkingReal = 10.7639;
		m_dblMaxWorkingReal = 32291.7;
	}

	@Override
	public double Xfer(int iRaw[]) {
		if (m_bDisplayRaw) {
			return iRaw[0];
		}

		// The count is scaled to 0 to 3000 over the full raw range and then multiplied by
		// 10.76396, so a full-scale count gives about 32291.9.
		double fl = Linear(iRaw[0], getFullRaw(), 0.0, 3000.0);
		fl = convertToMetric(fl);
		
		return ULGHelp.roundTo(fl, getNumDecPlaces());
	}

	public double convertToMetric(double fl) { //FC to lums/meter2
		return (fl * 10.76396);
	}

	public double convertToUS(double fl) {  //lums/meter2 to FC
		return (fl / 10.76396); 
	}

	/**
	 * A value is converted and rounded only between different indexes; for example, current unit 0
	 * with a target of 1 turns 107.64 into 10.0. The same index returns the value unrounded.
	 */
	@Override
	public double convertTo(double fl, int toUnitIndex) {
			if (m_iCurrentUnitIndex == 0) {
				if (toUnitIndex == 1)
					return ULGHelp.roundTo(convertToUS(fl), m_dblRoundingValues[toUnitIndex]);
			}
			else if (m_iCurrentUnitIndex == 1) {
				if (toUnitIndex == 0)
					return ULGHelp.roundTo(convertToMetric(fl), m_dblRoundingValues[toUnitIndex]);
			}
			return fl;
	}

	/**
	 * The value given in fromUnitIndex is converted into the current unit and rounded to that
	 * unit's step; matching indexes return it untouched.
	 */
	@Override
	public double convertFrom(double fl, int fromUnitIndex) {
			if (fromUnitIndex == 1 && m_iCurrentUnitIndex == 0) {
				return ULGHelp.roundTo(convertToMetric(fl), m_dblRoundingValues[getUnitIndex()]);
			}
			else if (fromUnitIndex == 0 && m_iCurrentUnitIndex == 1) {
				return ULGHelp.roundTo(convertToUS(fl), m_dblRoundingValues[getUnitIndex()]);
			}
			else {
				return fl;
			}
	}
}
