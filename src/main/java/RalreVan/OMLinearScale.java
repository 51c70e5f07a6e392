/*
 * Wraps another measurement and maps its transferred value linearly, as slope times value plus
 * intercept. The slope and intercept come either from the parent channel's two raw/real scaling
 * points or, for pulse counting, from the first point's real/raw ratio. The wrapped measurement
 * and parent channel must be set (the measurement-and-channel constructor does both) before the
 * slope, rounding or range methods run. Most getters and setters forward to the wrapped
 * measurement, while the descriptions, unit list and display patterns are held on this object.
 * When raw display mode is on, transfers return the first raw count untouched and no default
 * format is set.
 */
package RalreVan;

import Milebex.MilebexFrame;

import Graphing.ULGHelp;

import java.text.DecimalFormat;

/**
 * This class represents a sensor that can be treated as a pulse 
 * count sensor. Units conversions assume that the sensor will 
 * scale linearly from full-scale raw to no raw.
 */
public class OMLinearScale extends OMeasurement implements Cloneable {
  /**
   * Units of measure. The linear scale sensor instances uses the original stored
   * units.
   */
  protected static final boolean UNITS_US = true;

  /**
   * Receives each transfer before the linear step and backs the params, full raw, working raw,
   * sensor type and scalable accessors; some of those accessors check it for null and some do not.
   */
  private OMeasurement measurement;

  /**
   * Source of the two raw/real scaling points; clone shares this reference with the copy rather
   * than duplicating it.
   */
  private OChannel parentChannel;

  /**
   * Captured at construction, from the arguments or from the wrapped measurement, and carried over
   * by clone.
   */
  protected String m_strOriginalUnits;
  
  protected String m_strOriginalDesc;
  
  protected String m_strOriginalProp;
  
  /**
   * Two-element {slope, intercept} pair; it stays null until computeSlopeAndIntercept gets a
   * non-null result, and clone copies only elements 0 and 1.
   */
  protected double[] m_dblSlopeIntercept;

  /**
   * Slope and intercept both start at 0, so until one of the compute methods runs, Xfer returns 0
   * for every input outside raw mode.
   */
  protected double m_dblSlope;

  protected double m_dblIntercept;

  public OMLinearScale() {
    // The raw-mode flag is read from the frame's constant once per instance; when it is set, the
    // three-decimal defaults are skipped.
    m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;    
    if (!m_bDisplayRaw)
      initDefaults();
  }

  public OMLinearScale(String strDesc, String strProp, String strOriginalUnits) {
    m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
    m_strOriginalDesc = strDesc;
    m_strOriginalProp = strProp;
    m_strOriginalUnits = strOriginalUnits;
    
    if (!m_bDisplayRaw)
      initDefaults();
  }

  /**
   * Both branches set the wrapped measurement and parent channel before the getMeasurementObj()
   * calls below.
   */
  public OMLinearScale(OMeasurement meas, OChannel ch) {
    m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
    if (m_bDisplayRaw)
    {
      setMeasurementObj(meas);
      setParentObj(ch);
      m_strOriginalDesc = getMeasurementObj().getLongProp();
      m_strOriginalProp = getMeasurementObj().getProp();
    }
    else
    {
      setMeasurementObj(meas);
      setParentObj(ch);
      // Only outside raw mode is the wrapped measurement's current unit recorded as the original
      // unit.
      m_strOriginalUnits = getMeasurementObj().getCurrentUnit();
      m_strOriginalDesc = getMeasurementObj().getLongProp();
      m_strOriginalProp = getMeasurementObj().getProp();
  
      initDefaults();
    }
  }

  /**
   * Three decimals with 0.001 rounding; the full-range call returns {0, 0} when no parent channel
   * is set yet, as in the no-argument constructor.
   */
  private void initDefaults() {
    setDisplayFormat("#,##0.000;-#,##0.000");
    setNumDecPlaces(0.001);
    getSensorFullRange();
  }

