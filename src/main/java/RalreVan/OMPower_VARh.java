package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

public class OMPower_VARh extends OMeasurementPhoenix {

    /**
     * Initializes the observation data for all measurements to default values
     *
     */
    public OMPower_VARh() {
        super();
        
        init(null);
    } // end constructor

    /**
     * Initializes the observation data for all measurements to default values
     * 
     * @param bSelectedRange
     */
    public OMPower_VARh(byte bSelectedRange) {
        super();
        
        // The range selection is applied only if the superclass provided a selectable range.
        // Otherwise bSelectedRange is dropped without notice.
        if (this.getSelectableRange() != null) {
            this.getSelectableRange().setRangeSelection(bSelectedRange);
        } //end if

        init(null);
    } // end constructor

    /**
     * Initializes the observation data for all measurements to default values
     * 
     * @param selectableRange
     */
    public OMPower_VARh(OSelectableRange selectableRange) {
        super();
        
        init(selectableRange);
    } // end constructor

    /**
     * Initializes the observation data for all measurements to default values
     * 
     * @param dblRanges
     * @param bSelectedRange
     */
    public OMPower_VARh(double[] dblRanges, byte bSelectedRange) {
        super();
        
        // The ranges and the selection are both skipped when no selectable range exists, and both
        // are set before init runs.
        if (this.getSelectableRange() != null) {
            this.getSelectableRange().setRange(dblRanges);
            this.getSelectableRange().setRangeSelection(bSelectedRange);
        } // end if

        init(null);
    } // end constructor

    /**
     * Initialize the OMPower parameters. This is a protected method used by all
     * the constructors. Classes that extend from this class should implement
     * their format here.
     *
     * @param selectableRange
     */
    protected void init(OSelectableRange selectableRange) {
        m_strLongProp = olmessageBundle.getString("varh");

        m_strProp = olmessageBundle.getString("varh");
        // A passed range replaces the inherited one. A null argument keeps the existing range.
        if (selectableRange != null) {
            setSelectableRange(selectableRange);
        } //end
        // When raw display is on, units, patterns, rounding and working limits are left as the
        // superclass set them.
        if (!m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("varh");
            
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;

            m_dblMinWorkingReal = 0;
            // The working range is 0 to 50 unless raw display is on.
            m_dblMaxWorkingReal = 50;
        } // end if
    } // end method init

    /**
     * Rounds the raw value to the correct number of decimal places and uses the range information
     * @param raw contains an int array giving the raw value of the datasource
     * @return returns the raw value adjusted with the co-efficent and any rounding applied 
     */
    @Override
    public double Xfer(int[] raw) {
        // Only raw[0] is used, and the trace reads it even when tracing is off.
        Logger.getLogger(OMPower_VARh.class).trace(" Xfer: raw = " + Integer.toHexString(raw[0]));
        
        double dblResult;
        // The raw count is scaled by the factor of the selected range. Example: a count of 120
        // with a factor of 0.5 gives 60 VARh. A selection index outside the range array throws.
        dblResult = raw[0] * getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];
        dblResult = ULGHelp.roundTo(dblResult, getNumDecPlaces());
        return dblResult;
    } // end function
} // end class
