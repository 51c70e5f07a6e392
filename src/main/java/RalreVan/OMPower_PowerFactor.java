package RalreVan;

import Graphing.ULGHelp;

import interfaces.SensorListInterface;

import org.apache.log4j.Logger;

/**
 * Power factor is watts divided by volt-amps, using raw[0] and raw[1]. Both elements must be
 * present.
 */
public class OMPower_PowerFactor extends OMeasurement {
  static {
    Logger.getLogger(OMPower_PowerFactor.class);
  }

  public OMPower_PowerFactor() {
    initPowerFactorDefaults();
  }

  public OMPower_PowerFactor(double max_working_range) {
    initPowerFactorDefaults();

    this.m_dblMaxWorkingReal = max_working_range;
  }

  private void initPowerFactorDefaults() {
    m_strLongProp = olmessageBundle.getString("power.factor.requires.wh.and.varh");
    m_strProp = olmessageBundle.getString("power.factor");

    m_strAllPossibleUnits = new String[1];
    m_strAllPossibleUnits[0] = olmessageBundle.getString("pf");
    m_iCurrentUnitIndex = 0;
    m_iDefaultSIIndex = 0;
    m_iDefaultUSIndex = 0;

    m_strAllValuePatterns = new String[2];
    m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
    m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

    m_dblRoundingValues = new double[2];
    m_dblRoundingValues[0] = .001; // 0.001 intervals
    m_dblRoundingValues[1] = .001; // 0.001 intervals

    m_dblMinWorkingReal = 0;
  }

  public double Xfer(int[] raw) {
    double[] dblRawValues = new double[raw.length];
    for (int i = 0; i < raw.length; i++)
      dblRawValues[i] = raw[i];

    return transfer(dblRawValues);
  }

  public double Xfer(double[] raw) {
    return transfer(raw);
  }

  public double transfer(double[] raw) {
    Logger myLogger = Logger.getLogger(OMPower_PowerFactor.class);
    myLogger.trace("Xfer: input values = " + Double.toHexString(raw[0]) + ", " + Double.toHexString(raw[1]));

    // A zero raw[0] gives a power factor of 1, and a zero raw[1] gives 0. Both checks happen
    // before any sensor lookup.
    if (raw[0] == 0) {
      return ULGHelp.roundTo(1.0, getNumDecPlaces());
    }
    if (raw[1] == 0) {
      return ULGHelp.roundTo(0.0, getNumDecPlaces());
    }

    // compute the VA value
    OMeasurement VAs = new OMPower_VAh(m_dblMaxWorkingReal);
    double dblVA_Value = VAs.Xfer(raw);

    // compute the Watt value from the watt-hours sensor (sensor id -85)
    double temp[] = new double[1];
    temp[0] = raw[1];
    // This needs the watt-hours sensor registered under id -85.
    OMPower_WattHours Watts = (OMPower_WattHours)SensorListInterface.useInstance().getSensorObject(-85).getMeasurementClass();
    double dblWatt_Value = Watts.Xfer(temp);

    // A zero VA value returns 0 instead of dividing by zero.
    if (dblVA_Value == 0) { // avoid dividing by zero
      return ULGHelp.roundTo(0.0, getNumDecPlaces());
    }

    // For example, 80 W over 100 VA gives a power factor of 0.8.
    double dblResult = dblWatt_Value / dblVA_Value;

    // round the computed result to the desired precision
    dblResult = ULGHelp.roundTo(dblResult, getNumDecPlaces());

    return dblResult;
  }

  /**
   * Converts a value from the current units to the desired units
   */
  public double convertTo(double dblInputValue, int iDesiredUnitIndex) {
    double dblConvertedValue = dblInputValue; // Default return value
    // -888.88 is passed through unchanged, with no conversion or rounding.
    if (dblInputValue == -888.88) {
      return dblInputValue;
    }

    if (m_iCurrentUnitIndex == 0) {
      if (iDesiredUnitIndex == 1)
      {
        // Apply US conversion
        dblConvertedValue = convertToUS(dblInputValue);

        // Also apply rounding
        dblConvertedValue = ULGHelp.roundTo(dblConvertedValue, m_dblRoundingValues[iDesiredUnitIndex]);
      }
    }
    else if (m_iCurrentUnitIndex == 1) {
      if (iDesiredUnitIndex == 0)
      {
        // Apply metric conversion
        dblConvertedValue = convertToMetric(dblInputValue);

        // Also apply rounding
        dblConvertedValue = ULGHelp.roundTo(dblConvertedValue, m_dblRoundingValues[iDesiredUnitIndex]);
      }
    }

    return dblConvertedValue;
  }

  /**
   * Converts value from desired units to current active units
   */
  public double convertFrom(double dblInputValue, int iUnitIndexFrom) {
    double dblConvertedValue = dblInputValue; // Default return value
    if (dblInputValue == -888.88) {
      return dblInputValue;
    }

    // Both unit conversions leave the value unchanged, so these branches only round it.
    if (iUnitIndexFrom == 1 && m_iCurrentUnitIndex == 0) {
      // Convert to metric
      dblConvertedValue = convertToMetric(dblInputValue);

      // Also apply rounding
      dblConvertedValue = ULGHelp.roundTo(dblConvertedValue, m_dblRoundingValues[getUnitIndex()]);
    }
    else if (iUnitIndexFrom == 0 && m_iCurrentUnitIndex == 1) {
      // Convert to US Standard
      dblConvertedValue = convertToUS(dblInputValue);

      // Also apply rounding
      dblConvertedValue = ULGHelp.roundTo(dblConvertedValue, m_dblRoundingValues[getUnitIndex()]);
    }

    return dblConvertedValue;
  }

  /**
   * Represents a psuedo-conversion to metric units; the value is unchanged.
   */
  public static double convertToMetric(double dblInputValue) {
    return dblInputValue;
  }

  /**
   * Represents a psuedo-conversion to US units; the value is unchanged.
   */
  public static double convertToUS(double dblInputValue) {
    return dblInputValue;
  }
}
