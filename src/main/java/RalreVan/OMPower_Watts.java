package RalreVan;

import Graphing.ULGHelp;

import interfaces.SensorListInterface;

/**
 * Calculates power in watts from the watt hours over the logging interval
 *
 *
 */
public class OMPower_Watts extends OMeasurementPhoenix {

    /**
     * Initializes the observation data for all measurements to default values
     *
     */
    public OMPower_Watts() {
        super();
        
        initProperties();
    } // end constructor

    public OMPower_Watts(OLoggerUSBPhoenix oLoggerUSBPhoenix, double m_dblMaxWorkingReal) {
        super();

        // The logger is set before initProperties. transfer depends on it to read the logging
        // interval.
        this.setLogger(oLoggerUSBPhoenix);

        // The maximum working value is assigned before initProperties, which does not overwrite
        // it.
        this.m_dblMaxWorkingReal = m_dblMaxWorkingReal;

        initProperties();
    } // end constructor

    /**
     * Initialize the OMPower parameters. This is a private method used by all
     * the constructors.
     */
    private void initProperties() {
        m_strLongProp = olmessageBundle.getString("power");
        m_strProp = olmessageBundle.getString("power");

        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "W";
        m_strAllPossibleUnits[1] = "kW";

        m_iCurrentUnitIndex = 0;
        // The SI default is kW (index 1), while the US default and the starting unit are W (index
        // 0).
        m_iDefaultSIIndex = 1;
        m_iDefaultUSIndex = 0;

        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0;-#,##0";
        m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.001;

        m_dblMinWorkingReal = 0;
        // m_dblMaxWorkingReal not set 
    } // end method initProperties

    /**
     * This is the conversion algorithm for the measurement
     *
     * Calculates Power (in Watts) based on the Watt Hours from the watt hours
     * sensor.
     *
     * @param raw is a vector containing the watt hours returned from the watt
     * hour sensor
     * @return the calculated watts
     */
    @Override
    public double Xfer(int[] raw) {
        double[] doubleInputs = new double[raw.length];
        // -85 is the sensor id of the watt hours sensor
        OMPower_WattHours wattHours = (OMPower_WattHours) SensorListInterface.useInstance().getSensorObject(-85).getMeasurementClass();
        // Only the converted Wh goes on. Other slots stay 0, and transfer reads index 0 only.
        doubleInputs[0] = wattHours.Xfer(raw);
        return transfer(doubleInputs);
    }

    @Override
    public double Xfer(double[] raw) {
        return transfer(raw);
    }

    public double transfer(double[] raw) {
        // Convert to hourly rate as average over sample interval
        double dblSecs = getLogger().getLoggingInterval();
        double dblResult;
        dblResult = (raw[0] / (dblSecs / 3600.0));

        return ULGHelp.roundTo(dblResult, getNumDecPlaces());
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
        if (dblValue == -888.88) {
            return dblValue;
        }

        if (m_iCurrentUnitIndex == 0 && uIdx == 1) {
            // Moving from W to kW divides by 1000: 1500 W becomes 1.5 kW at step 0.001.
            return ULGHelp.roundTo(convertTokW(dblValue), m_dblRoundingValues[uIdx]);
        } else if (m_iCurrentUnitIndex == 1 && uIdx == 0) {
            return ULGHelp.roundTo(convertToWatts(dblValue), m_dblRoundingValues[uIdx]);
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

        if (uIdx == 1 && m_iCurrentUnitIndex == 0) {
            // With uIdx 1 and the current index 0, the value is multiplied by 1000. The rounding
            // step follows the current unit index.
            return ULGHelp.roundTo(convertToWatts(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } else if (uIdx == 0 && m_iCurrentUnitIndex == 1) {
            return ULGHelp.roundTo(convertTokW(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } // end if blocks

        return dblValue;
    } // end method convertFrom

    /**
     * @todo - figure out what these should really be. Multiplies the passed
     * value by 3600
     */
    public static double convertToMetric(double val) {
        // Multiplies by 3600. Nothing in this class calls it. Unit changes go through convertTokW
        // and convertToWatts.
        return val * 3600;
    }

    /**
     * Divides the passed value by 3600
     * @param val
     * @return 
     */
    public static double convertToUS(double val) {
        return val / 3600;
    }

    /**
     * Converts Watts to kW
     * @param val
     * @return 
     */
    public static double convertTokW(double val) {
        return val / 1000.0;
    }

    /**
     * Converts kW to Watts
     * @param val
     * @return 
     */
    public static double convertToWatts(double val) {
        return val * 1000.0;
    }
} // end class
