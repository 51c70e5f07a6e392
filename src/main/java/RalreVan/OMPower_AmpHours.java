/*
 * Amp-hour measurement that multiplies the first raw count by a per-count factor picked from a
 * selectable range. The default range is {0.001, 0.01, 0.1, 1, 10} with index 1 selected.
 * Xfer(int[]) logs the count in hex, widens the counts to doubles, calls Xfer(double[]) and rounds
 * the result to getNumDecPlaces. A range passed to the constructor is set before init so that init
 * keeps it, while the other constructors let init create the default and then change it.
 */
package RalreVan;

import Graphing.ULGHelp;

import org.apache.log4j.Logger;

public class OMPower_AmpHours extends OMeasurementPhoenix {

  public OMPower_AmpHours() {
    init();
  }

  /**
   * init sets the default ranges first, so that the chosen selection picks one of them.
   */
  public OMPower_AmpHours(byte selected_range) {
    init();
    getSelectableRange().setRangeSelection(selected_range);
  }

  public OMPower_AmpHours(OSelectableRange selectable_range) {
    setSelectableRange(selectable_range);
    init();
  }

  public OMPower_AmpHours(double range[], byte selected_range) {
    init();
    getSelectableRange().setRange(range);
    getSelectableRange().setRangeSelection(selected_range);
  }

  protected void init() {
    m_strLongProp = olmessageBundle.getString("amp.hours");
    m_strProp = olmessageBundle.getString("ah");

    // In raw display mode the unit, pattern, rounding and working range fields are left unset
    // here.
    if (!m_bDisplayRaw) {
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("ah");
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 0;

      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = .001; // 0.001 amp-hour

      m_dblMinWorkingReal = 0;
      m_dblMaxWorkingReal = 50.0;
    }

    // Without a selectable range from the constructor, init sets the default one, with selection
    // index 1 (0.01).
    if (getSelectableRange() == null)
      setSelectableRange(new OSelectableRange(new double[] { 0.001, .01, .1, 1, 10 }, (byte)1, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL));
  }

  public double Xfer(int[] raw) {
    Logger myLogger = Logger.getLogger(OMPower_AmpHours.class);
    myLogger.trace("Xfer: raw = " + Integer.toHexString(raw[0]));

    double[] dblRawValues = new double[raw.length];
    for (int i = 0; i < raw.length; i++)
      dblRawValues[i] = raw[i];

    double dblResult = Xfer(dblRawValues);

    return ULGHelp.roundTo(dblResult, getNumDecPlaces());
  }

  public double Xfer(double[] raw) {
    // Example: selection 1 picks 0.01, so a raw count of 250 gives 2.5 amp-hours.
    double dblResult = getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];

    return raw[0] * dblResult; // Amp hours, conversion for range

  }
}
