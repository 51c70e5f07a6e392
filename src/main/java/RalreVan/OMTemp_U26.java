package RalreVan;

import Graphing.ULGHelp;

/**
 * Temperature measurement for the U26 logger using a fixed linear transfer of raw * 0.02 - 5
 * degrees C, with raw 4094 meaning a missing value.
 */
public class OMTemp_U26 extends OMeasurement {

	public OMTemp_U26() {
		// In raw mode only the raw unit exists, but the pattern and rounding arrays keep two
		// entries.
		if (m_bDisplayRaw == true) {
			// Load raw specific message strings
			m_strLongProp = olmessageBundle.getString("temperature.u26");
			m_strProp = olmessageBundle.getString("temp");

			// Temperature in raw form can be displayed as raw only
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0; // Currently working only with raw data

			// Default is the first element of m_strAllPossibleUnits[0]
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_strAllValuePatterns[1] = "#,##0;-#,##0";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 1;
			m_dblRoundingValues[1] = 1;
		}
		else {
			// The converted branch sets m_dblParams here; the raw branch leaves it as the
			// superclass set it.
			m_dblParams = new double[] {10000, Double.POSITIVE_INFINITY};

			// Load specific message strings
			m_strLongProp = olmessageBundle.getString("temperature.u26");
			m_strProp = olmessageBundle.getString("temp");

			// All possible units for channel contains m_iMaxUnitsCount number of possible units
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("degreesc"); // First element is C
			m_strAllPossibleUnits[1] = olmessageBundle.getString("degreesf"); // Second element is F

			m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits array

			// Default is the first element of m_strAllPossibleUnits[1]
			m_iDefaultSIIndex = 0;
			// Index 0 is Celsius and index 1 Fahrenheit; convertTo and convertFrom depend on this
			// order.
			m_iDefaultUSIndex = 1;

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.01;
			m_dblRoundingValues[1] = 0.01;
		}
	}

	/**
	 * Transfer function for U26 temperature
	 * @param int[] iArrayOfRawVals
	 * @return dblTemp
	 */
	public double Xfer(int[] iArrayOfRawVals) {

		// If m_bDisplayRaw is specified in the constructor usage,
		// returned value is the raw value straight from the logger
		if (m_bDisplayRaw == true)
			return (double) iArrayOfRawVals[0];

		// Result is in Celsius; the missing-value marker is rounded like any other value before it
		// is returned.
		double dblTemp;
		// Raw value 4094 (0xFFE) marks a missing temperature
		if (iArrayOfRawVals[0] == 4094 )
			dblTemp = -888.88;
		else
			dblTemp = ((iArrayOfRawVals[0] << 1) / 100.0) - 5.0 ; //* 0.02 - 5
		return ULGHelp.roundTo(dblTemp, getNumDecPlaces());
	}

	/**
	 * Transfer function for temperature
	 * @param iArrayOfRawVals raw value
	 * @return Temperature double
	 *
	 */
	public static double TempC(double iArrayOfRawVals)	{
	/* first thing to do is deal with Missing Value, basically return it as such */
	if (iArrayOfRawVals == -888.88) {
		// The marker is tested before the transfer so it is not scaled into an ordinary-looking
		// temperature.
		return iArrayOfRawVals;
		/* if not MV, then process as normal */
		}
		// Same scaling as Xfer, but the input here is not rounded and raw 4094 is not treated as
		// missing.
		return iArrayOfRawVals * 2 / 100.0 - 5; //* 0.02 - 5
		}

	//	converts from Celcius to Fahrenheit
	public static double CtoF(double dCelcius) {
		//first thing to do is deal with Missing Value, basically return it as such
		if (dCelcius == -888.88) {
			// The marker is tested before converting so -888.88 is never turned into a Fahrenheit
			// reading.
			return dCelcius;
			//if not MV, then process as normal
			}
		return 9 * dCelcius / 5 + 32;
		}

	public static double FtoC(double dFahrenheit) {
		//first thing to do is deal with Missing Value, basically return it as such
		if (dFahrenheit == -888.88) {
			return dFahrenheit;
			//if not MV, then process as normal
			}
		// For example 77 F gives 5/9 * 45 = 25 C.
		return 5.0 / 9.0 * (dFahrenheit - 32);
		}

