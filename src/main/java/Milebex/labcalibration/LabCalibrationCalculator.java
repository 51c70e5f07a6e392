package Milebex.labcalibration;

import org.apache.log4j.Logger;

/**
 * The Class <code>LabCalibrationCalculator</code> calculates
 * the values for gain, offset, calibrated, and raw values if
 * the required inputs are present.
 *
 */
public class LabCalibrationCalculator {
	
  /**
   * The logger is keyed to LabCalibrationDialog, so messages from this class appear under the
   * dialog's logger name.
   */
  private static Logger logger = Logger.getLogger(LabCalibrationDialog.class);
  
  
  /**
   * Calculate the calibrated value; returns null if any of the parameters are null
   * or if the gain value is zero
   * 
   * @param rawValue The raw value
   * @param gain The gain
   * @param offset The offset 
   * @return The calibrated value
   */
  public static Double calibrateValue(Double rawValue, Double gain, Double offset) {
    if ((rawValue != null) && (gain != null) && (offset != null)) {
      // Zero gain is refused here too, even though the multiplication itself could not fail, so
      // that this method stays symmetric with uncalibrateValue.
      if (0 != gain) {
        return (rawValue * gain) + offset;
      }
      else {
        logger.error("Gain cannot be zero - returning null for calibrate value");
        return null;
      }
    }
    else {
      logger.info("calibrateValue was passed a null entry, returning null");
      return null;
    }
  }
  
  /**
   * Calculate the raw value; returns null if any of the parameters are null
   * or if the gain value is zero
   * 
   * @param calibratedValue The calibrated value
   * @param gain The gain
   * @param offset The offset
   * @return The raw value
   */  
  public static Double uncalibrateValue(Double calibratedValue, Double gain, Double offset) {
    if ((calibratedValue != null) && (gain != null) && (offset != null)) {
      // Dividing a Double by zero gives Infinity or NaN rather than throwing, so the zero check is
      // the only guard here.
      if (0 != gain) {
        return (calibratedValue - offset) / gain;
      }
      else {
        logger.error("Gain cannot be zero - returning null for uncalibrate value");
        return null;
      }
    }
    else {
      logger.info("UncalibrateValue was passed a null entry, returning null");
      return null;
    }
  }
  

  /**
   * Calculate gain based on two point calibration, if low value is not null.  If low 
   * reference is NULL, use one point calibration to compute the gain based on the
   * highValue and the offset.
   * 
   * @param highValue The high reading during calibration
   * @param offset The offset added to the high value when no low reference is present.
   * @param live The live value
   * @param low The low reference value; may be null
   * @return Gain
   */
  public static Double calculateGain(Double live, Double highValue,
      Double low, Double offset) {
    Double result;

    if (null != low) {
      // Equal readings would make the divisor zero, so this throws instead of returning Infinity.
      // The comparison uses Double.equals, so -0.0 and 0.0 count as different values here.
      if (highValue.equals(low)) {
        logger.error( "100% Saturation and 0% Saturation yielded the same values!" );
        throw new IllegalArgumentException();
      } else {
        // Two-point case. For example, live 100, high 60 and low 10 give 100 / 50 = 2.0.
        result = live / (highValue - low);
      }
    } else {
      // One-point case. For example, live 100, high 45 and offset 5 give 100 / 50 = 2.0. A sum of
      // zero yields Infinity or NaN without an error.
      result = live / (highValue + offset);
    }

    return result;
  }

  /**  
   * <p>Calculates the offset value. Uses the following algorithm:</p>
   *   <p>If a gain value exists calculate the offset based on the gain, 
   *   otherwise use the passed default value.</p>
   * 
   * @param gain The gain
   * @param high The high reading during calibration
   * @param d The default offset value
   * @return The offset
   */
  public static Double calculateOffset(Double gain, Double high, Double d) {
    Double offsetValue;

    if (null != gain) {
      // This makes high map to zero: high * gain + offset = 0. For example, high 4 and gain 2.5
      // give an offset of -10.
      offsetValue = -high * gain;
    } else {
      offsetValue = d;
    }

    return offsetValue;
  }
 

}
