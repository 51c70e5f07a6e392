package RalreVan;

/**
<br /><br />This class is a <code>OMeasurement</code> subclass for one type of temperature sensor,
a thermistor. This <code>OMeasurement</code> subclass supports unit
conversions and measurement value controls. This <code>OMeasurement</code> subclass 
uses the superclass equation, and adds low accuracy controls to display values accurate to 
one degree. More information about the units supported by this class is available in 
the description of <code>OMeasurement</code>
subclasses.
@see RalreVan.OMTemp_Thermistor
*/
public class OMTemp_Thermistor_LowAccuracy extends OMTemp_Thermistor {

  /**
   * The superclass constructor still runs and sets the default parameters; initUnits here
   * overrides the 0.001 display step with a step of 1 degree.
   */
  public OMTemp_Thermistor_LowAccuracy() {
  }

  public OMTemp_Thermistor_LowAccuracy(double dblFullRaw, int iWorkingRangeIndex) {
    super(dblFullRaw, iWorkingRangeIndex);
  }

  public OMTemp_Thermistor_LowAccuracy(double[] dblParams) {
    super(dblParams);
  }

  public OMTemp_Thermistor_LowAccuracy(double dblLogResistance, double dblResistance, int iWorkingRangeIndex) {
    super(dblLogResistance, dblResistance, iWorkingRangeIndex);
  }
  /**
  Sets units, rounding values, and value patterns for the working range and full sensor range
  values, with low-accuracy display.
  */
  @Override
  protected void initUnits() {
    //measurement settings
    m_strLongProp = olmessageBundle.getString("temperature.10k.thermistor");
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
    m_strAllValuePatterns[0] = "#,##0;-#,##0";
    m_strAllValuePatterns[1] = "#,##0;-#,##0";

    // Both unit indexes need an entry, because convertTo indexes this array by the target unit.
    m_dblRoundingValues = new double[2];
    m_dblRoundingValues[0] = 1.0;
    m_dblRoundingValues[1] = 1.0;
  }
}
