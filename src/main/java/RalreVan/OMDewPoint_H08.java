package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/**
 * <P>The OMDewPoint_H08 object represents a dew point
 * measurement calculated from the indoor temperature and humidity
 * sensors on an H08 logger.</P>
 */
public class OMDewPoint_H08
   extends OMDewPoint_Ohmic
{
  /**
   * Own bundle for the H08 dew point labels.
   */
  protected static ResourceBundle oLoggerSFBundle
     = ResourceBundle.getBundle("RalreVan/OLoggerSF");

  /**
   * <p>Constructs the dew point object.</p>
   */
  public OMDewPoint_H08()
  {
    // set up calculation constants and presentation formatting
    setupProperties();
  }

  /**
   * <p>Helper method to initialize presentation and calculation constants.</p>
   */
  protected void setupProperties()
  {
    // Dew Pointe
    m_strLongProp = oLoggerSFBundle.getString("LongProp.DewPoint.H08");
    m_strProp = oLoggerSFBundle.getString("Prop.DewPoint.H08");

    // Must be set before the working range probe below.
    setFullRaw(255.0);

    if (m_bDisplayRaw)
    {
      m_strAllValuePatterns = new String [1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";
      m_dblRoundingValues = new double [1];
      m_dblRoundingValues[0] = 1.0;
    } else
    {
      // temperature units and formats
      m_strAllPossibleUnits = new String[2];
      m_strAllPossibleUnits[0] = "\u00b0C";
      m_strAllPossibleUnits[1] = "\u00b0F";
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 1;
      m_strAllValuePatterns = new String [2];
      m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
      m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
      m_dblRoundingValues = new double [2];
      m_dblRoundingValues[0] = 0.01;
      m_dblRoundingValues[1] = 0.01;
    }

    // Determine valid working range
    int [] arr = new int[3];
    arr[0] = (int)getFullRaw();
    arr[1] = (int)getFullRaw();

    // Raw full scale gives the minimum and raw 0 the maximum; arr has to be reset because Xfer
    // changes it in place.
    m_dblMinWorkingReal = Xfer(arr);
    arr[0] = 0;
    arr[1] = 0;
    m_dblMaxWorkingReal = Xfer(arr);
  }

  /**
   * <p>Transfer function wrapper for calculating dew point.</p>
   * @param arr reference to an array of 2 raw input values
   * @return the calculated output value
   */
  public double Xfer(int [] arr)
  {
    // Widens each 8-bit reading to 16 bits at the middle of its step, (n<<8)-128, with 0 treated
    // as 1. This overwrites the caller's array.
    if (arr[0] == 0)
    {
      arr[0] = ((arr[0] + 1) << 8) - 128;
    }
    else
    {
      arr[0] = (arr[0] << 8) - 128;
    }
    if (arr[1] == 0)
    {
      arr[1] = ((arr[1] + 1) << 8) - 128;
    }
    else
    {
      arr[1] = (arr[1] << 8) - 128;
    }

    double dewPoint = StdDewPointC(arr[0], arr[1]);

    return ULGHelp.roundTo(dewPoint, getNumDecPlaces());
  }

  /**
   * <p>Standard dew point calculation from raw temperature and RH values.</p>
   * @param dblTemp the raw value from the ambient temperature sensor
   * @param dblRH the raw value from the RH sensor
   */
  public static double StdDewPointC(double dblTemp, double dblRH)
  {
    double dew;

    double temp = OMTemp_H08.StdTempC(dblTemp);
    // Temperature compensation uses the widened raw temperature, not the Celsius value.
    double RH = OMRH_Comp_H08.RH(dblTemp, dblRH);

    /*    the range of RH -equation is 0...100%   :
           => if RH is measured over 100%, change it to 100%  */
    if (RH > 100.0)
    {
      RH = 100.0;
    }

    /* A much lower limit */
    if (RH < 0.3)
    {
      // A floor above zero keeps the log of the vapour pressure finite.
      RH = 0.3;
    }

    /*  keep the temperature above the pole of the saturation equation */
    if (temp < -236.0)
    {
      // Stays just above the pole at -237.3, where the denominator becomes zero.
      temp = -236.0;
    }

    /*  obtain SATURATION water pressure
        with known "saturation water pressure" -equation:*/
    double x = 0.6108 * (Math.exp( (17.27 * temp / (237.3 + temp))));

    /*  obtain (real) vapour pressure
        x = sat. vappressure, RH= relative humidity  (0...100%)  */
    x = x * RH / 100.0;

    // to"save" dewpoint-equation from "log ( 0 )"-error:
    if (x <= 0.0 ) x = 0.0001;

    /*   vapour pressure to dewpoint  x= vappressure  */
    x = Math.log(x / 0.6108) / 17.27;
    // Inverts the saturation equation to turn vapour pressure into a dew point in Celsius.
    dew = 237.3 * x / (1.0 - x);

    return dew;
  }

  public double[] getSensorWorkingRange()
  {
    if (m_bDisplayRaw)
    {
      double [] darr = new double[2];
      darr[0] = 0.0;
      darr[1] = getFullRaw();
      return darr;
    }
    else
    {
      double [] darr = new double[2];
      darr[0] = m_dblMinWorkingReal;
      darr[1] = m_dblMaxWorkingReal;
      return darr;
    }
  }
}