  /**
   * The reflective creation keeps the subclass type of the copy and falls back to a plain instance
   * if that fails; the no-argument constructor may set default patterns, which the array copy
   * below replaces when this object has patterns.
   */
  public Object clone() {
    OMLinearScale obj = null;
    try {
      obj = (OMLinearScale)this.getClass().newInstance();
    } catch (Exception e) {
      obj = new OMLinearScale();
    }

    // recursively clone the parent object (a OMeasurement object)
    obj.setMeasurementObj((OMeasurement)getMeasurementObj().clone());
    // but reset the parent channel - don't clone that also!
    obj.setParentObj(getParentObj());

    obj.m_strOriginalUnits = m_strOriginalUnits;
    obj.m_strOriginalDesc = m_strOriginalDesc;
    obj.m_strOriginalProp = m_strOriginalProp;

    if (m_dblSlopeIntercept != null) {
      obj.m_dblSlopeIntercept = new double[this.m_dblSlopeIntercept.length];
      obj.m_dblSlopeIntercept[0] = this.m_dblSlopeIntercept[0];
      obj.m_dblSlopeIntercept[1] = this.m_dblSlopeIntercept[1];
    }
    obj.m_dblSlope = m_dblSlope;
    obj.m_dblIntercept = m_dblIntercept;

    // getParams reads through the original's wrapped measurement, and setParams writes into the
    // copy's already-cloned one, so the parameter array is not shared.
    if (getParams() != null) {
      obj.setParams(new double[getParams().length]);
      System.arraycopy(getParams(), 0, obj.getParams(), 0, getParams().length);
    }
    // setFullRaw and setScalable forward to the copy's wrapped measurement, so they depend on
    // setMeasurementObj having run above.
    obj.setFullRaw(getFullRaw());
    obj.m_strLongProp = m_strLongProp;
    obj.m_strProp = m_strProp;
    obj.m_iSensorType = m_iSensorType;
    obj.m_iMinWorkingRaw = m_iMinWorkingRaw;
    obj.m_iMaxWorkingRaw = m_iMaxWorkingRaw;
    obj.setScalable(isScalable());
    if (m_strAllPossibleUnits != null) {
      obj.m_strAllPossibleUnits = new String[m_strAllPossibleUnits.length];
      System.arraycopy(m_strAllPossibleUnits, 0, obj.m_strAllPossibleUnits, 0, m_strAllPossibleUnits.length);
    }
    obj.m_iCurrentUnitIndex = m_iCurrentUnitIndex;
    obj.m_iDefaultUSIndex = m_iDefaultUSIndex;
    obj.m_iDefaultSIIndex = m_iDefaultSIIndex;
    if (m_strAllValuePatterns != null) {
      obj.m_strAllValuePatterns = new String[m_strAllValuePatterns.length];
      System.arraycopy(m_strAllValuePatterns, 0, obj.m_strAllValuePatterns, 0, m_strAllValuePatterns.length);
    }
    if (m_dblRoundingValues != null) {
      obj.m_dblRoundingValues = new double[m_dblRoundingValues.length];
      System.arraycopy(m_dblRoundingValues, 0, obj.m_dblRoundingValues, 0, m_dblRoundingValues.length);
    }
    obj.m_iWorkingRangeIndex = m_iWorkingRangeIndex;
    obj.m_bDisplayRaw = m_bDisplayRaw;
    obj.m_dblMinWorkingReal = m_dblMinWorkingReal;
    obj.m_dblMaxWorkingReal = m_dblMaxWorkingReal;

    // The copy's wrapped measurement gets its own clone of the selectable range, so changing the
    // range selection on one object does not change the other.
    if (getMeasurementObj().getSelectableRange() != null)
      obj.getMeasurementObj().setSelectableRange((OSelectableRange)getMeasurementObj().getSelectableRange().clone());
    
    // The logger reference is shared, not copied.
    obj.logger = logger;

    return obj;
  }

