/*
 * Converts a raw reading into power in kW. Both constructors go through initWithParams, which
 * picks the display setup from m_bDisplayRaw. In raw mode, Xfer returns raw counts on a 0 to 4095
 * scale. Otherwise, Xfer passes the reading, that full scale and the two stored params to LinearX,
 * then rounds the result to two decimals.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMPowerkW extends OMeasurement {

    public OMPowerkW() {
        initWithParams(null);
    } // end constructor

    public OMPowerkW(double[] dblParams) {        
        initWithParams(dblParams);
    } // end constructor

    private void initWithParams(double[] dblParams) {
        // Set before the branch, so getFullRaw returns 4095 in both modes, including inside Xfer.
        setFullRaw(4095);

        if (m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            setFullRaw(4095);
            setMinWorkingRaw(0);
            setMaxWorkingRaw((int) getFullRaw());
            setScalable(false);

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;

            setScalable(false);

            m_dblMinWorkingReal = 0;
            // In raw mode, the working range equals the full raw scale of 0 to 4095.
            m_dblMaxWorkingReal = getFullRaw();
        } else {
            m_strLongProp = olmessageBundle.getString("power");
            m_strProp = olmessageBundle.getString("pwr");

            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("kw");

            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;

            // Xfer later reads entries 0 and 1 of this array in non-raw mode.
            this.m_dblParams = dblParams;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;

            setScalable(false);

            // With null params, the working range fields are left as they were.
            if (m_dblParams != null) {
                m_dblMinWorkingReal = m_dblParams[0];
                m_dblMaxWorkingReal = m_dblParams[1];
            } // end if
        } // end if-else
    } // end method initWithParams

    /**
     * This is the conversion algorithm for the measurement
     */
    @Override
    public double Xfer(int[] raw) {
        double dblResult;

        if (m_bDisplayRaw) {
            // Raw mode returns the count as is, with no rounding.
            dblResult = raw[0];
        } else {
            dblResult = LinearX(raw[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
            dblResult = ULGHelp.roundTo(dblResult, getNumDecPlaces());
        } // end if-else

        return dblResult;
    } // end function
} // end class
