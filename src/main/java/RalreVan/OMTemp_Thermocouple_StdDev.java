/*
 * Reports a thermocouple temperature spread: for sensor type 12 with at least three values, Xfer
 * returns the absolute difference of TempC for elements 0 and 2, and otherwise defers to the
 * parent's Xfer. Unit conversions scale by 9/5 or 5/9 without the 32 offset, and they round only
 * when changing between unit 0 and unit 1.
 */
package RalreVan;

import Graphing.ULGHelp;

/**
 * Thermocouple temperature for standard deviation values; unit conversions
 * scale the value without the offset.
 */
public class OMTemp_Thermocouple_StdDev extends OMTemp_Thermocouple
{
    public OMTemp_Thermocouple_StdDev()
    {
        super();
        // Only the no-argument constructor turns on extended thermocouple types.
        setDoesSupportExtendedThermocoupleTypes(true);
    }
       
    public OMTemp_Thermocouple_StdDev(boolean bExtendedLoLimit, int iMaxThermoType)
    {
        super(bExtendedLoLimit, iMaxThermoType);
    }
    
    public OMTemp_Thermocouple_StdDev(int iThermocoupleDatabase)
    {
        super(iThermocoupleDatabase);
    }
   
    
    public double Xfer(int[] iArray)
    {
        // With fewer than three values, even type 12 falls through to the parent's Xfer.
        if( (getSensorType() == 12) && (iArray.length >= 3) )
        {
            double t1 = TempC(iArray[0]);
            double t2 = TempC(iArray[2]);

            return ULGHelp.roundTo(Math.abs(t1 - t2), getNumDecPlaces());
        }
        else
            return super.Xfer(iArray);
    }
    
    public double convertToMetric(double deg1)
    {
        // Example: a spread of 10 °F gives 50/9 ≈ 5.556 °C before rounding.
        return (deg1 * 5)/9;
    }

    public double convertToUS(double deg1)
    {
        return (deg1 * 9)/5;
    }

    public double convertTo(double dval, int iUnit)
    {
        if( (m_iCurrentUnitIndex == 0) && (iUnit == 1) )
            return ULGHelp.roundTo(convertToUS(dval), m_dblRoundingValues[iUnit]);

        if ( (m_iCurrentUnitIndex == 1) && (iUnit == 0) )
            return ULGHelp.roundTo(convertToMetric(dval), m_dblRoundingValues[iUnit]);

        return dval;
    }

     public double convertFrom(double dval, int iUnit)
    {
        if( (iUnit == 1) && (m_iCurrentUnitIndex == 0) )
            return ULGHelp.roundTo(convertToMetric(dval), m_dblRoundingValues[getUnitIndex()]);

        if( (iUnit == 0) && (m_iCurrentUnitIndex == 1) )
            return ULGHelp.roundTo(convertToUS(dval), m_dblRoundingValues[getUnitIndex()]);

        return dval;
    }

}
