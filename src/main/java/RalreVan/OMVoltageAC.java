package RalreVan;

import Graphing.ULGHelp;

/**
 * AC voltage scaled linearly between the caller-supplied minimum and maximum.
 */
public class OMVoltageAC extends OMeasurement {

	public OMVoltageAC() {

		// Without parameters the range is 0 to 150 V, the smaller of the two AC voltage sensors.
		initialize(new double[] {0,150});

	}

	public OMVoltageAC( double[] dblParams ) {

		initialize(dblParams);

	}

	private void initialize( double[] dblParams ) {

		setFullRaw(4095.0);

		// Unlike the converted branch, the raw branch sets no property labels.
		if ( m_bDisplayRaw == true) {
			// The All Possible Units array must be in ascending unit order
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

			m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits[1] array

			m_iDefaultUSIndex = 0;  //No meaning in this measurement type
			m_iDefaultSIIndex = 0;  //No meaning in this measurement type
			// The raw working range is set in counts, 0 through the full raw value.
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
	        setScalable(false);

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;

			// This measurement type is not scalable if outputting raw values
	        setScalable(false);
			m_dblMinWorkingReal = 0; // 0 Volts
			m_dblMaxWorkingReal = getFullRaw(); // max 4095 raw (full range)

		} else {

			m_strLongProp = olmessageBundle.getString("ac.voltage");
			m_strProp     = olmessageBundle.getString("volt");

			// The All Possible Units array must be in ascending unit order
			m_strAllPossibleUnits = new String[1];
			// The V label is a literal, not looked up in the message bundle.
			m_strAllPossibleUnits[0] = "V"; // First element is Volts;

			m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits[1] array

			m_iDefaultSIIndex = 0;  //No meaning in this measurement type
			m_iDefaultUSIndex = 0;  //No meaning in this measurement type

			// dblParams is expected to hold the minimum at index 0 and the maximum at index 1.
			m_dblParams = dblParams;

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;

			setScalable(true);  // Allow scaling as default

			// Without parameters the working range keeps whatever values it already had.
			if (m_dblParams != null) {
				m_dblMinWorkingReal = m_dblParams[0]; // from min in current units
				m_dblMaxWorkingReal = m_dblParams[1]; // to max in current units
			}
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
			// Raw 0 maps to the minimum parameter and the full raw count to the maximum.
			dblVoltage = OMeasurement.LinearX(iArrayOfRawVals[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
			return ULGHelp.roundTo(dblVoltage, getNumDecPlaces());
		}

	}
}
