/*
 * Converts thermistor counts to temperatures using a divider model and a fourth-order polynomial
 * in the log10 of the resistance, rather than Steinhart-Hart coefficients. Xfer takes the series
 * resistance and beta from m_dblParams and the full count from getFullRaw, and reports counts 4094
 * and 4095 as the no-data value -888.88. The conversion methods pass any value between -889 and
 * -887 through unchanged, so no-data survives unit changes. Every constructor runs the parent's
 * no-argument constructor and ignores its own arguments.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMTemp_U14_002 extends OMTemp_Thermistor  
{
    
    

    
    public OMTemp_U14_002()
    {
        super();
    }
    
    public OMTemp_U14_002(double fullRaw, int workingRangeIndex)
    {
        super();
    }
    
     public OMTemp_U14_002(double[] p) 
    {
        super();
    }
    
    public OMTemp_U14_002(double r, double b, int workingRangeIndex)
    {
        super();
    }
    
    public double Xfer(int[] iArray)
    {
        if( m_bDisplayRaw )
            return iArray[0];

        
    // These two counts are checked whatever getFullRaw returns.
    if (iArray[0] == 4094 || iArray[0] == 4095)
        return -888.88;
     
        else {
            double dtemp = TempC(iArray[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);   
            return ULGHelp.roundTo(dtemp, getNumDecPlaces());
        }
    }
    
    public static double StdTempC(double Raw)
    {
        // StdTempC and Std12BitTempC give the same result, using 4096 counts, 10000 ohms and
        // infinite beta; StdXBitTempC differs only in taking the full count from the caller.
        return TempC(Raw,4096, 10000,  Double.POSITIVE_INFINITY);
    }
    
    public static double Std12BitTempC(double Raw)
    {
        return TempC(Raw,4096, 10000,  Double.POSITIVE_INFINITY); 
    }
    
    public static double StdXBitTempC(double Raw,  double fullRaw)
    {
        return TempC(Raw,fullRaw, 10000,  Double.POSITIVE_INFINITY); 
    }
 
    public static double TempC(double Raw,double fullRaw, double r, double b)
    {
        // Half a count is added, so count 0 still gives a nonzero resistance.
        Raw = Raw + .5;
        double Rt;

        // Infinite beta means a plain divider, Rt = r*Raw/(fullRaw-Raw); for example, Raw 2047.5
        // of 4096 with r = 10000 gives about 9995.1 ohms.
        if (b == Double.POSITIVE_INFINITY)
            Rt =(r * Raw) / (fullRaw - Raw);
        else
        {
            // Otherwise the ratio runs linearly from dK at zero to (b+10000)/(b+20000) at full
            // scale, and Rt follows from it; with b = 10000 the ends are 1/3 and 2/3, so
            // Raw/fullRaw = 0.5 gives 0.5 and Rt equals r.
            double dK = 10000.0 / (b + 20000.0);
            double Temp = dK + ((b + 10000.0) / (b + 20000.0) - dK) * Raw / fullRaw;
            Rt = r * Temp / (1.0 - Temp);
        }

        double L;
        double Temp;

        L = OLogger.log10(Rt);

        // polynomial in log10 of the resistance
        Temp = 560.112 - (L * 267.344) + (L * 51.576 * L) - (L * 5.539 * L * L) + (L * .24814 * L * L * L);


        // The polynomial result is returned as it is, with no offset and no rounding.
        return Temp;
    }
    
   public static double CtoF(double deg1)
    {
        // Example: 100 °C gives 180 + 32 = 212 °F; unlike convertToUS, this has no no-data check.
        double dval = (deg1 * 9)/5.0;
        return dval + 32.0;
    }





    public double convertTo(double dval, int iUnit)
    {
        // The band test lets any value within one unit of -888.88 through unconverted, not just
        // the exact value.
        if(dval > -889 && dval < -887 )
             return dval;
                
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
        if(dval > -889 && dval < -887 )
            return dval;                
        
        if( dval == -888.88 ) // this is for "no data" return this to handle math overflow, etc
            return dval;
        
        
        // dval is in unit iUnit and the result is in the current unit, rounded with the step at
        // getUnitIndex().
        if( (iUnit == 1) && (m_iCurrentUnitIndex == 0) )
            return ULGHelp.roundTo(convertToMetric(dval), m_dblRoundingValues[getUnitIndex()]);

        if( (iUnit == 0) && (m_iCurrentUnitIndex == 1) )
            return ULGHelp.roundTo(convertToUS(dval), m_dblRoundingValues[getUnitIndex()]);

        return dval;
    }

    public static double convertToMetric(double deg1)
    {
         // The static methods repeat the band test, so direct callers also get no-data back
         // unchanged.
         if(deg1 > -889 && deg1 < -887 )
             return deg1;
         
        return ((deg1 - 32) * 5)/9;
    }


    public static double convertToUS(double deg0)
    {
         if(deg0 > -889 && deg0 < -887 )
             return deg0;
         
        return (deg0 * 9/5) + 32;
    }

     public static int convertTempToRaw(double temperature) 
    {
        // The cast truncates toward zero, so 21.9 gives 21.
        int raw = (int) temperature;
        return raw;
    }
     
     public double[] getSensorFullRange()
    {
        double[] dArray = new double[2];
        int[] iArray = new int[2];     
        try
        {
            // The top count maps to the first range value and count zero to the second; the top
            // count is converted directly, as Xfer reports counts 4094 and 4095 as no data.
            iArray[0] = (int)(getFullRaw() - 1);
            iArray[1] = 0;
            // In raw mode the top count itself is the first bound.
            dArray[0] = m_bDisplayRaw ? iArray[0] : ULGHelp.roundTo(TempC(iArray[0], getFullRaw(), m_dblParams[0], m_dblParams[1]), getNumDecPlaces());
            
            iArray[0] = 0;
            // Count zero goes through Xfer, which returns 0 in raw mode; any exception makes both
            // bounds NaN.
            dArray[1] = Xfer(iArray);
        }
        catch( Exception ex )
        {
            dArray[0] = Double.NaN;
            dArray[1] = Double.NaN;
        }
        
        return dArray;
    }  
     
     public double[] getSensorWorkingRange()
    {
        double[] dArray;
        
        if( m_bDisplayRaw )
            dArray = new double[] {0, getFullRaw()};
        else
        {
            // These are the same bounds as the Steinhart-Hart class but without case 6, so index 6
            // falls to the default of -20 to 70 °C.
            switch( m_iWorkingRangeIndex )
            {
                case 1:
                    dArray = new double[] {convertFrom(0., 0), convertFrom(50., 0)};
                    break;               
                case 2: 
                    dArray = new double[] {convertFrom(-20., 0), convertFrom(50., 0)};
                    break;                                          
                case 3:
                    dArray = new double[] {convertFrom(0., 0), convertFrom(44., 0)};
                    break;
                case 4:
                    dArray = new double[] {convertFrom(-40., 0), convertFrom(100., 0)};
                    break;
                case 5:
                    dArray = new double[] {convertFrom(-40., 0), convertFrom(125., 0)};
                    break;
                case 0:
                default:
                    dArray = new double[] {convertFrom(-20., 0), convertFrom(70., 0)};
                    break;               
            }
        }

        return dArray;
    }
 }