  public void computeSlopeAndIntercept() {
    // Passes the points as first raw, second raw, first real, second real; a null result leaves
    // the previous slope and intercept in place.
    m_dblSlopeIntercept = ULGHelp.computeSlopeAndIntercept(getParentObj().getFirstRawScalingValue(), getParentObj().getSecondRawScalingValue(), getParentObj().getFirstRealScalingValue(), getParentObj().getSecondRealScalingValue());

    if (m_dblSlopeIntercept != null) {
      m_dblSlope = m_dblSlopeIntercept[0];
      m_dblIntercept = m_dblSlopeIntercept[1];
    }
  }

  public void computePulseScalingFactor() {
    // Example: first real 10 over first raw 1000 gives slope 0.01, so a wrapped value of 500
    // pulses transfers to 5.0.
    m_dblSlope = getParentObj().getFirstRealScalingValue() / getParentObj().getFirstRawScalingValue();

    m_dblIntercept = 0;
  }

  /**
   * Performs an estimation of reasonable rounding for pulse sensors.
   */
  public void calculateRoundingPatternPulse() {
    // Without a wrapped measurement there is nothing to derive from, so a fixed two-decimal format
    // is used.
    if (getMeasurementObj() == null) {
      System.out.println("Parent OMeasurement null, using default.");
      setDisplayFormat("#,##0.00;-#,##0.00");
      setNumDecPlaces(0.01);
      return;
    }

    // Works from the positive half of the wrapped measurement's pattern, the part before ';', so
    // that pattern must contain ';'.
    String strDisplayFormat = getMeasurementObj().getDisplayFormat(getMeasurementObj().getUnitIndex());

    int nPos = strDisplayFormat.indexOf(";");
    strDisplayFormat = strDisplayFormat.substring(0, nPos);

    double dblRounding = getMeasurementObj().getNumDecPlaces();

    // For a slope in (0, 1], one zero is added per power of ten: slope 0.01 gives ceil(log10(100))
    // = 2, so "#,##0" with rounding 1 becomes "#,##0.00" with rounding 0.01.
    if (m_dblSlope != 0 && Math.abs(m_dblSlope) <= 1) {
      // We need to increase precision
      int nIntermediate = (int) Math.ceil(Math.log10(1 / m_dblSlope)); // round up to nearest decimal place

      // Add decimal
      if (strDisplayFormat.indexOf(".") == -1) {
        strDisplayFormat += ".";
      }

      // Increase display precision by nIntermediate number of places
      while (nIntermediate > 0) {
        strDisplayFormat += "0";
        nIntermediate--;
        dblRounding /= 10;
      }
    }
    else if (Math.abs(m_dblSlope) > 1) {
      // Decrease presented precision
      int nIntermediate = (int) Math.floor(Math.log10(m_dblSlope)); // round down to nearest decimal place

      // For a slope above 1, one trailing digit is dropped per power of ten, never past the '.':
      // slope 250 gives floor(2.39) = 2, so "#,##0.000" at 0.001 becomes "#,##0.0" at 0.1; a
      // pattern with no '.' is left as it is.
      if (strDisplayFormat.indexOf(".") == -1) {
        // No decimal point exists and none should be created - abort
      }
      else {
        // Decrease display precision by nIntermediate number of places, stopping at the decimal point
        while (nIntermediate > 0 && strDisplayFormat.charAt(strDisplayFormat.length() - 1) != '.') {
          strDisplayFormat = strDisplayFormat.substring(0, strDisplayFormat.length() - 1);
          nIntermediate--;
          dblRounding *= 10;
        }
      }
    }

    // Make the negative compliment of the display format
    strDisplayFormat += ";-" + strDisplayFormat;

    // The pattern now has both halves, for example "#,##0.0;-#,##0.0".
    setDisplayFormat(strDisplayFormat);
    setNumDecPlaces(dblRounding);
  }

