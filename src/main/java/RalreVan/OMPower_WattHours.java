package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

public class OMPower_WattHours extends OMeasurementPhoenix {

    /**
     * Initializes the observation data for all measurements to default values
     *
     */
    public OMPower_WattHours() {       
        // No explicit super() call, but Java still runs the no-argument superclass constructor
        // first.
        init();
    } // end constructor

    public OMPower_WattHours(byte bSelectedRange) {        
        // Unlike OMPower_VARh, this has no null check. It throws if the superclass provides no
        // selectable range.
        this.getSelectableRange().setRangeSelection(bSelectedRange);

        init();
    } // end constructor

    public OMPower_WattHours(OSelectableRange selectableRange) {        
        setSelectableRange(selectableRange);

        init();
    } // end constructor

    /**
     * Initializes the observation data for all measurements to default values
     * 
     * @param dblRanges
     * @param bSelectedRange
     */
    public OMPower_WattHours(double[] dblRanges, byte bSelectedRange) {        
        // The ranges are replaced and then the selection is set, before init. Both throw if no
        // selectable range exists.
        this.getSelectableRange().setRange(dblRanges);
        this.getSelectableRange().setRangeSelection(bSelectedRange);

        init();
    } // end constructor

    /**
     * Initialize the OMPower parameters. This is a protected method used by all
     * the constructors. Classes that extend from this class should implement
     * their format here.
     */
    protected void init() {
        m_strLongProp = olmessageBundle.getString("energy");

        m_strProp = olmessageBundle.getString("energy");

        // Units and limits are set only when raw display is off.
        if (!m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[2];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("wh");
            // Index 1 is kWh, one thousandth of index 0 (Wh). Example: 2500 Wh becomes 2.5 kWh.
            m_strAllPossibleUnits[1] = "kWh";

            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;

            m_strAllValuePatterns = new String[2];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

            m_dblRoundingValues = new double[2];
            // Step 0.1 for Wh and 0.001 for kWh. kWh's three decimals line up with its pattern.
            m_dblRoundingValues[0] = 0.1;
            m_dblRoundingValues[1] = 0.001;

            m_dblMinWorkingReal = 0;
            m_dblMaxWorkingReal = 50;
        } // end if
    } // end method init

    /**
     * This is the Xfer function for the measurement
     *
     * @param raw contains an int array giving the raw value of the datasource
     * @return returns the raw value adjusted with the co-efficent and any
     * rounding applied
     */
    @Override
    public double Xfer(int[] raw) {
        Logger.getLogger(OMPower_WattHours.class).trace("Xfer: raw = " + Integer.toHexString(raw[0]));
        double dblResult = 0;

        // The raw count is multiplied by the factor of the selected range. Example: a count of 400
        // with a factor of 0.25 gives 100 Wh.
        dblResult = (raw[0] * getSelectableRange().getRange()[getSelectableRange().getRangeSelection()]);

        dblResult = ULGHelp.roundTo(dblResult, getNumDecPlaces());

        return dblResult;
    } // end function

    /**
     *
     * Description: ConvertTo converts a value from index uIdx to uIdx + 1
     * @param dblValue
     * @param uIdx uIdx is the from unit index so the to unit index is uIdx + 1
     * @return the converted value
     */
    @Override
    public double convertTo(double dblValue, int uIdx) {
        // The value -888.88 returns unchanged.
        if (dblValue == -888.88) {
            return dblValue;
        }

        // uIdx is the from unit index so the to unit index is uIdx + 1
        if (m_iCurrentUnitIndex == 0 && uIdx == 1) {
            // Moving from Wh to kWh divides by 1000, so 1234 Wh becomes 1.234 kWh at step 0.001.
            return ULGHelp.roundTo(convertTokWh(dblValue), m_dblRoundingValues[uIdx]);
        } else if (m_iCurrentUnitIndex == 1 && uIdx == 0) {
            return ULGHelp.roundTo(convertToWh(dblValue), m_dblRoundingValues[uIdx]);
        } // end decisioning

        return dblValue;
    } // end method convertTo

    /**
     * Description: convertFrom converts a value from index uIdx + 1 to uIdx
     * @param dblValue
     * @param uIdx
     * @return the converted value
     */
    @Override
    public double convertFrom(double dblValue, int uIdx) {
        if (dblValue == -888.88) {
            return dblValue;
        }

        if ((uIdx == 1) && (m_iCurrentUnitIndex == 0)) {
            // With uIdx 1 and the current index 0, the value is multiplied by 1000. The rounding
            // step comes from the current unit index.
            return ULGHelp.roundTo(convertToWh(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } else if ((uIdx == 0) && (m_iCurrentUnitIndex == 1)) {
            return ULGHelp.roundTo(convertTokWh(dblValue), m_dblRoundingValues[this.getUnitIndex()]);
        } // end decisioning

        return dblValue;
    } // end method convertFrom

    /**
     * Conversion in between kWh and Wh
     * @param val
     * @return 
     */
    public static double convertTokWh(double val) // Converts Wh to kWh
    {
        return val / 1000.0;
    }

    /**
     * Conversion in between Wh and kWh
     * @param val
     * @return 
     */
    public static double convertToWh(double val) // Converts kWh to Wh
    {
        return val * 1000.0;
    }
} // end class
