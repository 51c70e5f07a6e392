package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

/**
 * Calculates Volts based on the formula: V = VA / A
 *
 *
 */
public class OMPower_Volts extends OMeasurementPhoenix {

    /**
     * A static logger shared by all instances, unlike the per-call lookups in the sibling classes.
     */
    private static Logger logger4 = Logger.getLogger(OMPower_Volts.class);

    /**
     * Initializes the observation data for all measurements to default values
     *
     */
    public OMPower_Volts() {
        super();
        
        initProperties();
    } // end constructor

    public OMPower_Volts(double dblMaxWorkingReal) {
        super();
        
        initProperties();

        m_dblMaxWorkingReal = dblMaxWorkingReal;
    } // end constructor

    /**
     * Initialize the OMPower parameters. This is a private method used by all
     * the constructors.
     */
    private void initProperties() {
        m_strLongProp = olmessageBundle.getString("volts.requires.varh.wh.and.ah");
        m_strProp = olmessageBundle.getString("volts");

        m_strAllPossibleUnits = new String[1];
        // The unit label "V" is fixed here rather than read from the message bundle.
        m_strAllPossibleUnits[0] = "V";

        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;

        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";

        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.1;

        m_dblMinWorkingReal = 0;
        // m_dblMaxWorkingReal not set 
    } // end method initProperties

    /*
     * This is the conversion algorithm for the measurement
     */
    @Override
    public double Xfer(int[] raw) {
        // The int values are widened to doubles so that both overloads run through transfer.
        double[] dblRaw = new double[raw.length];
        for (int i = 0; i < raw.length; i++) {
            dblRaw[i] = (double) raw[i];
        }

        return transfer(dblRaw);
    } // end function

    /**
     * Computes V = VAh / Ah
     * @param rawDouble
     * @return
     */
    @Override
    public double Xfer(double[] rawDouble) {
        return transfer(rawDouble);
    } // end function

    /**
     * Detailed version of Xfer(double[])
     * 
     * @param rawDouble
     * @return 
     */
    public double transfer(double[] rawDouble) {
        // rawDouble must hold VARh, Wh and Ah at indexes 0, 1 and 2. A shorter array throws here.
        logger4.trace(" Xfer: input values (VARh, Wh, Ah) = " + Double.toHexString(rawDouble[0]) + ", " + Double.toHexString(rawDouble[1]) + ", " + Double.toHexString(rawDouble[2]));
        double dblResult = 0;

        // VAh comes from indexes 0 and 1, computed by an OMPower_VAh that carries this
        // measurement's maximum working value.
        OMPower_VAh obj = new OMPower_VAh(m_dblMaxWorkingReal);

        dblResult = obj.Xfer(rawDouble);

        // Index 2 holds Ah, the divisor, despite the name dblTime. Example: 240 VAh / 2 Ah = 120
        // V.
        double dblTime = rawDouble[2];
        // Zero Ah gives 0 V instead of a division by zero.
        if (dblTime == 0) {
            dblResult = ULGHelp.roundTo(0.0, getNumDecPlaces());
        } else {
            dblResult = ULGHelp.roundTo((dblResult / dblTime), getNumDecPlaces());
        } // end if block

        return dblResult;
    } // end function

    /**
     * Converts a value from index uIdx to uIdx + 1
     *
     * @param dblValue
     * @param uIdx uIdx is the from unit index so the to unit index is uIdx + 1
     * @return converted value
     */
    @Override
    public double convertTo(double dblValue, int uIdx) {
        // The value -888.88 bypasses conversion and rounding.
        if (dblValue == -888.88) {
            return dblValue;
        }

        // Both conversions are identity functions, so only rounding to 0.1 takes place.
        if (m_iCurrentUnitIndex == 0 && uIdx == 1) {
            return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[uIdx]);
        } else {
            if (m_iCurrentUnitIndex == 1 && uIdx == 0) {
                return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[uIdx]);
            }
        } // end if block

        return dblValue;
    } // end method convertTo

    /**
     * Converts a value from index uIdx + 1 to uIdx
     *
     * @param dblValue
     * @return converted value
     */
    @Override
    public double convertFrom(double dblValue, int uIdx) {
        if (dblValue == -888.88) {
            return dblValue;
        }

        if ((uIdx == 1) && (m_iCurrentUnitIndex == 0)) {
            // Rounding uses the current unit index, not uIdx.
            return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } else {
            if ((uIdx == 0) && (m_iCurrentUnitIndex == 1)) {
                return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
            }
        } // end if block

        return dblValue;
    } // end method convertFrom

    /**
     * @todo - figure out what these should really be. Returns the passed
     * value unchanged
     */
    public static double convertToMetric(double val) {
        return val;
    }

    /**
     * Returns the passed value unchanged
     * @param val
     * @return 
     */
    public static double convertToUS(double val) {
        return val;
    }
} // end class
