/*
 * Holds the seven readings and coefficients of one calibration as nullable Double fields, where
 * null means the value is not known yet, and turns each into display text. Calibrated, raw,
 * threshold and reference values use a fixed three-decimal format. Gain, offset and linear values
 * use the pattern passed to the constructor. Any null field renders as the placeholder instead of
 * a number, and clear() sets every field back to null so the next calibration starts blank.
 */
package Milebex.labcalibration;

import java.text.DecimalFormat;

final class CalibrationValues {
  /**
   * Each of these stays null until its setter runs or the field is assigned directly; the format
   * methods test for null to decide between a number and the placeholder.
   */
  Double calibratedValue = null;
  Double rawValue = null;
  Double thresholdValue = null;
  Double referenceValue = null;
  Double gainValue = null;
  Double offsetValue = null;
  Double linearValue = null;
  /**
   * Returned instead of a number by every format method whose field is null.
   */
  protected String placeholderText = "---";

  private double maxValue;
  private DecimalFormat primaryFormat;
  /**
   * Groups thousands and always shows three decimals, using the default locale's symbols, so
   * 1234.5 formats as 1,234.500 and -0.25 as -0.250.
   */
  private DecimalFormat defaultFormat = new DecimalFormat("#,##0.000;-#,##0.000");
  private DecimalFormat alternateFormat;
  
  public CalibrationValues(LabCalibrationDialog appLabCalibrationDialog, String maximumFormatString,
      double maximumValue, String linearFormatString) {
    // DecimalFormat throws IllegalArgumentException for a malformed pattern, so a bad pattern
    // string makes construction fail here.
    primaryFormat = new DecimalFormat(maximumFormatString);
    alternateFormat = new DecimalFormat(linearFormatString);
    maxValue = maximumValue;
  }

  final public String formatValue(double value) {
    return defaultFormat.format(value);
  }

  final public Double getCalibratedValue() {
    return calibratedValue;
  }

  final public String formatCalibratedValue() {
    if (calibratedValue == null) {
      return placeholderText; 
    }
    else {
      return defaultFormat.format(calibratedValue);      
    }
  }

  /**
   * Takes a primitive, so this setter can never store null; only clear() or direct field access
   * brings the placeholder back.
   */
  final public void setCalibratedValue(double highValue) {
    this.calibratedValue = highValue;
  }

  final public Double getRawValue() {
    return rawValue;
  }

  final public String formatRawValue() {
    if (rawValue == null) {
      return placeholderText;
    }
    else {
      return defaultFormat.format(rawValue);      
    }
  }

  final public void setRawValue(double lowValue) {
    this.rawValue = lowValue;
  }

  final public Double getGainValue() {
    return gainValue;
  }

  final public String formatGainValue() {
    if (gainValue == null) {
      return placeholderText;
    }
    else {
      return primaryFormat.format(gainValue);      
    }
  }

  final public void setGainValue(double gainValue) {
    this.gainValue = gainValue;
  }

  final public Double getOffsetValue() {
    return offsetValue;
  }

  final public String formatOffsetValue() {
    if (offsetValue == null) {
      return placeholderText; 
    }
    else {
      return primaryFormat.format(offsetValue);      
    }
  }

  final public void setOffsetValue(double offsetValue) {
    this.offsetValue = offsetValue;
  }

  final public Double getLinearValue() {
    return linearValue;
  }

  final public String formatLinearValue() {
    if (linearValue == null) {
      return placeholderText;
    }
    else {
      return primaryFormat.format(linearValue);      
    }
  }

  final public void setLinearValue(double linearValue) {
    this.linearValue = linearValue;
  }

  final public Double getThresholdValue() {
    return thresholdValue;
  }

  final public String formatThresholdValue() {
    if (thresholdValue == null) {
      return placeholderText;
    }
    else {
      return defaultFormat.format(thresholdValue);
    }
  }

  /**
   * Unlike the primitive-taking setters, this accepts null, which makes formatThresholdValue
   * return the placeholder again.
   */
  final public void setThresholdValue(Double thresholdValue) {
    this.thresholdValue = thresholdValue;
  }

  final public Double getReferenceValue() {
    return referenceValue;
  }

  final public String formatReferenceValue() {
    if (referenceValue == null) {
      return placeholderText;
    }
    else {
      return defaultFormat.format(referenceValue);
    }
  }

  /**
   * Also accepts null, which puts formatReferenceValue back on the placeholder.
   */
  final public void setReferenceValue(Double referenceValue) {
    this.referenceValue = referenceValue;
  }

  final public DecimalFormat getDOFormat() {
    return primaryFormat;
  }

  final public DecimalFormat getTemperatureFormat() {
    return alternateFormat;
  }

  final public double getDecimalPlaces() {
    return maxValue;
  }

  // Resets all values to null
  final void clear() {
    calibratedValue = null;
    rawValue = null;
    thresholdValue = null;
    referenceValue = null;
    gainValue = null;
    offsetValue = null;
    linearValue = null;
  }
}
