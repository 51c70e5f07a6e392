/*
 * Decodes a packed raw reading into lux, logs its parts, and converts between lux and lum/ft², or
 * shows the raw count when raw display is on. Lux is index 0 and the SI default, lum/ft² is index
 * 1 and the US default, and only differing unit indexes trigger the 10.76396 factor.
 */
package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

public class OMLightIntensityLux extends OMeasurement {
	public OMLightIntensityLux() {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("illuminance");
			m_strProp = olmessageBundle.getString("luminous.flux");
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

	public OMLightIntensityLux(double dblP[]) {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("illuminance");
			m_strProp = olmessageBundle.getString("luminous.flux");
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
		m_strLongProp = olmessageBundle.getString("illuminance");
		m_strProp = olmessageBundle.getString("luminous.flux");
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("lux");
		m_strAllPossibleUnits[1] = "lum/ft\u00B2";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 1;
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
	public double Xfer(int[] iRaw) {
		if (m_bDisplayRaw) {
			return iRaw[0];
		}

		double	fl;

		// The low 4 bits give the exponent and the next 8 bits the mantissa; shift binds tighter
		// than &, so this is (raw >> 4) & 255.
		double 	exponent 	=  (iRaw[0] & 15);
		double 	mantissa 	=  (iRaw[0] >> 4 & 255);
		
		// Logs every conversion at info level.
		Logger.getLogger(OMLightIntensityLux.class).info("OMLightIntensityLux.Xfer: raw= " + iRaw[0] + ", Exponent= " + exponent+ ", Mantissa= " + mantissa);
		
		// The value is 2^exponent * mantissa * 0.045; raw 291 (0x123) gives exponent 3 and
		// mantissa 18, so 8 * 18 * 0.045 = 6.48. The largest packed value, exponent 15 with
		// mantissa 255, gives about 376012.8.
		fl = Math.pow(2,exponent)
			* mantissa
			* 0.045;

		fl = ULGHelp.roundTo(fl, getNumDecPlaces());

		return fl;
	}

	public double convertToMetric(double fl) { //FC to lux
		return (fl * 10.76396);
	}

	public double convertToUS(double fl) {  //lux to FC
		return (fl / 10.76396); 
	}

	/**
	 * Converts and rounds only when the target index differs from the current one, e.g. lux 53.82
	 * becomes 5.0 lum/ft²; otherwise the input comes back as it is.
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
	 * unit's step; the same unit, or unknown index pairs, return it unchanged.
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
