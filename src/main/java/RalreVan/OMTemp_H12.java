package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/** Temperature measurement with a linear conversion between two parameter values. */
public class OMTemp_H12 extends OMTemp_H08 {

  /** a Resource Bundle object used to retrieve localized text for the
    * messages for the various languages supported by this program */
  protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

  /**
   * Defaults are 125 at raw zero, -40 at full raw and a rounding step of 0.01; a supplied params
   * array needs at least three entries.
   */
  public OMTemp_H12() {
    if (!m_bDisplayRaw) {
      m_dblParams = new double[]{125, -40, 0.01};
    }
    initialize();
  }

  public OMTemp_H12(double[] params){
    if (!m_bDisplayRaw) {
      m_dblParams = params;
    }
    initialize();
  }

  @Override
  protected void initialize(){
    // Full raw is also 255 here, so input is treated as 8 bits and scaled to 16 bits in Xfer.
    m_strLongProp = oLoggerSFBundle.getString("LongProp.Tempreture.H12");
    m_strProp = oLoggerSFBundle.getString("Prop.Tempreture.H12");
    setFullRaw(255);

    if (m_bDisplayRaw) {
      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";

      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0;
    } else {
      m_strAllValuePatterns = new String[2];
      m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
      m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";

      m_dblRoundingValues = new double[2];
      m_dblRoundingValues[0] = m_dblParams[2];
      m_dblRoundingValues[1] = m_dblParams[2];
    }

    // Full raw maps to p1 and zero maps to p0; because of how they are read, these fields hold
    // those two ends under the names min and max.
    int[] raw = new int[3];
    raw[0] = (int)getFullRaw();
    m_dblMinWorkingReal = Xfer(raw);
    raw[0] = 0;
    m_dblMaxWorkingReal = Xfer(raw);
  }

    // Note: the scaled raw value is written back into iaRaw[0]
    @Override
    public double Xfer(int[] iaRaw) {
        if (m_bDisplayRaw) {
          return iaRaw[0];
        }

        // Zero is scaled as if it were 1, the same as in the 8-bit class.
        if (iaRaw[0] == 0) {
            iaRaw[0] = ((iaRaw[0] + 1) << 8) - 0x80;
        } else {
            iaRaw[0] = ( iaRaw[0]<<8 ) - 0x80;
        }

    /* linear conversion */
    double dblTempC = TempC(iaRaw[0], 65536, m_dblParams[0], m_dblParams[1]);

        int sign = 1;
        if (dblTempC < 0) {
          sign = -1;
        }

        double dblValue = ULGHelp.roundTo(Math.abs(dblTempC), getNumDecPlaces()) * sign;
        return dblValue;
    }

  /**
   * Straight-line mapping: 0 gives p0 and max_raw_value gives p1. For example, with p0 = -40, p1 =
   * 125, and raw = 32768 out of 65536, the result is 42.5.
   */
  public static double TempC(double iRaw, double max_raw_value, double dblParams_0, double dblParams_1) {
    double dblTempC = (iRaw / max_raw_value) * (dblParams_1 - dblParams_0) + dblParams_0;

    return dblTempC;
  }

  @Override
  public double[] getSensorWorkingRange() {
    double[] dblaRange;
    if (m_bDisplayRaw) {
      dblaRange = new double[2];
      dblaRange[0] = 0;
      dblaRange[1] = getFullRaw();
      return dblaRange;
    }

    dblaRange = new double[2];
    dblaRange[0] = m_dblMinWorkingReal;
    dblaRange[1] = m_dblMaxWorkingReal;
    return dblaRange;
  }
}
