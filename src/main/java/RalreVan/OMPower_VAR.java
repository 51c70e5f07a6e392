package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

/**
 * VAR = VARh * 3600/logging interval in seconds
 *
 *
 */
public class OMPower_VAR extends OMeasurementPhoenix {

    /**
     * Initializes the observation data for all measurements to default values
     *
     */
    public OMPower_VAR() {
        super();
        
        initProperties();
    } // end constructor

    /**
     * Initializes the measurement with the logger that supplies the logging
     * interval and the maximum working value
     *
     * @param logger
     * @param m_dblMaxWorkingReal
     */
    public OMPower_VAR(OLoggerUSBPhoenix logger, double m_dblMaxWorkingReal) {
        super();

        initProperties();
        // transfer needs logger, so the no-argument constructor leaves this object unable to
        // compute until a logger is supplied.
        this.logger = logger;
        this.m_dblMaxWorkingReal = m_dblMaxWorkingReal;
    } // end constructor

    /**
     * Initialize the OMPower parameters. This is a private method used by all
     * the constructors.
     */
    private void initProperties() {
        m_strLongProp = olmessageBundle.getString("var.requires.varh");
        m_strProp = olmessageBundle.getString("var");
        
        
        m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = olmessageBundle.getString("var");
                
        
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;

        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0;-#,##0";
        m_strAllValuePatterns[1] = "#,##0;-#,##0";

        m_dblRoundingValues = new double[2];
        // A step of 1 matches the integer patterns "#,##0", so VAR is shown in whole units.
        m_dblRoundingValues[0] = 1; 
        m_dblRoundingValues[1] = 1;

        m_dblMinWorkingReal = 0;
        // m_dblMaxWorkingReal not set 
    } // end method initProperties

    /**
     * This is the conversion algorithm for the measurement
     * @param raw
     * @return 
     */
    @Override
    public double Xfer(int[] raw) {
        // Copies the int counts into doubles so both Xfer overloads run through transfer.
        double[] dblRaw = new double[raw.length];
        for (int i = 0; i < raw.length; i++) {
            dblRaw[i] = (double)raw[i];
        }
        
        return transfer(dblRaw);        
    } // end function

    /**
     * This is the conversion algorithm for the measurement
     * @param rawDouble
     * @return 
     */
    @Override
    public double Xfer(double[] rawDouble) {
        return transfer(rawDouble);
    } // end function
    
    /**
     * Converts VARh over the logging interval to VAR.
     * @param rawDouble
     * @return 
     */
    public double transfer(double[] rawDouble) {        
        // Only index 0 (VARh) is read. Any further entries are ignored.
        Logger.getLogger(OMPower_VAR.class).trace("Xfer: input value = " + Double.toHexString(rawDouble[0]));
        // The logging interval is in seconds. Dividing by 3600 converts it to hours, so 900
        // seconds becomes 0.25 h.
        double dblSecs = logger.getLoggingInterval();
        double dblTime = dblSecs / 3600;
        // Example: 25 VARh over 0.25 h gives 100 VAR. There is no guard for a zero interval, so
        // the result then follows IEEE double division.
        double dblResult = (rawDouble[0] / dblTime);
        return ULGHelp.roundTo(dblResult, getNumDecPlaces());
    } // end function
    
    /**
     * Converts a value from index uIdx to uIdx + 1
     * @param dblValue
     * @param uIdx uIdx is the from unit index so the to unit index is uIdx + 1
     * @return converted value
     */
    @Override
    public double convertTo(double dblValue, int uIdx) {
        // The value -888.88 passes through untouched, before any conversion or rounding.
        if (dblValue == -888.88) {
            return dblValue;
        }

        // Both helpers are identity functions, so a move between index 0 and 1 only re-rounds to
        // whole units.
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
            // The rounding step is picked by the current unit index, not by uIdx.
            return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } else {
            if ((uIdx == 0) && (m_iCurrentUnitIndex == 1)) {
                return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
            }
        } // end if block

        return dblValue;
    } // end method convertFrom
    

    public static double convertToMetric(double val) // Returns the passed value unchanged
    {
        return val;
    } 

    public static double convertToUS
    (double val) //Returns the passed value unchanged
    {
        return val;
    } 
} // end class