  /**
   * Chooses the number of decimals from how much one raw count moves the largest real scaling
   * value. It formats max/fullRaw and max/(fullRaw-1) to ten decimals, counts the decimal digits
   * up to the first one that differs, subtracts 2 and keeps at least 2. Example: max 100 and full
   * raw 4096 give 0.0244140625 against 0.0244200244, which first differ at decimal 5, so the
   * result is 5 - 2 = 3 decimals, "#,##0.000" with rounding 0.001.
   */
  public void calculateRoundingPattern() {
    int nResolution = 0;

    String strDisplayFormat = getCurrentDisplayFormat();
    double dblRounding = getNumDecPlaces();

    boolean bDecimal = false;
    try {
      double dblMax = Math.max(getParentObj().getSecondRealScalingValue(), getParentObj().getFirstRealScalingValue());
      Math.abs(getParentObj().getSecondRealScalingValue() - getParentObj().getFirstRealScalingValue());

      double dbl_0 = dblMax / getFullRaw();
      double dbl_1 = dblMax / (getFullRaw() - 1);

      DecimalFormat df = new DecimalFormat("#.##########");
      String str_0 = df.format(dbl_0);
      String str_1 = df.format(dbl_1);

      // Compare these two to determine appropriate display representation
      for (int i = 0; i < Math.min(str_0.length(), str_1.length()); i++) {
        if (bDecimal) {
          nResolution++;
        }

        if (str_0.charAt(i) != str_1.charAt(i)) {
          break;
        }

        // Counting starts on the character after the locale's decimal separator, so integer digits
        // never add to the resolution.
        if (str_0.charAt(i) == df.getDecimalFormatSymbols().getDecimalSeparator()) {
          bDecimal = true;
        }
      }

      // Identical strings, or a difference at the first few decimals, also end at the floor of 2;
      // a missing parent channel throws above and lands in the fallback of 2.
      nResolution = Math.max(nResolution - 2, 2);
    }
    catch (Exception e) {
      // Could not generate from the full range - fall back to two decimals
      e.printStackTrace();
      nResolution = 2;
    }

    try {
      // Each pass appends a zero to both pattern halves, and the last pass puts a 1 in the lowest
      // unit, so 3 builds ".001" and parses to 0.001.
      String strNewDisplayFormat = new String("#,##0.");
      String strNewMinusDisplayFormat = new String("-#,##0.");
      String strLowestUnit = new String(".");

      // Detect precision from sort order, up to nResolution
      for (int nIndex = 0; nIndex < nResolution; nIndex++) {
        strNewDisplayFormat += "0";
        strNewMinusDisplayFormat += "0";
        if (nIndex == (nResolution - 1))
          strLowestUnit += "1";
        else
          strLowestUnit += "0";
      }
      strNewDisplayFormat += ";" + strNewMinusDisplayFormat;
      setDisplayFormat(strNewDisplayFormat);

      double dblSmallestUnit = Double.parseDouble(strLowestUnit);
      setNumDecPlaces(dblSmallestUnit);
    }
    catch (Exception e) {
      // Default recovery mode, restore the previous display format and rounding
      setDisplayFormat(strDisplayFormat);
      setNumDecPlaces(dblRounding);
    }
  }

  /**
   * The first raw count is returned directly in raw mode or when no measurement is wrapped;
   * otherwise the wrapped measurement's result is scaled. Example: slope 0.01 with intercept 0
   * turns a wrapped 500 into 5.0.
   */
  public double Xfer(int[] raw) {
    if (m_bDisplayRaw)
      return raw[0]; // Bypass switch to disable.
    if (getMeasurementObj() == null)
      return raw[0];

    // Transfer through the wrapped measurement first
    double dblRaw = getMeasurementObj().Xfer(raw);

    // result = m * result + b;
    double dblXfer = m_dblSlope * dblRaw + m_dblIntercept;
    return dblXfer;
  }

  /**
   * Reads straight through to the wrapped measurement with no null check, unlike setParams.
   */
  public double[] getParams() {
    return getMeasurementObj().getParams();
  }

  public String getLongProp() {
    return m_strLongProp;
  }

  public String getProp() {
    return m_strProp;
  }

