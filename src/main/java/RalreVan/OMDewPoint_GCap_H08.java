package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/**
 * <P>The OMDewPoint_GCap_H08 object represents a dew point
 * measurement calculated from the indoor temperature and humidity
 * sensors on an H08 logger.</P>
 */
public class OMDewPoint_GCap_H08
   extends OMDewPoint_H08
{
  /**
   * Separate bundle from olmessageBundle; the dew point labels are looked up here by key.
   */
  protected static ResourceBundle oLoggerSFBundle
     = ResourceBundle.getBundle("RalreVan/OLoggerSF");

  /**
   * <p>Constructs the dew point object.</p>
   */
  public OMDewPoint_GCap_H08()
  {
    if (!m_bDisplayRaw)
    {
      m_dblParams = new double [3];
      // Default constants for the GCap RH calculation: [0] and [1] become A and B in
      // StdGCapDewPointC.
      m_dblParams[0] = 130.0;
      m_dblParams[1] = 1070.0;
      m_dblParams[2] = 0.1;
    }

    // set up calculation constants and presentation formatting
    setupProperties();
  }

  /**
   * <p>Constructs the dew point object.</p>
   * @param dblParams the parameters for the H08 humidity calculation
   */
  public OMDewPoint_GCap_H08(double dblParams[])
  {
    if (!m_bDisplayRaw)
    {
      // The caller's array is kept, not copied.
      m_dblParams = dblParams;
    }

    // set up calculation constants and presentation formatting
    setupProperties();
  }

  /**
   * <p>Helper method to initialize presentation and calculation constants.</p>
   */
  @Override
  protected void setupProperties()
  {
    // Dew Pointe
    m_strLongProp = oLoggerSFBundle.getString("LongProp.DewPoint.GCap.H08");
    m_strProp = oLoggerSFBundle.getString("Prop.DewPoint.GCap.H08");

    // Set before the working range probe below, since the probe reads getFullRaw.
    setFullRaw(255.0);

    if (m_bDisplayRaw)
    {
      m_strAllValuePatterns = new String [1];
      m_strAllValuePatterns[0] = "#,##0;-#,##0";
      m_dblRoundingValues = new double [1];
      m_dblRoundingValues[0] = 1.0;
    } else
    {
      // Two patterns and rounding steps, one per unit index; both use two decimals.
      m_strAllValuePatterns = new String [2];
      m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
      m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
      m_dblRoundingValues = new double [2];
      m_dblRoundingValues[0] = 0.01;
      m_dblRoundingValues[1] = 0.01;
    }

    // Determine valid working range
    int [] arr = new int[3];
    // The full raw value is probed first and stored as the minimum, so raw 255 is taken to give
    // the lower end of the range and raw 0 the upper.
    arr[0] = (int)getFullRaw();
    arr[1] = (int)getFullRaw();

    m_dblMinWorkingReal = Xfer(arr);
    // Xfer rewrites arr in place, so both entries must be reset before the second probe.
    arr[0] = 0;
    arr[1] = 0;
    m_dblMaxWorkingReal = Xfer(arr);
  }

  /**
   * <p>Transfer function wrapper for calculating dew point with GCap calculation.</p>
   * @param arr reference to an array of 2 raw input values
   * @return the calculated output value
   */
  public double Xfer(int [] arr)
  {
    // Each 8-bit reading is widened to 16 bits around the middle of its step: 10 becomes
    // 10*256-128 = 2432. Zero is treated as 1, giving 128, so the result never goes negative. This
    // writes into the caller's array.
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

    // Only A and B are used; m_dblParams[2] is not read here.
    double dblValue = StdGCapDewPointC(arr[0], arr[1], m_dblParams[0], m_dblParams[1]);
    // Watch out for negative sign
    int iSign = dblValue < 0.0 ? -1 : 1;
    // Rounds the magnitude and restores the sign, so negative values are rounded the same way as
    // positive ones.
    dblValue = ULGHelp.roundTo(Math.abs(dblValue), getNumDecPlaces()) * iSign;

    return dblValue;
  }

  /**
   * <p>Implementation of G-Cap based dew point calculation.</p>
   * @param dblTemp the raw value from the ambient temperature sensor
   * @param dblRH1 the raw value from the RH sensor
   * @param dblA the calculation constant A
   * @param dblB the calculation constant B
   */
  public static double StdGCapDewPointC(double dblTemp, double dblRH1, double dblA, double dblB)
  {
    double dew;

    // The infinite second resistance leaves only the 10000 ohm term in TempC's calculation.
    double temp = OMTemp_H08.TempC(dblTemp, 10000.0, Double.POSITIVE_INFINITY);
    double RH = OMRH_GCap_H08.RH(dblRH1, dblA, dblB);

    /*    the range of RH -equation is 0...100%   :
           => if RH is measured over 100%, change it to 100%  */
    if (RH > 100.0)
    {
      RH = 100.0;
    }

    /* A much lower limit */
    if (RH < 0.3)
    {
      // Keeps the vapour pressure above zero so the log below stays finite.
      RH = 0.3;
    }

    /*  keep the temperature above the pole of the saturation equation */
    if (temp < -236.0)
    {
      // The saturation equation has a pole at -237.3, where the denominator becomes zero.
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
    // Inverse of the saturation equation: with x = ln(e/0.6108)/17.27 the dew point is
    // 237.3x/(1-x).
    dew = 237.3 * x / (1.0 - x);

    return dew;
  }

  /**
   * In raw mode the range is 0 to full raw; otherwise it is the range probed in setupProperties.
   */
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
