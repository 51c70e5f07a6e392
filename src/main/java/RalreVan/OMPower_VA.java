package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

/**
 * VA = VAh * 3600/sampleinterval
 *
 *
 */
public class OMPower_VA extends OMeasurementPhoenix {

    /**
     * Initializes the observation data for all measurements to default values
     *
     */
    public OMPower_VA() {
        super();
        
        initProperties();
    } // end constructor - no param

    /**
     * Initializes the measurement with the logger that supplies the logging
     * interval and the maximum working value
     *
     * @param logger
     * @param m_dblMaxWorkingReal
     */
    public OMPower_VA(OLoggerUSBPhoenix logger, double m_dblMaxWorkingReal) {
        super();

        initProperties();
        // logger must be set before transfer is called, because transfer reads the logging
        // interval from it.
        this.logger = logger;
        this.m_dblMaxWorkingReal = m_dblMaxWorkingReal;
    } // end constructor

    /**
     * Initialize the OMPower parameters. This is a private method used by all
     * the constructors.
     */
    private void initProperties() {
        m_strLongProp = olmessageBundle.getString("requires.varh.and.wh");
        m_strProp = olmessageBundle.getString("va");

        // One unit, but two value patterns and two rounding steps, so lookups by index 0 or 1 both
        // stay inside the arrays.
        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = olmessageBundle.getString("va");


        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;

        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";

        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.1;

        // The maximum working value is left to the two-argument constructor. The no-argument
        // constructor keeps whatever the superclass set.
        m_dblMinWorkingReal = 0;
        // m_dblMaxWorkingReal not set 
    } // end method initProperties

    /*
     * This is the conversion algorithm for the measurement
     */
    @Override
    public double Xfer(int[] raw) {
        // Widens each raw count to double so the int and double paths share one computation. The
        // length is kept, so at least two entries are still required.
        double[] dblRaw = new double[raw.length];
        for (int i = 0; i < raw.length; i++) {
            dblRaw[i] = (double)raw[i];
        }

        return transfer(dblRaw);
    } // end function

    /**
     * Computes VA = VAh / logging interval in hours
     * 
     * @param rawDouble 
     * @return the computed derived quantity
     */
    @Override
    public double Xfer(double[] rawDouble) {
        return transfer(rawDouble);
    } // end function

    /**
     * Detailed Xfer
     * @param rawDouble
     * @return 
     */
    public double transfer(double[] rawDouble) {
        // The trace reads indexes 0 and 1 before any check, so an array shorter than two throws
        // here, even when tracing is off.
        Logger.getLogger(OMPower_VA.class).trace("Xfer: input values (VARh, Wh) = " + Double.toHexString(rawDouble[0]) + ", " + Double.toHexString(rawDouble[1]));
        
        // The logging interval is in seconds. Dividing by 3600 gives hours, so a 60 second
        // interval gives a dblTime of 60 / 3600 = 0.01667 h.
        double dblSecs = logger.getLoggingInterval();
        double dblTime = dblSecs / 3600;
        double dblResult = 0;

        // VAh is computed by a fresh OMPower_VAh that gets this measurement's maximum working
        // value. rawDouble must hold VARh at index 0 and Wh at index 1.
        OMPower_VAh obj = new OMPower_VAh(m_dblMaxWorkingReal);

        dblResult = obj.Xfer(rawDouble);

        // A zero logging interval yields 0 rather than a division by zero, which in double
        // arithmetic would give Infinity or NaN.
        if (dblTime == 0) {
            dblResult = ULGHelp.roundTo(0.0, getNumDecPlaces());
        } else {
            // Example: 5 VAh over a 60 second interval is 5 / 0.01667 = 300 VA, rounded to this
            // measurement's decimal places.
            dblResult = ULGHelp.roundTo((dblResult / dblTime), getNumDecPlaces());
        } // end if block

        return dblResult;
    } // end function

    /**
     * Converts a value from index uIdx to uIdx + 1
     * @param dblValue
     * @param uIdx uIdx is the from unit index so the to unit index is uIdx + 1
     * @return converted value
     */
    @Override
    public double convertTo(double dblValue, int uIdx) {
        // The value -888.88 is returned unchanged, before any unit conversion or rounding.
        if (dblValue == -888.88) {
            return dblValue;
        }

        // Only one unit is defined, and both conversion helpers return their input. These branches
        // therefore only round, using the step for the target index (0.1 here).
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
     * @param dblValue
     * @return converted value
     */
    @Override
    public double convertFrom(double dblValue, int uIdx) {
        if (dblValue == -888.88) {
            return dblValue;
        }

        if ((uIdx == 1) && (m_iCurrentUnitIndex == 0)) {
            // Rounding uses the step of the current unit index, not uIdx. m_dblRoundingValues has
            // two entries, so both indexes are in range.
            return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } else {
            if ((uIdx == 0) && (m_iCurrentUnitIndex == 1)) {
                return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
            }
        } // end if block

        return dblValue;
    } // end method convertFrom

    /**
     * @todo - figure out what these should really be
     */
    public static double convertToMetric(double val) //Returns the passed value unchanged
    {
        return val;
    }

    public static double convertToUS(double val) //Returns the passed value unchanged
    {
        return val;
    }
} // end class
