package RalreVan;

import Graphing.ULGHelp;

/**
 * <P>The OMDewPoint_KWon object is a calculated object based on
 * OMTemp_Thermistor and OMRH_KWon objects</P>
 */
public class OMDewPoint_KWon
   extends OMTemp_Thermistor
{
   /**
    * Default constructor.
    */
   public OMDewPoint_KWon()
   {
     m_strLongProp = olmessageBundle.getString("dew.point");
     m_strProp = olmessageBundle.getString("dewpt");
   }

   /**
    * <p>Calculates a dew point from given array of temperatures and relative
    * humidities.</p>
    * @param rawdata The temperature and relative humidity sensor data to be
    * converted.
    * @return double, the dew point calculated for this data set.
    */
   public double Xfer(int[] rawdata)
   {
      // rawdata[0] is raw temperature and rawdata[1] raw RH, scaled by this object's full raw
      // value.
      double retTempVal = StdTempC(rawdata[0]);

      // Get relative Humidities from sensor
      double retRH = OMRH_KWon.RH(rawdata[1], getFullRaw());

      // Calculate dew point from both data sets
      double retVal = OMDewPoint_KWon.StdDewPointC(retTempVal, retRH);

      // Rounded for display, export or storage
      retVal = ULGHelp.roundTo(retVal, getNumDecPlaces());

      return retVal;
   }

   /**
    * <p>Actual dew point formula, used by XFer and other methods.</p>
    * @param dblTemp the temperature in Celsius
    * @param dblRH the relative humidity in percent
    * @return the dew point in Celsius
    */
   static public double StdDewPointC(double dblTemp, double dblRH)
   {
     // An RH at or near zero returns -273.0 at once, so the log below never sees zero.
     if (dblRH < 0.000001)
      return -273.0;
     // RH above saturation returns the air temperature itself as the dew point.
     if (dblRH > 100.0)
      return dblTemp;
     // Turns RH into vapour pressure in hPa (Magnus form); at 20 C and 50% this is about 11.7.
     dblRH = dblRH * (6.1078 * Math.pow(10.0,
                               (7.5 * dblTemp / (dblTemp + 237.3) ) ))
                               / 100.0;

     // Inverse Magnus step; with 11.7 hPa it gives about 9.3 C.
     dblRH = (-430.22 + 237.7 * Math.log( dblRH ) )
                      / (-Math.log(dblRH) + 19.08 );

     return dblRH;
   }
}
