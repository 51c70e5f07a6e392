/*
 * Raw-count measurement with a single unit labelled from the message bundle, a full scale of 4096,
 * and raw and real working ranges of 0 to 4096. It is not scalable, shows whole numbers and rounds
 * to 1. Xfer returns the first raw count rounded, and the range argument of the second constructor
 * is ignored.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMNullSensor extends OMeasurement {

  public OMNullSensor() {
    initRawDefaults();
  }

  public OMNullSensor(double range[]) {
    initRawDefaults();
  }

  private void initRawDefaults() {
    m_strAllPossibleUnits = new String[1];
    m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
    m_iCurrentUnitIndex = 0;
    m_iDefaultUSIndex = 0;
    m_iDefaultSIIndex = 0;

    // The full scale must be set first, because the maximum working values are read back from it.
    setFullRaw(4096);
    setMinWorkingRaw(0);
    setMaxWorkingRaw((int)getFullRaw());
    setScalable(false);

    m_strAllValuePatterns = new String[1];
    m_strAllValuePatterns[0] = "#,##0;-#,##0";

    m_dblRoundingValues = new double[1];
    m_dblRoundingValues[0] = 1;

    setScalable(false);
    m_dblMinWorkingReal = 0;
    m_dblMaxWorkingReal = getFullRaw();
  }

  public double Xfer(int[] raw) {
    return ULGHelp.roundTo((double)raw[0], getNumDecPlaces());
  }
}
