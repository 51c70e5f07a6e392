/*
 * Converts thermistor A/D counts to temperatures with the Steinhart-Hart equation, and converts
 * between °C and °F. Each constructor either sets up a single raw-count unit, when m_bDisplayRaw
 * is set, or stores sensor params and calls init to set up the two temperature units. Xfer and
 * transferFunction pass a count to the static TempC, which reads the three static coefficients
 * written by setCoefficientArray; those coefficients stay zero until that call and are shared by
 * every instance. The unit arrays use index 0 for °C and index 1 for °F, and the conversion
 * methods rely on that order.
 */
package RalreVan;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

public class OMTemp_Thermistor_Steinhart_Hart extends OMeasurement  implements OMTransfer_Function, ThresholdMeasurement
{
   
    /**
     * Holds five zeros until setCoefficientArray replaces it with the caller's own array, which is
     * not copied.
     */
    private float[] coefficients = new float[5];
    /**
     * These are static, so one set of coefficients serves every instance and the static TempC;
     * while all three are zero, TempC divides 1 by 0.0 and returns positive infinity.
     */
    private static float coefficientA;
    private static float coefficientB;
    private static float coefficientC;


    public OMTemp_Thermistor_Steinhart_Hart() 
    {
        // In raw mode the only unit is a raw count shown as a whole number, and neither params nor
        // init are set up.
        if( m_bDisplayRaw )
        {
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
        
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;       // round to the nearest value - even though no units conversion takes place
        }
        else
        {
            // TempC does not read these params; it uses its own fixed 4096-count and 10000 values.
            double[] p = {10000, Double.POSITIVE_INFINITY};  // resistance @ 25C, beta
            setParams(p);
          
            init();

        }
        
    }

    public OMTemp_Thermistor_Steinhart_Hart(double fullRaw, int workingRangeIndex) 
    {
        if( m_bDisplayRaw )
        {
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
        
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;       // round to the nearest value - even though no units conversion takes place
        }
        else
        {
            setFullRaw(fullRaw);
            
            double[] p = {10000, Double.POSITIVE_INFINITY};  // resistance @ 25C, beta
            setParams(p);
            
            // Selects the bounds that getSensorWorkingRange returns.
            m_iWorkingRangeIndex = workingRangeIndex;
            
            init();

        }
        
    }
    
    public OMTemp_Thermistor_Steinhart_Hart(double[] p) 
    {
        if( m_bDisplayRaw )
        {
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
        
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;       // round to the nearest value - even though no units conversion takes place
        }
        else
        {
            setParams(p);
          
            init();

        }
        
    }
    
    public OMTemp_Thermistor_Steinhart_Hart(double r, double b, int workingRangeIndex) 
    {
        if( m_bDisplayRaw )
        {
            m_strLongProp = olmessageBundle.getString("temperature");
            m_strProp = olmessageBundle.getString("temp");
        
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;       // round to the nearest value - even though no units conversion takes place
        }
        else
        {
            double[] p = {r, b};    // resistance @ 25C, beta
            setParams(p);
            
            m_iWorkingRangeIndex = workingRangeIndex;
          
            init();

        }
        
    }
    
    /**
     * Fills parallel per-unit arrays with index 0 for °C and index 1 for °F, starting in °C; both
     * units show three decimals and round to 0.001.
     */
    protected void init()
    {
        m_strLongProp = olmessageBundle.getString("temperature");
        m_strProp = olmessageBundle.getString("temp");
        
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "°C";
        m_strAllPossibleUnits[1] = "°F"; 
        m_iCurrentUnitIndex = 0;
        
        m_iDefaultSIIndex = 0;        
        m_iDefaultUSIndex = 1;
        
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
        m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
        
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.001;
        m_dblRoundingValues[1] = 0.001;
    }
    
    
    /**
     * Only iArray[0] is converted and any later elements are ignored; in raw mode that count is
     * returned unchanged.
     */
    public double Xfer(int[] iArray)
    {
        if( m_bDisplayRaw )
            return iArray[0];

        double dtemp = TempC(iArray[0]); 
                               
        return ULGHelp.roundTo(dtemp, getNumDecPlaces());
    }
    
    // iRaw is the unscaled A/D reading; the offset is not used
    public double transferFunction(double iRaw, double offset)
	{
        // Unlike Xfer, this result is not rounded.
        return TempC(iRaw);
	}
    
    // Steinhart-Hart equation on a 4096-count reading against a 10k divider
    