  public void setParams(double[] params) {
    if (getMeasurementObj() != null)
      getMeasurementObj().setParams(params);
  }

  public void setLongProp(String strDesc) {
    m_strLongProp = strDesc;
  }

  public void setProp(String strShortDesc) {
    m_strProp = strShortDesc;
  }

  /**
   * Replaces the unit list with a single entry and points the current, US and SI indexes at it.
   */
  public void setUnit(String strUnit) {
    m_strAllPossibleUnits = new String[1];
    m_strAllPossibleUnits[0] = strUnit;
    m_iCurrentUnitIndex = 0;
    m_iDefaultUSIndex = 0;
    m_iDefaultSIIndex = 0;
  }

  public int getSensorType() {
    return getMeasurementObj().getSensorType();
  }

  public boolean setSensorType(int iType) {
    if (getMeasurementObj() != null)
      return getMeasurementObj().setSensorType(iType);

    return false;
  }

  public String getDisplayFormat(int iUnitIndex) {
    // After setDisplayFormat only index 0 exists, so only unit index 0 is valid here.
    return m_strAllValuePatterns[iUnitIndex];
  }

  public void setDisplayFormat(String strDisplayFormat) {
    // Every call discards all earlier patterns; this is how initDefaults and both rounding methods
    // store their result.
    m_strAllValuePatterns = new String[1];
    m_strAllValuePatterns[0] = strDisplayFormat;
  }

  public double convertTo(double dblInputValue, int iDesiredUnitIndex) {
    // Delegate to the wrapped measurement.
    return getMeasurementObj().convertTo(dblInputValue, iDesiredUnitIndex);
  }

  public int getMinWorkingRaw() {
    return getMeasurementObj().getMinWorkingRaw();
  }

  public void setMinWorkingRaw(int iMin) {
    // Stored both on the wrapped measurement and locally, but the getter reads only the wrapped
    // one.
    if (getMeasurementObj() != null)
      getMeasurementObj().setMinWorkingRaw(iMin);

    m_iMinWorkingRaw = iMin;
  }

  public int getMaxWorkingRaw() {
    return getMeasurementObj().getMaxWorkingRaw();
  }

  public void setMaxWorkingRaw(int iMax) {
    if (getMeasurementObj() != null)
      getMeasurementObj().setMaxWorkingRaw(iMax);

    m_iMaxWorkingRaw = iMax;
  }

  /**
   * Retrieves the range for the linear OMScale sensor type from the parent
   * channel's real scaling values.
   */
  public double[] getSensorFullRange() {
    // Returns {0, 0} without a parent channel; otherwise it returns the two real scaling values in
    // channel order, not sorted.
    double[] dblRange = new double[] {
        0, 0
    };

    if (getParentObj() != null) {
      dblRange[0] = getParentObj().getFirstRealScalingValue();
      dblRange[1] = getParentObj().getSecondRealScalingValue();
    }

    return dblRange;
  }

  public double[] getSensorWorkingRange() {
    return getMeasurementObj().getSensorWorkingRange();
  }

  public boolean isScalable() {
    if (getMeasurementObj() != null)
      return getMeasurementObj().isScalable();

    return false;
  }

  public void setScalable(boolean bIsScalable) {
    if (getMeasurementObj() != null)
      getMeasurementObj().setScalable(bIsScalable);
  }

  public double getFullRaw() {
    if (getMeasurementObj() != null)
      return getMeasurementObj().getFullRaw();

    // NaN signals that no measurement is wrapped.
    return Double.NaN;
  }

  public void setFullRaw(double dblFullRaw) {
    if (getMeasurementObj() != null)
      getMeasurementObj().setFullRaw(dblFullRaw);
  }

  public OMeasurement getMeasurementObj() {
    return measurement;
  }

  public void setMeasurementObj(OMeasurement newVal) {
    measurement = newVal;
  }

  public OChannel getParentObj() {
    return parentChannel;
  }

  public void setParentObj(OChannel newVal) {
    parentChannel = newVal;
  }

}
