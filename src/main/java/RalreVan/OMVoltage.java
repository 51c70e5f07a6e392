package RalreVan;

import Graphing.ULGHelp;

/**
 * DC voltage with a fixed 0 to 2.5 V linear scale over a 4095-count converter.
 */
public class OMVoltage extends OMeasurement {

	public OMVoltage() {

		// Full Range A/D value
		setFullRaw(4095.0);

		if ( m_bDisplayRaw == true ) {
			m_strLongProp = olmessageBundle.getString("dc.voltage");
			m_strProp     = olmessageBundle.getString("volt");

			// The All Possible Units array must be in ascending unit order
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

			m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits[1] array

			m_iDefaultSIIndex = 0;  //No meaning in this measurement type
			m_iDefaultUSIndex = 0;  //No meaning in this measurement type

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;

			// Raw counts are not rescaled, so scaling is turned off in raw mode.
			setScalable(false);

			m_dblMinWorkingReal = 0; // 0 Volts
			m_dblMaxWorkingReal = getFullRaw(); // max 4095 raw (full range)

		} else {
			// Xfer maps raw 0 to 0.0 V and the full raw count to 2.5 V.
			m_dblParams = new double[] {0.0, 2.5}; // [0] = min, [1] = max

			m_strLongProp = olmessageBundle.getString("voltage");
			m_strProp     = olmessageBundle.getString("volt");

			// The All Possible Units array must be in ascending unit order
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("v"); // First element is Volts

			m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits[1] array

			m_iDefaultSIIndex = 0;  //No meaning in this measurement type
			m_iDefaultUSIndex = 0;  //No meaning in this measurement type

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00000;-#,##0.00000";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[1];
			// Rounding step 0.00001 matches the five decimals in the value pattern.
			m_dblRoundingValues[0] = 0.00001;

			setScalable(true);

			m_dblMinWorkingReal = 0; // 0 volts
			m_dblMaxWorkingReal = 2.5; // max is 2.5 volts
		}

	}

	/**
	 * The conversion used to convert from raw value
	 * to actual Voltage.
	 *
	 * @param  iArrayOfRawVals - raw values to be converted
	 * @return volts           - the value in volts equivalent
	 *                           to the raw value
	 */
	public double Xfer(int[] iArrayOfRawVals){

		if ( m_bDisplayRaw == true ) {
			return (double) iArrayOfRawVals[0];

		} else {
			double dblVoltage;
			// For example raw 2047.5 of 4095 full scale falls halfway, giving 1.25 V.
			dblVoltage = OMeasurement.LinearX(iArrayOfRawVals[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
			dblVoltage = ULGHelp.roundTo(dblVoltage, getNumDecPlaces());
			return dblVoltage;
		}
	}
}
