package RalreVan;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

/**
<br /><br />This class is a <code>OMeasurement</code> subclass for one type of temperature sensor,
a thermistor. This <code>OMeasurement</code> subclass supports unit
conversions and measurement value controls. The equation from this class
is used in <code>OMTemp_Thermistor_LowAccuracy</code> (displays values accurate to 
one degree) and <code>OMTemp_Thermistor</code> (displays values accurate to one 
one-thousandth of a degree). More information about the units supported by this 
class is available in the description of <code>OMeasurement</code> subclasses.
*/

public class OMTemp_Thermistor extends OMeasurement implements ThresholdMeasurement {

  /**
  Constructs an <code>OMTemp_Thermistor</code> object with the default parameters
  (10 kOhm, no shunt). The <code>initUnits()</code> method is run to
  set the default units.
  */
  public OMTemp_Thermistor() {
    // In raw display mode only the single raw unit is set up and the parameters are never set;
    // initUnits does not run.
    if (m_bDisplayRaw) {
      //measurement settings
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");

      //possible units
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

      //set default units and rounding values
      m_iCurrentUnitIndex =  0;
      m_iDefaultUSIndex =    0;
      m_iDefaultSIIndex =    0;

      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";

      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0;
      return;
    }

    //parameters for temperature sensor
    setParams(new double[] {10000.0, Double.POSITIVE_INFINITY});

    initUnits();
  }

  /**
  Constructs an <code>OMTemp_Thermistor</code> object with the full raw data value,
  working range index settings. The <code>initUnits()</code> method is
  run to set the default units.
  @param dblFullRaw Full raw data value
  @param iWorkingRangeIndex Working range index
  */
  public OMTemp_Thermistor(double dblFullRaw, int iWorkingRangeIndex) {
    if (m_bDisplayRaw) {
      //measurement settings
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");

      //possible units
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

      //set default units and rounding values
      m_iCurrentUnitIndex =  0;
      m_iDefaultUSIndex =    0;
      m_iDefaultSIIndex =    0;

      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";

      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0;
      return;
    }

    // The full raw value is set before any conversion runs, because TempC divides by it.
    setFullRaw(dblFullRaw);

    //parameters for temperature sensor
    setParams(new double[] {10000.0, Double.POSITIVE_INFINITY});

    // This index selects the preset in getSensorWorkingRange; 0 or a negative value gives -20..70
    // C.
    m_iWorkingRangeIndex = iWorkingRangeIndex;

    initUnits();
  }


  /**
  Constructs an <code>OMTemp_Thermistor</code> object with the parameter settings and
  the <code>initUnits()</code> method is run to  set the default units.
  @param dblParams Parameters settings
  */
  public OMTemp_Thermistor(double[] dblParams) {
    if (m_bDisplayRaw) {
      //measurement settings
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");

      //possible units
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

      //set default units and rounding values
      m_iCurrentUnitIndex =  0;
      m_iDefaultUSIndex =    0;
      m_iDefaultSIIndex =    0;

      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";

      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0;
      return;
    }

    setParams(dblParams);

    initUnits();
  }