    public static double TempC(double Raw)
    {
        // Adding half a count takes the middle of the count's step, so a count of 0 still gives a
        // nonzero resistance; for example, 2047 becomes 2047.5 and R = 2047.5/2048.5*10000 ≈
        // 9995.1 ohms.
        Raw = Raw + .5;
        double R =(Raw/(4096- Raw))*10000;
        double L;
        double Temp;
        L = Math.log(R);
        // 1/(A + B·lnR + C·lnR³) gives kelvin, and the next line shifts the result to Celsius.
        Temp = 1 / (coefficientA + (coefficientB * L) + (coefficientC * Math.pow(L, 3)));
        Temp = Temp - 273.16;
        return Temp;
    }
    
    
     public double convertTo(double dval, int iUnit)
    {
        double dC = convertToWithoutRound(dval, iUnit);


        if( dC == -888.88 ) // this is for "no data" return this to handle math overflow, etc
            return dC; 


        // convertToWithoutRound returns -888.88 unchanged, so the check above only keeps it from
        // being rounded; only a change between unit 0 and unit 1 is rounded, to the target unit's
        // step, so 25 °C to °F gives 77.0.
        if( ( (m_iCurrentUnitIndex == 0) && (iUnit == 1) ) ||
            ( (m_iCurrentUnitIndex == 1) && (iUnit == 0) ) )
            return ULGHelp.roundTo(dC, m_dblRoundingValues[iUnit]);
        else
            return dC;
    }
    
        
    
    public double convertFrom(double dval, int iUnit)
    {
        double dC = convertFromWithoutRound(dval, iUnit);

        if( dC == -888.88 ) // this is for "no data" return this to handle math overflow, etc
            return dC; 

        // Here dval is in unit iUnit and the result is in the current unit, rounded with the step
        // at getUnitIndex().
        if( ( (iUnit == 1) && (m_iCurrentUnitIndex == 0) ) ||
            ( (iUnit == 0) && (m_iCurrentUnitIndex == 1) ) )
            return ULGHelp.roundTo(dC, m_dblRoundingValues[getUnitIndex()]);
        else
            return dC;
    }


    
   
    
    
   /**
    * dval is in the current unit; only the pairs 0→1 and 1→0 change it, so equal or unknown
    * indices return dval unchanged.
    */
   public  double convertToWithoutRound(double dval, int iUnit)
    {
        if( dval == -888.88 ) // this is for "no data" return this to handle math overflow, etc
            return dval;
        
        if( (m_iCurrentUnitIndex == 0) && (iUnit == 1) )
            return convertToUS(dval);
        
        if ( (m_iCurrentUnitIndex == 1) && (iUnit == 0) )
            return convertToMetric(dval);
        
        return dval;
    }
    
    public double convertFromWithoutRound(double dval, int iUnit)
    {
        if( dval == -888.88 ) // this is for "no data" return this to handle math overflow, etc
            return dval;
        
        // This mirrors convertToWithoutRound, so a °F input with °C as the current unit goes
        // through convertToMetric.
        if( (iUnit == 1) && (m_iCurrentUnitIndex == 0) )
            return convertToMetric(dval);
        
        if( (iUnit == 0) && (m_iCurrentUnitIndex == 1) )
            return convertToUS(dval);
        
        return dval;

    }
    
    
    
    
    public static double convertToMetric(double deg1)
    {
        // Example: 212 °F gives 180*5/9 = 100 °C.
        return ((deg1 - 32) * 5)/9;
    }


    public static double convertToUS(double deg0)
    {
        return (deg0 * 9/5) + 32;
    }
    
    // Truncates the temperature to an int
    public static int convertTempToRaw(double temperature)
    {
        // Java's cast drops the fraction toward zero, so 21.9 gives 21 and -3.7 gives -3; values
        // outside the int range clamp to its limits.
        int raw = (int) temperature;
        return raw;
    }
    
    
    /**
     * The array needs at least four elements or indexing throws; the floats copied here change the
     * static coefficients for every instance.
     */
    public void setCoefficientArray(float[] c)
    {
        coefficients = c;
        coefficientA = coefficients[0];
        coefficientB = coefficients[1];
        // indices 2 and 4 are not used
        coefficientC = coefficients[3];

    }
    
    public float[] getCoefficientArray()
    {
        // Returns a copy, so callers cannot change the stored array.
        return coefficients.clone();
    }
    
    public double[] getSensorFullRange()
    {
        double[] dArray = new double[2];
        int[] iArray = new int[2];     
        try
        {
            // The top count gives the first bound and count zero the second; with a full raw of
            // 4096 the top count is 4095, giving R = 4095.5/0.5*10000 = 81,910,000 ohms. Any
            // exception sets both bounds to NaN.
            iArray[0] = (int)(getFullRaw() - 1);   // full range is calculated from the raw value
            iArray[1] = 0;
            dArray[0] = Xfer(iArray);
            
            iArray[0] = 0;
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
            // Each case gives bounds in Celsius that convertFrom with unit 0 turns into the
            // current unit, so case 4 in °F gives -40 and 212; index 0 and any unlisted index give
            // -20 to 70 °C.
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
                case 6:
                    dArray = new double[] {convertFrom(-40., 0), convertFrom(70., 0)};
                    break;    
                case 0:
                default:
                    dArray = new double[] {convertFrom(-20., 0), convertFrom(70., 0)};
                    break;               
            }
        }

        return dArray;
    }
    
    public Object clone()
    {
        // the clone gets its own copy of the coefficient array
        OMTemp_Thermistor_Steinhart_Hart newObject = (OMTemp_Thermistor_Steinhart_Hart)super.clone();
        // super.clone shares the coefficients reference; this gives the clone a copy and rewrites
        // the static coefficients with the same values.
        newObject.setCoefficientArray(getCoefficientArray());
        
        return newObject; 
    }

}
