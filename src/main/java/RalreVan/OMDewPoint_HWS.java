package RalreVan;

import Graphing.ULGHelp;

/**
 * <P>The OMDewPoint_HWS object is a calculated
 * object based on a temperature and RH object</P>
 */
public class OMDewPoint_HWS
   extends OMeasurementH21
{

   /**
    * Shared with clones, not copied; Xfer, getSensorWorkingRange and the size checks all depend on
    * them, so the default constructor leaves an object that cannot run Xfer.
    */
   private OMeasurementH21 tempSensor;
   private OMeasurementH21 rhSensor;

   /**
    * Default constructor.
    */
   public OMDewPoint_HWS()
   {
     m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
     m_strProp = olmessageBundle.getString("dewpt");
     m_strAllPossibleUnits = new String [2];
     m_strAllPossibleUnits[0] = "\u00b0C";
     m_strAllPossibleUnits[1] = "\u00b0F";
     m_iCurrentUnitIndex = 0;
     m_iDefaultSIIndex = 0;
     m_iDefaultUSIndex = 1;

     m_strAllValuePatterns = new String [2];
     m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
     m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
     m_dblRoundingValues = new double [2];
     m_dblRoundingValues[0] = 0.1;
     m_dblRoundingValues[1] = 0.1;
   }

   /**
    * Constructor with two passed objects.
    * @param tempSensor reference to a given temp sensor.
    * @param rhSensor reference to a given RH sensor.
    */
   public OMDewPoint_HWS(OMeasurementH21 tempSensor,
      OMeasurementH21 rhSensor )
   {
     m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
     m_strProp = olmessageBundle.getString("dewpt");
     m_strAllPossibleUnits = new String [2];
     m_strAllPossibleUnits[0] = "\u00b0C";
     m_strAllPossibleUnits[1] = "\u00b0F";
     m_iCurrentUnitIndex = 0;
     m_iDefaultSIIndex = 0;
     m_iDefaultUSIndex = 1;

     m_strAllValuePatterns = new String [2];
     m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
     m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
     m_dblRoundingValues = new double [2];
     m_dblRoundingValues[0] = 0.1;
     m_dblRoundingValues[1] = 0.1;

     this.tempSensor = tempSensor;
     this.rhSensor = rhSensor;
   }

   /**
    * Calculates a dewPoint from a given array of temp and RH values.
    * @param rawdata The temp and RH sensor data to be converted.
    * @return a double, the dewPoint calculated for this data set.
    */
   public double Xfer(int[] rawdata)
   {
      // Single-element arrays: each sensor's Xfer reads only index 0.
      int[] tempRaw = new int[1];
      tempRaw[0] = rawdata[0];
      int[] rhRaw = new int[1];
      rhRaw[0] = rawdata[1];

      // max input from raw temperature sensor
      long lMax = 1L;
      long lMaxTemp = 0L;

      // raw sensor data is 0 to 2^(num bits)-1
      for (int i = 0; i < tempSensor.getSampleBits()-1; i++)
      {
        // The loop runs bits-1 times from 1, giving 2^bits - 1; for 8 bits that is 255.
        lMax = (lMax << 1) + 1;
      }

      lMaxTemp = lMax;

      // lMaxTemp will be 255 for 8 samplebits
      if (tempRaw[0] == lMaxTemp - 1)
      {
        // A reading of max-1 (254 for 8 bits) is treated as no data; -888.88 is the NULL_DATA
        // marker that convertTo and convertFrom pass through unchanged.
        return -888.88;
      }


      // max input from raw rh sensor
      lMax = 1L;

      long lMaxRh = 0L;

      // raw sensor data is 0 to 2^(num bits)-1
      for (int i = 0; i < rhSensor.getSampleBits()-1; i++)
      {
        lMax = (lMax << 1) + 1;
      }

      lMaxRh = lMax;

      // lMaxRh will be 255 for 8 samplebits
      if (rhRaw[0] == lMaxRh - 1)
      {
        return -888.88;
      }

      // Get temps and relative humidities from sensors
      double retTempVal = tempSensor.Xfer( tempRaw );
      double retRHVal = rhSensor.Xfer( rhRaw );

      // Calculate dewPoint from both data sets
      double retVal = OMDewPoint_KWon.StdDewPointC(
            retTempVal, retRHVal);

      // Rounded for display, export or storage
      retVal = ULGHelp.roundTo(retVal, getNumDecPlaces());

      return retVal;
   }

  /**
   * <p>Converts from own units to given units</p>
   * @param dblValue the value to convert in own units
   * @param iWhichUnit specifies the units in which to represent the converted value
   * @return The converted equivalent of the given dblValue.
   */
  public double convertTo(double dblValue, int iWhichUnit)
  {
    // Check for NULL_DATA
    if (dblValue == -888.88)
    {
      return dblValue;
    }

    // Only a change between Celsius (0) and Fahrenheit (1) converts; the same unit, or any other
    // index, returns the value unchanged.
    if (m_iCurrentUnitIndex == 0 && iWhichUnit == 1)
    {
      return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[iWhichUnit]);
    } else if (m_iCurrentUnitIndex == 1 && iWhichUnit == 0)
    {
      return ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[iWhichUnit]);
    }

    return dblValue;
  }

  /**
   * <p>Converts from given units to own units.</p>
   * @param dblValue the value in the given units
   * @param iWhichUnit the units of for the given dblValue
   * @return the equivalent in this objects current units of measurement
   */
  public double convertFrom(double dblValue, int iWhichUnit)
  {
    // Check for NULL_DATA
    if (dblValue == -888.88)
    {
      return dblValue;
    }

    if (iWhichUnit == 1 && m_iCurrentUnitIndex == 0)
    {
      // Rounded to the current unit's step, since the result is in this object's own units.
      double retval = ULGHelp.roundTo(convertToMetric(dblValue), m_dblRoundingValues[getUnitIndex()]);
      return retval;
    } else if (iWhichUnit == 0 && m_iCurrentUnitIndex == 1)
    {
      return ULGHelp.roundTo(convertToUS(dblValue), m_dblRoundingValues[getUnitIndex()]);
    }

    return dblValue;
  }

  /**
   * <p>Converts Fahrenheit to Celsius.</p>
   * @param dblValue temperature in Fahrenheit
   * @return temperature in degrees Celsius
   */
  static public double convertToMetric(double dblValue)
  {
    return ( (dblValue - 32.0) * 5.0 / 9.0);
  }

  /**
   * <p>Converts Celsius to Fahrenheit.</p>
   * @param dblValue temperature in Celsius
   * @return temperature in degrees Fahrenheit
   */
  static public double convertToUS(double dblValue)
  {
    return ( (dblValue * 9.0 / 5.0) + 32.0);
  }

  /**
   * @return double[] an array of two doubles - the low and high limits of
   * the valid users working range for this measurement
   */
  public double[] getSensorWorkingRange()
  {
    // The working range is taken from the temperature sensor alone.
    return tempSensor.getSensorWorkingRange();
  }

  /**
   * Allows you to get a clone of this
   * object.
   * @return Object A copy of this object
   */
  public Object clone()
  {
    try
    {
      OMDewPoint_HWS c = (OMDewPoint_HWS)super.clone();
      c.rhSensor = rhSensor;
      c.tempSensor = tempSensor;
      return c;
    } catch (Exception e)
    {
      // If cloning fails, this instance itself is returned, so the caller may get a shared object.
      return this;
    }
  }
}