  /**
  Constructs an <code>OMTemp_Thermistor</code> object with the thermistor
  resistance, a shunt resistance, and working range index 
  settings. The <code>initUnits()</code> method is
  run to set the default units.
  @param dblLogResistance Thermistor resistance (first parameter)
  @param dblResistance Shunt resistance (second parameter)
  @param iWorkingRangeIndex Working range index
  */
  public OMTemp_Thermistor(double dblLogResistance, double dblResistance, int iWorkingRangeIndex) {
    // The first argument is stored as params[0], which TempC uses as the thermistor's reference
    // resistance.
    if (m_bDisplayRaw) {
      //measurement settings
      m_strLongProp = olmessageBundle.getString("temperature");
      m_strProp = olmessageBundle.getString("temp");

      //possible units
      m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

      //set default units and rounding values
      m_iCurrentUnitIndex =  0;
      m_iDefaultUSIndex =    0;
      m_iDefaultSIIndex =    0;

      m_strAllValuePatterns = new String[1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";

      m_dblRoundingValues = new double[1];
      m_dblRoundingValues[0] = 1.0;
      return;
    }

    setParams(new double[] {dblLogResistance, dblResistance});

    m_iWorkingRangeIndex = iWorkingRangeIndex;

    initUnits();
  }

  /**
  Sets units, rounding values, and value patterns for the working range and full sensor range
  values.
  */
  protected void initUnits() {
    //measurement settings
    m_strLongProp = olmessageBundle.getString("temperature");
    m_strProp = olmessageBundle.getString("temp");

    //possible units
    m_strAllPossibleUnits = new String[2];
    m_strAllPossibleUnits[0] = "\u00b0C";  //Celsius
    m_strAllPossibleUnits[1] = "\u00b0F";  //Fahrenheit

    //set default units and rounding values
    m_iCurrentUnitIndex =  0;
    m_iDefaultSIIndex =    0;
    m_iDefaultUSIndex =    1;

    m_strAllValuePatterns = new String[2];
    m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
    m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

    m_dblRoundingValues = new double[2];
    m_dblRoundingValues[0] = 0.001;
    m_dblRoundingValues[1] = 0.001;
  }

  /** {@inheritDoc} */
  @Override
  public double Xfer(int[] iaRaw) {
    if (m_bDisplayRaw) {
      return iaRaw[0];
    }
    // Uses this instance's own full raw value, unlike StdTempC, which always assumes 4096.
    double dblValue = TempC(iaRaw[0], getFullRaw(), getParams()[0], getParams()[1]);

    dblValue = ULGHelp.roundTo(dblValue, getNumDecPlaces());
    return dblValue;
  }

  /**
  Standard temperature conversion for the temperature sensor with a raw full value of 4096 
  and a resistance of 10 kOhms.
  This method converts from the raw value of the temperature sensor to the temperature, in Celsius.
  This method assumes 12 bits of resolution.
  @param dblRaw Raw data value
  @return Temperature (in Celsius)
  */
  public static double StdTempC(double dblRaw) {
    return TempC(dblRaw, 4096, 10000, Double.POSITIVE_INFINITY);
  }

  /**
  Standard temperature conversion for the temperature sensor with a raw full value of 4096 
  and a resistance of 10 kOhms.
  This method converts from the raw value of the temperature sensor to the temperature, in Celsius.
  This method assumes 12 bits of resolution.
  @param dblRaw Raw data value
  @return Temperature (in Celsius)
  */
  public static double Std12BitTempC(double dblRaw) {
    return TempC(dblRaw, 4096, 10000, Double.POSITIVE_INFINITY);
  }

  /**
  Standard temperature conversion for the temperature sensor with a resistance of 10 kOhms.
  This method converts from the raw value of the temperature sensor to the temperature, in Celsius.
  The number of bits of resolution is set by a parameter.
  @param dblRaw Raw data value
  @param dblFullRaw Resolution of raw data
  @return Temperature (in Celsius)
  */
  public static double StdXBitTempC(double dblRaw, double dblFullRaw) {
    double dblValue = TempC(dblRaw, dblFullRaw, 10000, Double.POSITIVE_INFINITY);
    return dblValue;
  }

  /**
  General temperature conversion for the temperature sensor. This method converts from the raw 
  value of the temperature sensor to the temperature, in Celsius.
  @param dblRaw Raw data value
  @param dblFullRaw Full resolution of raw data 
  @param dblLogR1 Thermistor resistance
  @param dblShunt Shunt resistance
  @return Temperature (in Celsius)
  */
  public static double TempC(double dblRaw, double dblFullRaw, double dblLogR1, double dblShunt) {
    // Half a count is added so the reading sits at the centre of its step; this also keeps raw 0
    // from giving zero resistance, which would make log10 undefined.
    double dblLogValue = dblRaw + 0.5;
    double dblResistance;

    /********************************************************
     Temp Sens      10K Ohm
    *********************************************************/
    if(dblShunt == Double.POSITIVE_INFINITY){
      // A divider against the reference resistance. For example, with full raw 4096 and raw 2047.5
      // + 0.5 = 2048, R = R1. A raw value at full - 0.5 divides by zero.
      dblResistance = dblLogR1 * dblLogValue / (dblFullRaw - dblLogValue);
    }

    /********************************************************
     Temp Sens      External Series Shunt
    *********************************************************/
    else{  //  params2: series shunt
      // a3 is the divider fraction, scaled linearly from 10000/(shunt+20000) at raw 0 up to
      // (shunt+10000)/(shunt+20000) at full raw.
      double a3r = 10000.0/(dblShunt + 20000.0);

      double a3 = a3r + (((dblShunt + 10000.0)/(dblShunt + 20000.0)) - a3r) * dblLogValue/dblFullRaw;
      dblResistance  = dblLogR1 * a3 / (1 - a3);
    }

    //********************************************************
    // Return the Temperature in C
    //********************************************************
    double dblLog = OLogger.log10(dblResistance);
    // A fourth-order polynomial in log10(R). At R = 10000 (log 4), it gives about 25 C.
    double dblTempC = (560.112     //Thermistor polynomial in log10(R)
                       - dblLog * 267.344
                       + dblLog * 51.5760 * dblLog
                       - dblLog * 5.5390  * dblLog * dblLog
                       + dblLog * 0.24814 * dblLog * dblLog * dblLog);

    return dblTempC;
  }

  public static double CtoF(double dblC) {
    return (dblC * 9 / 5 + 32);
  }

  @Override
  public double convertTo(double dblVal, int iNewUnitIndex) {
    double dblreturnValue = convertToWithoutRound(dblVal, iNewUnitIndex);
    // -888.88 is passed through unchanged as a marker value, so it is neither converted nor
    // rounded.
    if (dblreturnValue == -888.88)
    { return dblreturnValue; }
    if((m_iCurrentUnitIndex == 0 && iNewUnitIndex == 1)  //Degrees C to Degrees F
      || (m_iCurrentUnitIndex == 1 && iNewUnitIndex == 0)){  //Deg F to Deg C
       // Rounding is applied only when the unit actually changes; when the unit stays the same,
       // the value is returned as it came in.
       dblreturnValue = ULGHelp.roundTo(dblreturnValue, m_dblRoundingValues[iNewUnitIndex]);}

    return dblreturnValue;
  }

  @Override
  public double convertFrom(double dblVal, int iCurrentUnitIndex) {
    double dblreturnValue = convertFromWithoutRound(dblVal, iCurrentUnitIndex);
    if (dblreturnValue == -888.88)
    { return dblreturnValue; }
    if((iCurrentUnitIndex == 1 && m_iCurrentUnitIndex == 0)   //deg F to Deg C
      || (iCurrentUnitIndex == 0 && m_iCurrentUnitIndex == 1)){  //deg C to Deg F
       // Rounds to the step of the current unit, the same as the target unit in this conversion.
       dblreturnValue = ULGHelp.roundTo(dblreturnValue, m_dblRoundingValues[getUnitIndex()]);}

    return dblreturnValue;
  }

  @Override
  public double convertToWithoutRound(double dblVal, int iNewUnitIndex) {
    // The marker value is passed through so it does not turn into a real temperature once
    // converted.
    if (dblVal == -888.88)
    { return dblVal; }
    if (m_iCurrentUnitIndex == 0 && iNewUnitIndex == 1) {
      return convertToUS(dblVal);   //First unit is Deg C, go to deg F
    } else if (m_iCurrentUnitIndex == 1 && iNewUnitIndex == 0)
    {
      return convertToMetric(dblVal);  //First unit Deg F, go to Deg C
    } else
    {
      return dblVal;
    }
  }

  @Override
  public double convertFromWithoutRound(double dblVal, int iCurrentUnitIndex) {
    if (dblVal == -888.88)
    { return dblVal; }
    if (iCurrentUnitIndex == 1 && m_iCurrentUnitIndex == 0)
    { return convertToMetric(dblVal); }
    if (iCurrentUnitIndex == 0 && m_iCurrentUnitIndex == 1)
    { return convertToUS(dblVal); } else
    {
      return dblVal;
    }
  }

  public static double convertToMetric(double dblFIn) {
    return ((dblFIn - 32) * 5 / 9);
  }

  public static double convertToUS(double dblCIn) {
    return (dblCIn * 9 / 5 + 32);
  }

  public static int convertTempToRaw(double dblFIn) {
    return (int) dblFIn;
  }

  /** {@inheritDoc} Range from converting the full raw value and zero; NaN if the conversion fails */
  @Override
  public double[] getSensorFullRange() {
    double[] dblaRange = new double[2];
    int[] iaRaw = new int[2];

    iaRaw[0] = 0;
    iaRaw[1] = 0;

    try {
      // Full raw - 1 is the highest valid raw value and gives the coldest reading; zero gives the
      // hottest.
      iaRaw[0] = (int)( getFullRaw() - 1 );
      dblaRange[0] = Xfer(iaRaw);
      iaRaw[0] = 0;
      dblaRange[1] = Xfer(iaRaw);
    } catch (Exception e) {
      dblaRange[0] = Double.NaN;
      dblaRange[1] = Double.NaN;
    }
    return dblaRange;
  }

  /** {@inheritDoc} Working range chosen by m_iWorkingRangeIndex, given in Celsius and
    * converted to the current unit */
  @Override
  public double[] getSensorWorkingRange() {
    double[] dblaRange;

    if (m_bDisplayRaw) {
      dblaRange = new double[2];
      dblaRange[0] = 0;
      dblaRange[1] = getFullRaw();
      return dblaRange;
    }

    // All presets are written in Celsius and converted into the current unit through convertFrom.
    if (m_iWorkingRangeIndex > 0) {
      switch (m_iWorkingRangeIndex) {
        case 1: dblaRange = new double[] {convertFrom(0.0, 0), convertFrom(50.0, 0)}; break;
        case 2: dblaRange = new double[] {convertFrom(-20.0, 0), convertFrom(50.0, 0)}; break;
        case 3: dblaRange = new double[] {convertFrom(0.0, 0), convertFrom(44.0, 0)}; break;
        case 4: dblaRange = new double[] {convertFrom(-40.0, 0), convertFrom(100.0, 0)}; break;
        case 5: dblaRange = new double[] {convertFrom(-40.0, 0), convertFrom(125.0, 0)};
                break;
        case 6: dblaRange = new double[] {convertFrom(-40.0, 0), convertFrom(70.0, 0)}; break;
        default: dblaRange = new double[] {convertFrom(-20.0, 0), convertFrom(70.0, 0)}; break;
      }
    } else {  //m_iWorkingRangeIndex <= 0
      dblaRange = new double[] {convertFrom(-20.0, 0), convertFrom(70.0, 0)};
    }
    return dblaRange;
  }
}
