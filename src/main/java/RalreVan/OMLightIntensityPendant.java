/*
 * Turns a one-byte light reading into a light value, or passes the raw count through when raw
 * display is on. Both constructors pick one of two set-ups from m_bDisplayRaw: a single integer
 * "raw" unit, or parameters plus init() and a fixed working range. Xfer then follows the mode that
 * the flag selected.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMLightIntensityPendant extends OMLightIntensityLumens {

	public OMLightIntensityPendant() {
		// In raw mode only the labels, one unit and integer rounding are set, and init() is not
		// run.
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
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		} else {
			// Without supplied parameters both parameters default to zero before init() runs.
			m_dblParams = new double[] { 0, 0 };
			init();
			m_dblMinWorkingReal = 0;
			m_dblMaxWorkingReal = 322918.8;
		}
	}

	public OMLightIntensityPendant(double dblParams[]) {
		// Initialize raw data variables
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
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;

		}
		else {
		m_dblParams = dblParams;
		init();
		m_dblMinWorkingReal = 0;
		m_dblMaxWorkingReal = 322917;
		}
	}

	// Raw values of 0x80 and above are mantissa/exponent encoded
	public double Xfer(int iRaw[]) {
		if (m_bDisplayRaw)
			return ((double) iRaw[0]);

		// Below 0x80 the byte is the value itself. From 0x80 up, the low nibble plus 16 is
		// multiplied by 8 and by 2 raised to bits 4–6. For example, 0x80 gives 16*8*1 = 128 and
		// 0x9F gives 31*8*2 = 496.
		double dblReturn = iRaw[0] < 0x80
			? iRaw[0]
			: (((iRaw[0] % 0x10) + 0x10) * 8 * Math.pow(2,((iRaw[0] >> 4) & 7)));
		// The decoded count is converted to metric and rounded to the current unit's decimal
		// places.
		return ULGHelp.roundTo(convertToMetric(dblReturn), getNumDecPlaces());
	}
}
