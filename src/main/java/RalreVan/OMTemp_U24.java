package RalreVan;

import Graphing.ULGHelp;

/**
 * Temperature measurement for the U24 logger, converting raw values
 * with a quadratic formula.
 */

public class OMTemp_U24 extends OMeasurement {

	/**
	 * Coefficients used by Xfer for this instance; index order everywhere is quadratic, linear,
	 * constant.
	 */
	private double quadraticCoefficient;
	private double linearCoefficient;
	private double constantCoefficient;
	/**
	 * Class-wide copies of the most recently set coefficients, shared by every instance and read
	 * only by the one-argument TempC, so the last constructor or setCoefficients call wins.
	 */
	private static double storedQuadraticCoefficient;
	private static double storedLinearCoefficient;
	private static double storedConstantCoefficient;
	/**
	 * Matches the three entries returned by getCoefficients and consumed by setCoefficients.
	 */
	protected final int COEFFICIENT_COUNT = 3; // Number of coefficients used to calculate temperature
	/**
	 * Set only by the byte-array constructor; setCoefficients leaves it untouched.
	 */
	private boolean coefficientsLoaded = false;

	/**
	 * Without coefficients this instance computes temperatures with all three at zero, so every
	 * raw value maps to 0 until setCoefficients is called.
	 */
	public OMTemp_U24() {
		// m_bDisplayRaw is read before anything here assigns it, so its value comes from the
		// superclass.
		if (m_bDisplayRaw == true) {
			// Load raw specific message strings
			m_strLongProp = olmessageBundle.getString("temperature.u24");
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
			// Two patterns and two rounding values although only one raw unit exists; the second
			// entry keeps the arrays the same size as in the converted case.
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

			initialize();
		}
	}

	/**
	 * Clones this measurement, copying the coefficients and the
	 * loaded flag into the new instance.
	 */
	public Object clone() {
        // Call super.clone() for base classes
        OMTemp_U24 newInstance = (OMTemp_U24) super.clone();

        // getCoefficients returns a fresh array, so the clone never shares it; note
        // setCoefficients also overwrites the class-wide stored coefficients with these same
        // values.
        newInstance.setCoefficients(getCoefficients());
        newInstance.coefficientsLoaded = coefficientsLoaded; // Primitives and
        					// immutable objects can be copied directly.

        return newInstance;
	}

