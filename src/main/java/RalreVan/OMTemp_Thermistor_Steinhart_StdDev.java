/*
 * Reports a temperature spread from thermistor counts: Xfer converts a count, and that count less
 * a second value, with the inherited TempC and returns the absolute difference. A spread has no
 * zero offset, so the unit conversions here scale by 9/5 or 5/9 without adding or removing 32, and
 * a 2 °C spread becomes 3.6 °F. The constructors only pass their arguments to the parent.
 */
package RalreVan;

import Graphing.ULGHelp;

/**
 * Thermistor temperature for standard deviation values; unit conversions
 * scale the value without the offset.
 */
public class OMTemp_Thermistor_Steinhart_StdDev extends OMTemp_Thermistor_Steinhart_Hart
{
    public OMTemp_Thermistor_Steinhart_StdDev()
    {
        super();
    }
       
    public OMTemp_Thermistor_Steinhart_StdDev(double fullRaw, int workingRangeIndex)
    {
        super(fullRaw, workingRangeIndex);
    }
    
    public OMTemp_Thermistor_Steinhart_StdDev(double[] p)
    {
        super(p);
    }
    
    public OMTemp_Thermistor_Steinhart_StdDev(double r, double b, int workingRangeIndex)
    {
        super(r, b, workingRangeIndex);
    }
    
    public double Xfer(int[] iArray)
    {
        if( m_bDisplayRaw )
            return iArray[0];
        
        // With no params set, the first count is returned unconverted, as in raw mode.
        if( getParams() == null )
            return iArray[0];
        

        double t1 = TempC(iArray[0]);
        // For example, counts 2000 and 30 give TempC(2000) and TempC(1970); taking the absolute
        // value makes the order of the two irrelevant.
        double t2 = TempC(iArray[0] - iArray[1]);

        
        return ULGHelp.roundTo(Math.abs(t2 - t1), getNumDecPlaces());
    }
    
    public double convertTo(double dval, int iUnit)
    {
        if( dval == -888.88 ) // this is for "no data" return this to handle math overflow, etc
            return dval;

        if( (m_iCurrentUnitIndex == 0) && (iUnit == 1) )
            return ULGHelp.roundTo(convertToUS(dval), m_dblRoundingValues[iUnit]);

        if ( (m_iCurrentUnitIndex == 1) && (iUnit == 0) )
            return ULGHelp.roundTo(convertToMetric(dval), m_dblRoundingValues[iUnit]);

        return dval;
    }
    
     public double convertFrom(double dval, int iUnit)
    {
        if( dval == -888.88 ) // this is for "no data" return this to handle math overflow, etc
            return dval;

        if( (iUnit == 1) && (m_iCurrentUnitIndex == 0) )
            return ULGHelp.roundTo(convertToMetric(dval), m_dblRoundingValues[getUnitIndex()]);

        if( (iUnit == 0) && (m_iCurrentUnitIndex == 1) )
            return ULGHelp.roundTo(convertToUS(dval), m_dblRoundingValues[getUnitIndex()]);

        return dval;
    }
    
      /**
       * Being static, these hide rather than override the parent's methods, so the inherited
       * convertToWithoutRound and convertFromWithoutRound still call the parent's versions that
       * apply the 32 offset.
       */
      public static double convertToMetric(double deg1)
    {
        return (deg1 * 5)/9;
    }

    public static double convertToUS(double deg1)
    {
        return (deg1 * 9)/5;
    }
}
