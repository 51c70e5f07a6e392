package RalreVan;

import Graphing.ULGHelp;

/**
 * Volatile organic compound measurement scaled linearly across a selectable range and reported in
 * ppm.
 */
public class OMVolOrgCompounds extends OMeasurement {

    /**
     * OMVolOrgCompounds default constructor.
     */
	public OMVolOrgCompounds() {

		// With no parameters and no range, Xfer has no range and returns raw values.
		initialize(null, null, null);
	}

	public OMVolOrgCompounds(double[] dblParams) {

		initialize(dblParams, null, null);
	}

	public OMVolOrgCompounds(double[] dblParams, OSelectableRange oRange, OSelectableRange oDisplayRange) {

		initialize(dblParams, oRange, oDisplayRange);
	}

	private void initialize(double[] dblParams, OSelectableRange oRange, OSelectableRange oDisplayRange) {
		// Full raw value is set before the ranges so it is ready when Xfer scales against it.
		setFullRaw(4095.0);

		if ( oRange != null ) {
			setSelectableRange(oRange);
		}
		if ( oDisplayRange != null) {
			setDisplaySelectableRange(oDisplayRange);
		}

		if (m_bDisplayRaw == true) {
			// When m_bDisplayRaw is true, we want raw volatile organic compound measurement objects
			m_strLongProp = olmessageBundle.getString("volatile.organic.compound");
			m_strProp     = olmessageBundle.getString("voc");

			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

			m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits[1] array

			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;

		    // This measurement type is not scalable if outputting raw values
	        setScalable(false);
			// In raw mode the working range spans the raw counts, 0 through the full raw value.
			m_dblMinWorkingReal = 0;
			m_dblMaxWorkingReal = getFullRaw();

		} else {

			m_strLongProp = olmessageBundle.getString("volatile.organic.compound");
			m_strProp     = olmessageBundle.getString("voc");

			// The All Possible Units array must be in ascending unit order
			m_strAllPossibleUnits = new String[1];
			// The ppm label is a literal, not looked up in the message bundle like the other
			// labels.
			m_strAllPossibleUnits[0] = "ppm";

			m_iCurrentUnitIndex = 0; // Currently working with first element in the m_strAllPossibleUnits[1] array

			m_iDefaultSIIndex = 0;  //No meaning in this measurement type
			m_iDefaultUSIndex = 0;  //No meaning in this measurement type

			// All value patterns and rounding values have the same
			// unit count, and thus their size is set to the current unit count
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

			// Each value pattern has a rounding value associated to the
			// same index, thus their size is also set to the current unit count
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.001;

			// Stored only in the converted branch; may be null when the no-argument constructor
			// was used.
			this.m_dblParams = dblParams;

			m_dblMinWorkingReal = 0;
			// The working range is fixed at 0 to 1000 whatever range was selected.
			m_dblMaxWorkingReal = 1000;

		}
	}

	/**
	 * OMVolOrgCompounds measurement object's transfer function. Scales the
	 * raw value linearly over the selected range; returns the raw value
	 * when displaying raw, when no range is selected or when scaling fails.
	 *
	 * @param  iArrayOfRawVals - array of raw values
	 * @return VOC         - returns the VOC value of given raw values
	 */
	public double Xfer(int[] iArrayOfRawVals){

		// Scaling applies only when not in raw mode and a range has been selected.
		if ( m_bDisplayRaw != true && getSelectableRange() != null) {
			double dblVOC;
			try {
				// The low and high bounds are both taken at the currently selected range index and
				// the raw value is scaled linearly between them.
				dblVOC = OMeasurement.LinearX(iArrayOfRawVals[0], getFullRaw(), getSelectableRange().getLowRange()[getSelectableRange().getRangeSelection()], getSelectableRange().getRange()[getSelectableRange().getRangeSelection()]);
				dblVOC = ULGHelp.roundTo(dblVOC, getNumDecPlaces());
			} catch (Exception ex) {
				// On any failure the raw count is returned unscaled, so callers cannot tell it
				// apart from a scaled value by type.
				return iArrayOfRawVals[0];
			}
			return dblVOC;
		}
		return (double) iArrayOfRawVals[0];
	}
}