	/**
	 * bCoef must hold at least 12 bytes: three 4-byte floats in the order constant, linear,
	 * quadratic, the reverse of the order setCoefficients takes.
	 */
	public OMTemp_U24(byte[] bCoef ) {
		if (m_bDisplayRaw == true) {
			// Load raw specific message strings
			m_strLongProp = olmessageBundle.getString("temperature.u24");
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
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 1;
			m_dblRoundingValues[1] = 1;
		}
		else {
			// Coefficients are decoded only in the converted branch; in raw mode they stay zero
			// and coefficientsLoaded stays false.
			m_dblParams = new double[] {10000, Double.POSITIVE_INFINITY};

			initialize();

			// Each 4-byte group is turned into an int and reinterpreted bit-for-bit as an IEEE
			// float, then widened to double.
			constantCoefficient = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(bCoef, 0, 4));
			linearCoefficient = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(bCoef, 4, 4));
			quadraticCoefficient = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(bCoef, 8, 4));

			// Publishing to the statics makes the one-argument TempC use this logger's
			// coefficients from now on.
			storedQuadraticCoefficient = quadraticCoefficient;
			storedLinearCoefficient = linearCoefficient;
			storedConstantCoefficient = constantCoefficient;

			coefficientsLoaded = true;
		}
	}

	/**
	 * Sets up Celsius at index 0 and Fahrenheit at index 1; convertTo and convertFrom depend on
	 * exactly this order.
	 */
	private void initialize() {
		// Load specific message strings
		m_strLongProp = olmessageBundle.getString("temperature.u24");
		m_strProp = olmessageBundle.getString("temp");

		// All possible units for channel contains m_iMaxUnitsCount number of possible units
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("degreesc");
		m_strAllPossibleUnits[1] = olmessageBundle.getString("degreesf");

		m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits array

		// Default is the first element of m_strAllPossibleUnits[1]
		m_iDefaultSIIndex = 0;
		// US default points at index 1, the Fahrenheit entry.
		m_iDefaultUSIndex = 1;

		// All value patterns and rounding values have the same
		// unit count, and thus their size is set to the current unit count
		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
		m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";

		// Each value pattern has a rounding value associated to the
		// same index, thus their size is also set to the current unit count
		m_dblRoundingValues = new double[2];
		// Rounding step 0.01 matches the two decimals in the value patterns.
		m_dblRoundingValues[0] = 0.01;
		m_dblRoundingValues[1] = 0.01;
	}

	/**
	 * Transfer function for U24 temperature
	 * @param int[] iArrayOfRawVals
	 * @return dblTemp
	 */
	public double Xfer(int[] iArrayOfRawVals) {

		// If m_bDisplayRaw is specified in the constructor usage,
		// returned value is the raw value straight from the logger
		if (m_bDisplayRaw == true)
			return (double) iArrayOfRawVals[0];

		// Only the first raw value is used; any further entries in the array are ignored.
		double dblTemp = TempC(iArrayOfRawVals[0], quadraticCoefficient, linearCoefficient, constantCoefficient);
		// Result is in Celsius whatever the current unit index; conversion to Fahrenheit happens
		// in convertTo.
		return ULGHelp.roundTo(dblTemp, getNumDecPlaces());
	}

	/**
	 * coefficients must have at least three entries, ordered quadratic, linear, constant; this
	 * also replaces the class-wide stored values used by the one-argument TempC.
	 */
	public void setCoefficients(double[] coefficients) {
		quadraticCoefficient = coefficients[0];
		linearCoefficient = coefficients[1];
		constantCoefficient = coefficients[2];

		storedQuadraticCoefficient = quadraticCoefficient;
		storedLinearCoefficient = linearCoefficient;
		storedConstantCoefficient = constantCoefficient;
	}

	public double[] getCoefficients() {
		return new double[] {quadraticCoefficient, linearCoefficient, constantCoefficient};
	}

	/**
	 * Transfer function for temperature
	 * @param double iArrayOfRawVals
	 * @return Temperature dblTemp
	 */
	public static double TempC(double iArrayOfRawVals, double a, double b, double c)	{
		// a*x*x + b*x + c; for example a=0.001, b=0.1, c=-40 and x=100 gives 10 + 10 - 40 = -20.
		return a * iArrayOfRawVals * iArrayOfRawVals + b * iArrayOfRawVals + c;
	}
	/**
	 * Transfer function for temperature using the last stored coefficients
	 * @param iArrayOfRawVals raw value
	 * @return Temperature double
	 *
	 */
	public static double TempC(double iArrayOfRawVals)	{
		// Depends on whichever instance last stored coefficients; before any has, the statics are
		// zero and this returns 0.
		return storedQuadraticCoefficient * iArrayOfRawVals * iArrayOfRawVals + storedLinearCoefficient * iArrayOfRawVals + storedConstantCoefficient;
	}

	//	converts from Celciius to Fahrenheit
	public static double CtoF(double dCelcius) {
		// For example 25 C gives 9*25/5 + 32 = 77 F.
		return 9 * dCelcius / 5 + 32;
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

		// The missing-value marker passes through unchanged, matching convertTo.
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
		return (5.0*(dblValue-32.0))/9.0;
	}

	public static double convertToUS(double dblValue) {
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
		// The cast truncates toward zero, so fractional raw counts are dropped; a zero slope
		// yields infinity or NaN before the cast.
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
		// Index 0 holds the temperature at the top raw count and index 1 at raw 0, so with a
		// negative slope index 0 may be the smaller value.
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
			// Raw mode reports the full raw span from 0 up to getFullRaw(), not getFullRaw() - 1
			// as in getSensorFullRange.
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
