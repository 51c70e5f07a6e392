/*
 * Converts an 8-bit thermistor reading to Celsius. Constructors set m_dblParams (series
 * resistance, shunt, rounding step) unless raw display is on, then call initialize, which needs
 * those params before it runs Xfer at both raw ends to store the working range. Xfer widens the
 * byte to a 16-bit count and hands it to TempC, which derives the resistance and evaluates a
 * polynomial in its log10.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/** 8-bit thermistor temperature measurement (raw value scaled up to 16 bits before conversion). */
public class OMTemp_H08 extends OMTemp_Thermistor {

  /** a Resource Bundle object used to retrieve localized text for the
    * messages for the various languages supported by this program */
  protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

  public OMTemp_H08() {
    if (!m_bDisplayRaw) {
      // An infinite shunt selects the plain divider branch in TempC, and 0.01 becomes the rounding
      // step.
      m_dblParams = new double[]{10000, Double.POSITIVE_INFINITY, 0.01};
    }
    initialize();
  }

  public OMTemp_H08(double[] params){
    if (!m_bDisplayRaw) {
      m_dblParams = params;
    }
    initialize();
  }

  protected void initialize(){
    m_strLongProp = oLoggerSFBundle.getString("LongProp.Tempreture.H08");
    m_strProp = oLoggerSFBundle.getString("Prop.Tempreture.H08");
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
      // The rounding step is the third param, so a supplied array needs at least three entries.
      m_dblRoundingValues[0] = m_dblParams[2];
      m_dblRoundingValues[1] = m_dblParams[2];
    }

    // Xfer overwrites raw[0] with the scaled count, so raw[0] must be reset before the second
    // call; full raw 255 gives the stored minimum and zero gives the maximum.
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

        // Raw n becomes n*256-128, so 255 becomes 65152; raw 0 is scaled as if it were 1 (128),
        // because -128 would give a negative resistance.
        if (iaRaw[0] == 0) {
            iaRaw[0] = ((iaRaw[0] + 1) << 8) - 0x80;
        } else {
            iaRaw[0] = ( iaRaw[0]<<8 ) - 0x80;
        }

        double dblTempC = TempC(iaRaw[0], m_dblParams[0], m_dblParams[1]);
        int sign = 1;
        if (dblTempC < 0) {
          sign = -1;
        }

        // Rounds the magnitude and then reapplies the sign, so positive and negative readings
        // round the same way.
        double dblValue = ULGHelp.roundTo(Math.abs(dblTempC), getNumDecPlaces()) * sign;
        return dblValue;
    }

  public static double TempC(double iRaw, double dblParams_0, double dblParams_1) {
    double dblResistance;
    /********************************************************
     Temp Sens      10K Ohm
    *********************************************************/
    if(dblParams_1 == Double.POSITIVE_INFINITY){
      // Voltage divider with 65536 as full scale: a count of 32768 gives R = dblParams_0, and for
      // 10000 the polynomial yields about 25 C.
      dblResistance = (iRaw / (65536 - iRaw)) * dblParams_0;

    }

    /********************************************************
     Temp Sens      External Shunt
    *********************************************************/
    else{  //  params2: series shunt
      double a3r = 10000.0/(dblParams_1+20000.0);

      // a3 runs linearly from 10000/(shunt+20000) at count 0 to (shunt+10000)/(shunt+20000) at
      // 65536.
      double a3 = a3r + (((dblParams_1+10000.0)/(dblParams_1+20000.0)) - a3r) * iRaw/65536;
      dblResistance  = dblParams_0 * a3 / (1 - a3);
    }

    //********************************************************
    // Return the Temperature in C
    //********************************************************
    double dblLog = OLogger.log10(dblResistance);
    double dblTempC = (560.112     //Thermistor polynomial in log10(R)
                       - dblLog * 267.344
                       + dblLog * 51.5760 * dblLog
                       - dblLog * 5.5390  * dblLog * dblLog
                       + dblLog * 0.24814 * dblLog * dblLog * dblLog);
    return dblTempC;
  }

  //Standard sensor: 10k ohm, no shunt
  public static double StdTempC(double dblRaw) {
    return TempC(dblRaw, 10000, Double.POSITIVE_INFINITY);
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
    // These are Celsius values from initialize, with no conversion to the current unit.
    dblaRange[0] = m_dblMinWorkingReal;
    dblaRange[1] = m_dblMaxWorkingReal;
    return dblaRange;
  }
}
