/*
 * Models a pressure channel whose raw counts become kilopascals through a six-term calibration
 * polynomial. A byte array given to the constructor or to reInit supplies the coefficients and
 * sets calibrated. Until that happens, and always in raw-display mode, Xfer passes the first raw
 * reading through unchanged. Calibrated readings are computed in psi from the pressure count and a
 * thermistor temperature, then turned into kPa. kPa is therefore index 0 of the unit table and the
 * pivot for convertTo, convertFrom and getSensorWorkingRange. The subclass OMPressure_Otter2
 * reuses calibrated and flCoefficients directly.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMPressure_Otter extends OMeasurement {
    public OMPressure_Otter() {
        // Raw mode offers a single unit, so every per-unit array has length one and all three unit
        // indices must point at element 0.
        if (m_bDisplayRaw) {
            m_strLongProp = olmessageBundle.getString("pressure");
            m_strProp = olmessageBundle.getString("pressure");

            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

        } else {
            m_strLongProp = olmessageBundle.getString("pressure");
            m_strProp = olmessageBundle.getString("pressure");

            // The unit names, patterns and rounding steps are parallel arrays: entry i of each
            // belongs to unit i, and the switch cases in convertTo and convertFrom use the same
            // numbering. Adding or reordering a unit means changing all of them together.
            m_strAllPossibleUnits = new String[6];
            m_strAllPossibleUnits[0] = "kPa";
            m_strAllPossibleUnits[1] = "Pa";
            m_strAllPossibleUnits[2] = "mbar";
            m_strAllPossibleUnits[3] = "mm Hg";
            m_strAllPossibleUnits[4] = "psi";
            m_strAllPossibleUnits[5] = "in Hg";

            // Values start out in kPa, the unit that a calibrated Xfer produces.
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 4; // psi

            m_strAllValuePatterns = new String[6];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
            m_strAllValuePatterns[1] = "#,##0;-#,##0";
            m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0";
            m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00";
            m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000";
            m_strAllValuePatterns[5] = "#,##0.0000;-#,##0.0000";

            m_dblRoundingValues = new double[6];
            // Each rounding step matches the decimals of the pattern at the same index, e.g. 0.001
            // for kPa shown with three places and 1.0 for whole pascals.
            m_dblRoundingValues[0] = 0.001;
            m_dblRoundingValues[1] = 1.0;
            m_dblRoundingValues[2] = 0.1;
            m_dblRoundingValues[3] = 0.01;
            m_dblRoundingValues[4] = 0.0001;
            m_dblRoundingValues[5] = 0.0001;
        }
    }

    /**
     * Builds the same unit tables as the no-argument constructor. A non-null incheeper also loads
     * calibration and switches the labels to absolute pressure. In raw mode incheeper is ignored
     * and the labels are plain pressure.
     */
    public OMPressure_Otter(byte[] incheeper) {
        if (m_bDisplayRaw) {
            m_strLongProp = olmessageBundle.getString("pressure");
            m_strProp = olmessageBundle.getString("pressure");

            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

        } else {
            m_strAllPossibleUnits = new String[6];
            m_strAllPossibleUnits[0] = "kPa";
            m_strAllPossibleUnits[1] = "Pa";
            m_strAllPossibleUnits[2] = "mbar";
            m_strAllPossibleUnits[3] = "mm Hg";
            m_strAllPossibleUnits[4] = "psi";
            m_strAllPossibleUnits[5] = "in Hg";

            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 4; // psi

            m_strAllValuePatterns = new String[6];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
            m_strAllValuePatterns[1] = "#,##0;-#,##0";
            m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0";
            m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00";
            m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000";
            m_strAllValuePatterns[5] = "#,##0.0000;-#,##0.0000";

            m_dblRoundingValues = new double[6];
            m_dblRoundingValues[0] = 0.001;
            m_dblRoundingValues[1] = 1.0;
            m_dblRoundingValues[2] = 0.1;
            m_dblRoundingValues[3] = 0.01;
            m_dblRoundingValues[4] = 0.0001;
            m_dblRoundingValues[5] = 0.0001;

            if (incheeper != null) {
                m_strLongProp = olmessageBundle.getString("absolute.pressure");
                m_strProp = olmessageBundle.getString("abs.pres");

                // six 4-byte float coefficients A0..A5, starting at offset 0
                flCoefficients = new float[6];
                // Six coefficients of four bytes each require at least 24 bytes, read at offsets
                // 0, 4, 8, 12, 16 and 20. Float.intBitsToFloat reinterprets each 32-bit integer as
                // an IEEE 754 float rather than converting its numeric value.
                int offset = 0;
                for (int x = 0; x < 6; x++, offset += 4) {
                    flCoefficients[x] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(incheeper, offset, 4));
                }
                // Xfer uses the polynomial only when this flag is true and the array is non-null.
                calibrated = true;
            } else {
                m_strLongProp = olmessageBundle.getString("uncalibrated.pressure");
                m_strProp = olmessageBundle.getString("uncal.pres");

                // With no coefficients, calibrated keeps its false initial value, so Xfer returns
                // raw counts.
                flCoefficients = null;
            }
        }
    }

    /**
     * The copy gets its own copy of the coefficient array, along with the calibrated
     * flag.
     */
    @Override
    public Object clone() {
        OMPressure_Otter ret = (OMPressure_Otter) super.clone();

        // setFlCoefficients stores the reference it is given, so the array is cloned here to keep
        // the two objects from sharing coefficients.
        ret.setFlCoefficients(flCoefficients == null ? null : flCoefficients.clone());
        ret.calibrated = calibrated;

        return ret;
    }

    /**
     * Set only by the byte-array constructor and reInit; package-visible so OMPressure_Otter2 can
     * test it.
     */
    boolean calibrated = false;
    /**
     * Matches the six coefficients A0..A5 that the polynomial in Xfer reads. It is an instance
     * field, not static.
     */
    protected final int COEFFICIENT_COUNT = 6;

    /**
     * Does nothing in raw mode. An existing coefficient array is filled in place; clones hold
     * their own arrays and are not affected.
     */
    public void reInit(byte[] incheeper) {
        // Returning early leaves the labels, coefficients and calibrated exactly as they were.
        if (m_bDisplayRaw) {
            return;
        }

        if (incheeper != null) {
            m_strLongProp = olmessageBundle.getString("absolute.pressure");
            m_strProp = olmessageBundle.getString("abs.pres");
            // A new array is allocated only when none exists. Otherwise the old one is
            // overwritten, so a caller still holding the result of getFlCoefficients sees the new
            // values.
            if (flCoefficients == null) {
                flCoefficients = new float[COEFFICIENT_COUNT];
            }
            int offset = 0;
            for (int x = 0; x < COEFFICIENT_COUNT; x++, offset += 4) {
                flCoefficients[x] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(incheeper, offset, 4));
            }
            calibrated = true;
        } else {
            m_strLongProp = olmessageBundle.getString("uncalibrated.pressure");
            m_strProp = olmessageBundle.getString("uncal.pres");
            // Both are cleared together so a later Xfer falls back to raw counts.
            calibrated = false;
            flCoefficients = null;
        }
    }// end reInit

    /**
     * overrides OMeasurement.Xfer
     * We might not did any conversion - we might
     * just display raw values
     *
     * @param r - the raw values
     * @return the transferred values
     */
    @Override
    public double Xfer(int[] r)
    {
        // Raw mode skips calibration whatever the value of calibrated.
        if (m_bDisplayRaw) {
            return r[0];
        }

        /*
         correctedValue = A0
         + A1 * temperature
         + A2 * rawDepth
         + A3 * temperature * temperature
         + A4 * rawDepth * rawDepth
         + A5 * temperature * rawDepth
         */
        if (calibrated && flCoefficients != null) {
            // r must hold at least two readings on this path: r[0] is the pressure count and r[1]
            // the thermistor count, converted with a full scale of 1024.
            double rawDepth = r[0]; // Primary Sensor === Pressure
            double temperature = OMTemp_Thermistor.StdXBitTempC(r[1],1024.0); //TEMP IN DEG C
            // Worked example: with A0 = 1, A2 = 0.01 and the other coefficients zero, a raw count
            // of 1000 gives 1 + 0.01 * 1000 = 11.
            double xformedDepth = flCoefficients[0]
                    + flCoefficients[1] * temperature
                    + flCoefficients[2] * rawDepth
                    + flCoefficients[3] * temperature * temperature
                    + flCoefficients[4] * rawDepth * rawDepth
                    + flCoefficients[5] * temperature * rawDepth;

            // The polynomial result is taken as psi, so 11 psi becomes about 75.8423 kPa before
            // rounding to getNumDecPlaces() places.
            return ULGHelp.roundTo(psiTokPa(xformedDepth), this.getNumDecPlaces());
        } else {
            // Uncalibrated readings come back as raw counts even though the current unit is kPa.
            return r[0];
        }
    }

    // Get and set the coefficients
    public float[] getFlCoefficients() {
        // Returns the live array rather than a copy, so writes through it change this object's
        // calibration.
        return flCoefficients;
    }

    public void setFlCoefficients(float[] flCoefficients) {
        this.flCoefficients = flCoefficients;
    }

    /**
     * Null when uncalibrated. Otherwise it holds A0..A5 in the order the polynomial uses them.
     */
    float flCoefficients[];

    @Override
    public double convertTo(double valueIn, int iUnitIn)
    {
        // Converts a value held in the current unit into unit iUnitIn by way of kPa. For example,
        // with kPa current and psi as the target, 100 kPa gives 100 / 6.89475729316836 ≈ 14.50377,
        // which rounds with step 0.0001 to 14.5038.
        double value;

        // convert this into kiloPascals first if needed
        // all base conversion routines assume kiloPascals
        switch (m_iCurrentUnitIndex) {
            case 0: //kPa
                value = valueIn;
                break;
            case 1: //Pa
                value = PaTokPa(valueIn);
                break;
            case 2: //mbar
                value = mbarTokPa(valueIn);
                break;
            case 3: //mm Hg
                value = mmHgTokPa(valueIn);
                break;
            case 4: //psi
                value = psiTokPa(valueIn);
                break;
            case 5: //in Hg
                value = inHgTokPa(valueIn);
                break;
            default:
                return valueIn;// return value unchanged - we don't know how to do this
        }

        // now we have a value in kiloPascals
        switch (iUnitIn) {
            case 0: //kPa
                return ULGHelp.roundTo(value,m_dblRoundingValues[iUnitIn]);
            case 1: //Pa
                return ULGHelp.roundTo(kPaToPa(value), m_dblRoundingValues[iUnitIn]);
            case 2: //mbar
                return ULGHelp.roundTo(kPaTombar(value), m_dblRoundingValues[iUnitIn]);
            case 3:
                return ULGHelp.roundTo(kPaTommHg(value), m_dblRoundingValues[iUnitIn]);
            case 4:
                return ULGHelp.roundTo(kPaTopsi(value), m_dblRoundingValues[iUnitIn]);
            case 5:
                return ULGHelp.roundTo(kPaToinHg(value), m_dblRoundingValues[iUnitIn]);
            default:
                // An unknown target unit returns the kPa value without rounding.
                return value;
        }
    }


    /**
     * Works in the reverse direction: value is given in unit iUnitIn and comes back in the current
     * unit, rounded with the step stored for getUnitIndex().
     */
    @Override
    public double convertFrom(double value, int iUnitIn) {
        switch (iUnitIn) {
            case 0: //kPa
                break;
            case 1: //Pa
                value = PaTokPa(value);
                break;
            case 2: //mbar
                value = mbarTokPa(value);
                break;
            case 3: //mm Hg
                value = mmHgTokPa(value);
                break;
            case 4: //psi
                value = psiTokPa(value);
                break;
            case 5: //in Hg
                value = inHgTokPa(value);
                break;

            default:
                return value; // return value unchanged - we don't know how to do this
        }

        // now we have a value in kiloPascals
        switch (m_iCurrentUnitIndex) {
            case 0: //kPa
                return ULGHelp.roundTo(value, m_dblRoundingValues[getUnitIndex()]);
            case 1: //Pa
                return ULGHelp.roundTo(kPaToPa(value), m_dblRoundingValues[getUnitIndex()]);
            case 2: //mbar
                return ULGHelp.roundTo(kPaTombar(value), m_dblRoundingValues[getUnitIndex()]);
            case 3: //mm Hg
                return ULGHelp.roundTo(kPaTommHg(value), m_dblRoundingValues[getUnitIndex()]);
            case 4: //psi
                return ULGHelp.roundTo(kPaTopsi(value), m_dblRoundingValues[getUnitIndex()]);
            case 5: //in Hg
                return ULGHelp.roundTo(kPaToinHg(value), m_dblRoundingValues[getUnitIndex()]);
        }
        // Reached only when the current unit index is outside 0..5. The value is then returned in
        // kPa, unrounded.
        return value;
    } //end method convertFrom

    // all base conversion routines assume kiloPascals
    //
    // functions to convert from your preferred units to the standard base units
    //
    public double PaTokPa(double value) {
        return value / 1000.0;
    }

    public double mbarTokPa(double value) {
        return value / 10.0;
    }

    public double mmHgTokPa(double value) {
        return value * 0.133322368;
    }

    public double psiTokPa(double value) {
        // This is the kPa-per-psi factor; Xfer relies on it to turn the polynomial's psi result
        // into kPa.
        return value * 6.89475729316836;
    }

    public double inHgTokPa(double value) {
        return value * 3.3863881472;
    }

    //
    // functions to convert from the standard base units to your preferred units
    //
    public double kPaToPa(double value) {
        return value * 1000.0;
    }

    public double kPaTombar(double value) {
        return value * 10.0;
    }

    /**
     * Each kPaTo method divides or multiplies by the same factor as its matching method that
     * converts to kPa, so a round trip returns the input apart from floating-point error.
     */
    public double kPaTommHg(double value) {
        return value / 0.133322368;
    }

    public double kPaTopsi(double value) {
        return value / 6.89475729316836;
    }

    public double kPaToinHg(double value) {
        return value / 3.3863881472;
    }

    @Override
    public double[] getSensorWorkingRange() {
        // The limits are fixed in kPa and passed through convertFrom with unit 0, so they come
        // back in the current unit. With mbar current, range index 0 gives 690 and 2070.
        double values[];
        switch (m_iWorkingRangeIndex) {
            case 1:
                values = new double[]{convertFrom(69.0, 0), convertFrom(400.0, 0)};
                break;
            case 2:
                values = new double[]{convertFrom(69.0, 0), convertFrom(850.0, 0)};
                break;
            case 0:
            // Any index other than 1 or 2 falls back to the 69 to 207 kPa range.
            default:
                values = new double[]{convertFrom(69.0, 0), convertFrom(207.0, 0)};
                break;
        }
        return values;
    }







}
