package RalreVan;

import Graphing.ULGHelp;

import interfaces.SensorListInterface;

import org.apache.log4j.Logger;

/**
 * Amps are derived as amp-hours divided by the logging interval in hours. This needs a logger and
 * the amp-hours sensor registered under id -83.
 */
public class OMPower_Amps extends OMeasurement {

  public OMPower_Amps() {
    initAmpDefaults();
  }

  public OMPower_Amps(OLoggerUSBPhoenix logger, double max_working_range) {
    initAmpDefaults();

    this.logger = logger;
    this.m_dblMaxWorkingReal = max_working_range;
  }

  private void initAmpDefaults() {
    m_strLongProp = olmessageBundle.getString("amps.requires.ah");
    m_strProp = olmessageBundle.getString("amps");

    m_strAllPossibleUnits = new String[1];
    m_strAllPossibleUnits[0] = "A";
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
    Logger myLogger = Logger.getLogger(OMPower_Amps.class);
    myLogger.trace("Xfer: raw = " + Integer.toHexString(raw[0]));

    // Only element 0 is filled. Any other elements stay 0.
    double[] dblRawValues = new double[raw.length];

    // get the amp-hours sensor (sensor id -83)
    OMPower_AmpHours aH = (OMPower_AmpHours)SensorListInterface.useInstance().getSensorObject(-83).getMeasurementClass();

    // get the amp-hours value for the cell (channel)
    dblRawValues[0] = aH.Xfer(raw);

    return transfer(dblRawValues);
  }

  public double Xfer(double[] raw) {
    return transfer(raw);
  }

  /**
   * For example, 0.5 Ah over a 1800 s interval gives 0.5 / 0.5 = 1.0 A.
   */
  public double transfer(double[] raw) {
    double dblPeriod = logger.getLoggingInterval();

    // avoid dividing by a zero logging interval
    if ((dblPeriod / 3600.0) == 0) {
      return ULGHelp.roundTo(0.0, getNumDecPlaces());
    }

    double dblResult = raw[0] / (dblPeriod / 3600.0);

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

    // Only unit indexes 0 and 1 are converted. Any other pair returns the input as it is.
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

    // Rounding here uses the current unit's step, while convertTo uses the step of the target
    // unit.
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