	/**
	 * This method is called when the current selected units are
	 * changed to units other than default
	 *
	 * @param dblValue, iIndex
	 * @return
	 */
	public double convertTo(double dblValue, int iNewUnitIndex) {

		// -888.88 is the missing-value marker and passes through unconverted.
		if (dblValue == -888.88) {
			return dblValue;
		}

		// Change units if the current index is the default units index
		if (m_iCurrentUnitIndex == 0 && iNewUnitIndex == 1)
			return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[0]);
		else if (m_iCurrentUnitIndex == 1 && iNewUnitIndex == 0)
			return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[0]);

		// Same-unit or unrecognised index pairs return the value unchanged.
		return dblValue;
	}

	/**
	 * This method is called when the current selected units
	 * are other than default units and they need to be converted.
	 *
	 * @param dblValue, iIndex
	 * @return
	 */
	public double convertFrom(double dblValue, int iIndex) {

		// The marker passes through unchanged, matching convertTo.
		if (dblValue == -888.88) {
			return dblValue;
		}

		// Inverse of convertTo: turns a value shown in the new unit back into the current unit.
		if (iIndex == 1 && m_iCurrentUnitIndex == 0)
			return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[0]);
		else if (iIndex == 0 && m_iCurrentUnitIndex == 1)
			return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[0]);

		return dblValue;
	}

	public static double convertToMetric(double dblValue) {
		// Unlike convertToUS, this converts the missing-value marker like any other number.
		return (5.0*(dblValue-32.0))/9.0;
	}

	public static double convertToUS(double dblValue) {
		if (dblValue == -888.88) {
			return dblValue;
		}
		return dblValue * 9.0 / 5.0 + 32.0;
	}

	/**
     * This method is used for converting the values under max and min to raw
     * values using their slope and intercept.
     *
     * @param  dblTemp - the temperature from which to convert to raw.
	 * @param  dblSlope - constant slope
	 * @param  dblIntercept - constant intercept
     * @return integer value equivalent to passed temperature
     */
	public static int convertTempToRaw(double dblTemp, double dblSlope, double dblIntercept) {
		// The cast truncates toward zero; a zero slope yields infinity or NaN before the cast.
		return (int)((dblTemp - dblIntercept) / dblSlope);
	}

	/**
     * This methods is used to return the sensor full range for the
     * current measurement class
     *
     * @param
     * @return double array
     */
	public double[] getSensorFullRange() {
		// Index 0 holds the value at the top raw count and index 1 at raw 0.
		double dblSensorFullRange[] = new double[2];
		int[] iRaw = new int[2];

		iRaw[0] = 0;
		iRaw[1] = 0;
		try {
			// Convert the max value to temp
			iRaw[0] = (int) (getFullRaw() - 1);
			dblSensorFullRange[0] = Xfer(iRaw);

			// Convert the min value to temp
			iRaw[0] = 0;
			dblSensorFullRange[1] = Xfer(iRaw);
		} catch (Exception ex) {
			// Any failure during conversion leaves both bounds as NaN so callers can detect an
			// unusable range.
			dblSensorFullRange[0] = Double.NaN;
			dblSensorFullRange[1] = Double.NaN;
		}
		return dblSensorFullRange;
	}

	public double[] getSensorWorkingRange() {
		double dblSensorWorkingRange[];

		// If RAW conversion used
		if (m_bDisplayRaw == true) {
			// Return min/max units as min/max raw
			dblSensorWorkingRange = new double[2];
			dblSensorWorkingRange[0] = 0;
			dblSensorWorkingRange[1] = getFullRaw();
			return dblSensorWorkingRange;

		} else {
			// The case numbers pick the Celsius working range; each bound is passed through
			// convertFrom so it comes back in the current unit.
			switch (m_iWorkingRangeIndex) {
				case 1: // 0 to +50 C (32 to 122 F)
					dblSensorWorkingRange = new double[2];
					dblSensorWorkingRange[0] = convertFrom(0, 0);
					dblSensorWorkingRange[1] = convertFrom(50, 0);
					break;
				case 2: // -20 to +50 C (-4 to 122 F)
					dblSensorWorkingRange = new double[2];
					dblSensorWorkingRange[0] = convertFrom(-20, 0);
					dblSensorWorkingRange[1] = convertFrom(50, 0);
					break;
				case 3: // 0 to +44 C (32 to 111 F)
					dblSensorWorkingRange = new double[2];
					dblSensorWorkingRange[0] = convertFrom(0, 0);
					dblSensorWorkingRange[1] = convertFrom(44, 0);
					break;
				case 4: // -40 to 100 C (-40 to 212 F)
					dblSensorWorkingRange = new double[2];
					dblSensorWorkingRange[0] = convertFrom(-40, 0);
					dblSensorWorkingRange[1] = convertFrom(100, 0);
					break;
				case 5: // -40 to +125 C (-40 to 257 F)
					dblSensorWorkingRange = new double[2];
					dblSensorWorkingRange[0] = convertFrom(-40, 0);
					dblSensorWorkingRange[1] = convertFrom(125, 0);
					break;
				default: // Default: -20 to +70 C (-4 to 158 F)
					dblSensorWorkingRange = new double[2];
					dblSensorWorkingRange[0] = convertFrom(-20, 0);
					dblSensorWorkingRange[1] = convertFrom(70, 0);
					break;
			}
			return dblSensorWorkingRange;
		}
	}
}
