package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

/**
 * Apparent energy (VAh) computed from VARh and Wh.
 *
 *
 */
public class OMPower_VAh extends OMeasurementPhoenix {

    /**
     * Initializes the observation data for all measurements to default values
     *
     */
    public OMPower_VAh() {
        super();
        
        initProperties();
    } // end constructor

    /**
     * Used by VA and Volts, which pass their own maximum working value to the intermediate VAh
     * object.
     */
    public OMPower_VAh(double dblMaxWorkingReal) {
        super();
        
        initProperties();

        m_dblMaxWorkingReal = dblMaxWorkingReal;
    } // end constructor

    /**
     * Initialize the OMPower parameters. This is a private method used by all
     * the constructors.
     */
    private void initProperties() {
        m_strLongProp = olmessageBundle.getString("volt.amp.hours.requires.varh.and.wh");
        m_strProp = olmessageBundle.getString("volt.amp.hours");

        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = olmessageBundle.getString("vah");

        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;

        // There are two patterns and two rounding steps for one unit, so index 0 or 1 stays within
        // bounds.
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.00000;-#,##0.00000";
        m_strAllValuePatterns[1] = "#,##0.00000;-#,##0.00000";

        m_dblRoundingValues = new double[2];
        // The 0.00001 steps match the five-decimal patterns above.
        m_dblRoundingValues[0] = 0.00001;
        m_dblRoundingValues[1] = 0.00001;

        m_dblMinWorkingReal = 0;
        // m_dblMaxWorkingReal not set here
    } // end method initProperties

    /**
     * Calculates VAh (apparent energy) as sqrt(VARh^2 + Wh^2)
     *
     * @param raw
     * @return the converted raw value
     */
    @Override
    public double Xfer(int[] raw) {
        Logger.getLogger(OMPower_VAh.class).trace("Xfer: raw VARh = " + Integer.toHexString(raw[0]) + ", Wh = " + Integer.toHexString(raw[1]));

        double dblResult;

        // Apparent energy is the hypotenuse of reactive and real energy: VARh 3 and Wh 4 give 5
        // VAh. The squares are taken in double arithmetic after the widening to double.
        dblResult = Math.sqrt(((double) raw[0] * raw[0]) + ((double) raw[1] * raw[1]));
        dblResult = ULGHelp.roundTo(dblResult, getNumDecPlaces());
        return dblResult;
    }

    @Override
    public double Xfer(double[] rawDouble) {
        Logger.getLogger(OMPower_VAh.class).trace("Xfer: dblValue VARh = " + Double.toHexString(rawDouble[0]) + ", Wh = " + Double.toHexString(rawDouble[1]));
        double dblResult = 0;

        // The same formula is used in double arithmetic. Signs do not matter because both terms
        // are squared.
        dblResult = Math.sqrt((rawDouble[0] * rawDouble[0]) + (rawDouble[1] * rawDouble[1]));
        dblResult = ULGHelp.roundTo(dblResult, getNumDecPlaces());
        return dblResult;
    }

    /**
     * Converts a value from index uIdx to uIdx + 1
     *
     * @param dblValue
     * @param uIdx uIdx is the from unit index so the to unit index is uIdx + 1
     * @return converted value
     */
    @Override
    public double convertTo(double dblValue, int uIdx) {
        // The value -888.88 is returned unchanged.
        if (dblValue == -888.88) {
            return dblValue;
        } // end if

        // Both helpers return their input, so switching index only re-rounds to 0.00001.
        if (m_iCurrentUnitIndex == 0 && uIdx == 1) {
            return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[uIdx]);
        } else if (m_iCurrentUnitIndex == 1 && uIdx == 0) {
            return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[uIdx]);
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
            // The rounding step follows the current unit index rather than uIdx.
            return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } else if ((uIdx == 0) && (m_iCurrentUnitIndex == 1)) {
            return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } // end if block

        return dblValue;
    } // end method convertFrom

    /**
     * @todo - figure out what these should really be. Returns the passed
     * value unchanged
     * @param val
     * @return 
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
