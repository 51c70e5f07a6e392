/*
 * Turns conductivity sensor counts into µS/cm or mS/cm values, optionally corrected by ten
 * calibration coefficients decoded from bytes. Xfer clamps the raw count, applies a linear
 * temperature compensation driven by the second raw value, then evaluates a sixth-degree
 * polynomial. correctReading does the same through a static coefficient array that the byte
 * constructor, clone and setFltCoefficients overwrite, so the latest of those calls decides what
 * every caller of correctReading sees. convertTo and convertFrom scale by 1000 between the two
 * units, and calculateSalinity derives salinity from a conductivity and a temperature.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMConductivity extends OMeasurement
{
	private boolean calibrated = false;	// true if this chart has associated coefficients
	private float[] coefficients;		// [COEFFICIENT_COUNT] coefficients
	private boolean u24Enabled;			// true for a U24-002 sensor
	/**
	 * Static, so all instances and correctReading share it; the byte constructor stores its own
	 * array here by reference, while setFltCoefficients stores a separate copy.
	 */
	private static float[] sharedCoefficients; // coefficients used by the static correctReading
    /**
     * Holds the argument of the latest setAddonProp call made on any instance.
     */
    private static String addonProp2;
	/**
	 * Coefficients 0 to 6 are polynomial terms, 7 and 8 the temperature-compensation offset and
	 * slope, and 9 the clamp for the raw count; byte input is read as ten 4-byte groups at offsets
	 * 0 through 36.
	 */
	protected final int COEFFICIENT_COUNT = 10; 

    // sensor types
    protected static final int TYPE_LOW = 0;
    protected static final int TYPE_FULL = 1;

    protected static final String STR_COND_LOW_RANGE = olmessageBundle.getString("conductivity.low.range");
    protected static final String STR_COND_FULL_RANGE = olmessageBundle.getString("conductivity.full.range");
    protected static final String STR_COND_HIGH_RANGE = olmessageBundle.getString("conductivity.high.range");

    protected static final String STR_SHORT_LOW_RANGE = olmessageBundle.getString("low.range");
    protected static final String STR_SHORT_FULL_RANGE = olmessageBundle.getString("full.range");
    protected static final String STR_SHORT_HIGH_RANGE = olmessageBundle.getString("high.range");

	
	/**
	 * With u24Enabled set, raw counts below these read as zero: 100 on the low-range add-on, 2000
	 * on any other.
	 */
	protected static final int LowRangeMinimumRawValue = 100;
	protected static final int HighRangeMinimumRawValue = 2000;

    /**
     * Ends with the generic conductivity names and no coefficients, so Xfer returns raw counts
     * until reInit supplies a calibration.
     */
    public OMConductivity()
    {
            initNames();
            if (m_bDisplayRaw)
            {
                    m_strAllPossibleUnits = new String [1];
                    m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            }
            else
            {
                    m_strAllPossibleUnits = new String [2];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("microS.cm");
            m_strAllPossibleUnits[1] = olmessageBundle.getString("milliS.cm");
            }
        m_strLongProp = olmessageBundle.getString("conductivity");
        m_strProp = olmessageBundle.getString("conductivity");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

        m_strAllValuePatterns = new String [2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.00";
        m_strAllValuePatterns[1] = "#,##0.0000;-#,##0.0000";

        m_dblRoundingValues = new double [2];
        m_dblRoundingValues[0] = 0.1;
        m_dblRoundingValues[1] = 0.0001;
        // Starts the instance on the low-range add-on, which is the string Xfer compares against
        // for the U24 minimum.
        setAddonProp(STR_COND_LOW_RANGE);

    }
	
	
   
    /**
     * Create a conductivity object using the given coefficients
     * @param coeffs The coefficients
     */
    public OMConductivity(byte[] coeffs)
    {

            initNames();

            if (m_bDisplayRaw)
            {
                    m_strAllPossibleUnits = new String [1];
                    m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            }
            else
            {
                    m_strAllPossibleUnits = new String [2];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("microS.cm");
            m_strAllPossibleUnits[1] = olmessageBundle.getString("milliS.cm");
            }
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

        m_strAllValuePatterns = new String [2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0000;-#,##0.0000";


            m_dblRoundingValues = new double [2];
            m_dblRoundingValues[0] = 0.1;
            m_dblRoundingValues[1] = 0.0001;


            // With coefficients the instance becomes calibrated and gets the absolute names,
            // replacing those initNames chose; without them it gets the uncalibrated names and
            // Xfer returns raw counts.
            if (coeffs != null)
            {
                    m_strLongProp = olmessageBundle.getString("absolute.conductivity");
                    m_strProp = olmessageBundle.getString("abs.conductivity");

                    coefficients = new float[COEFFICIENT_COUNT];
                    for (int i = 0, j = 0; i < COEFFICIENT_COUNT; i++, j += 4)
                    {
                            // Each group of four bytes is combined into an int by
                            // OLoggerUtilities.convertToInteger, and its bits are reinterpreted as
                            // a float.
                            coefficients[i] =  Float.intBitsToFloat(OLoggerUtilities.convertToInteger(coeffs, j, 4));
                    }
            
                    // Stores the same array, not a copy, so later in-place writes to this
                    // instance's coefficients are seen by correctReading until another call
                    // replaces sharedCoefficients.
                    sharedCoefficients = coefficients; // share the coefficients with the class
                    calibrated = true;
            }
            else
            {
                    m_strLongProp = olmessageBundle.getString("uncalibrated.conductivity");
                    m_strProp = olmessageBundle.getString("uncal.conductivity");

                    coefficients = null;
            }
            
            setAddonProp(STR_COND_LOW_RANGE);
    }

    @Override
    public void setAddonProp(String p)
    {
        super.setAddonProp(p);
        // Records the latest add-on name class-wide, next to the per-instance value the superclass
        // keeps.
        addonProp2 = p;
    }
	
	/**
	 * @return A cloned OMConductivity object
	 */
	 @Override
	 public Object clone()
	 {
			 OMConductivity conductivity = (OMConductivity) super.clone();
			 // An uncalibrated source also clears the class-wide coefficients, so afterwards
			 // correctReading returns raw counts for every instance; otherwise setFltCoefficients
			 // gives the clone its own copy and replaces sharedCoefficients with another copy.
			 if (getFltCoefficients() == null)
			 {
			 	// no need to set coefficients (which are null anyway), it was the shared coefficients we care about
			 	conductivity.coefficients = null;
			 	sharedCoefficients = null;
			 }
			 else
		 		conductivity.setFltCoefficients(getFltCoefficients());
			
			// Gives the clone the same calibration state and U24 behaviour as the source.
			conductivity.calibrated = calibrated;
			conductivity.u24Enabled = u24Enabled;
		 	return conductivity;
	 }
	
	
        public void reInit (byte[] coeffs)
	{
		// In raw display mode the names, coefficients and calibrated flag all stay as they were.
		if (m_bDisplayRaw) // don't change anything
			return;

		if (coeffs != null)
		{
			m_strLongProp = olmessageBundle.getString("electrical.conductivity");
			m_strProp = olmessageBundle.getString("elec.conductivity");
			// An existing array is overwritten in place, so when it is the one the byte
			// constructor shared, correctReading sees the new values too; sharedCoefficients
			// itself is not reassigned here.
			if (coefficients == null)	// may already exist from an earlier calibration
				coefficients = new float[COEFFICIENT_COUNT];
			for (int i = 0, j = 0; i < COEFFICIENT_COUNT; i++, j += 4)
			{
				coefficients[i] =  Float.intBitsToFloat(OLoggerUtilities.convertToInteger(coeffs, j, 4));
			}
			
			calibrated = true;
		}
		else
		{
			m_strLongProp = olmessageBundle.getString("uncalibrated.conductivity");
			m_strProp = olmessageBundle.getString("uncal.conductivity");
			calibrated = false;
			coefficients = null;
		}
	}

	@Override
	public boolean setSensorType(int iSensorType)
	{
		// Any value other than TYPE_LOW or TYPE_FULL returns false and keeps the stored type.
		if (iSensorType == OMConductivity.TYPE_LOW || iSensorType ==  OMConductivity.TYPE_FULL)
		{
			m_iSensorType = iSensorType;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Both constructors call this first and then overwrite both names.
	 */
	private void initNames()
	{
		switch(getSensorType())
		{
		case OMConductivity.TYPE_LOW:
			m_strLongProp = STR_COND_LOW_RANGE;
			m_strProp = STR_SHORT_LOW_RANGE;
			break;
		case OMConductivity.TYPE_FULL:
			m_strLongProp = STR_COND_FULL_RANGE;
			m_strProp = STR_SHORT_FULL_RANGE;
			break;
		default:
			m_strLongProp = olmessageBundle.getString("conductivity");
			m_strProp = olmessageBundle.getString("conductivity");
			break;
		}
	}

	@Override
	public double Xfer(int[] iRaw)
	{
		// Raw display returns the first count, a calibrated instance with coefficients runs the
		// correction below, and any other state also returns the first count.
		if (m_bDisplayRaw)
		{
			return iRaw[0];
		}
		else if (calibrated && coefficients != null)
		{
			double t, peTemp;
			double peVal = 1.0 ;
			double power = 1.0;
			double sum = 0.0;
			// The clamp is written back into the caller's array, so iRaw[0] stays limited after
			// the call; e.g. a limit of 3999.6 turns 4500 into 4000.
			if (iRaw[0] > coefficients[9]) // clamp the raw reading to the limit in coefficients[9]
				{
				iRaw[0] = (int) (coefficients[9] + 0.5);
				}
			// iRaw[1] carries the temperature input, so a calibrated instance needs at least two
			// raw values.
			t = OMTemp_U24.TempC(iRaw[1]);
			peTemp = coefficients[8] * t + coefficients[7];       //(PEa * Temp) + PEb;
			// peTemp acts as a percentage: raw 1000 with peTemp 2 gives peVal 1000 * 1.02 = 1020.
			peVal = iRaw[0] * ((peTemp / 100.0) + 1.0);         //Raw * ( (peTemp /100) + 1 );
			
			// polynomial in peVal with coefficients[0..6]
			for (int i = 0; i < 7; i++)
			{
				// power steps through peVal^0 to peVal^6, so sum = c0 + c1*peVal + ... +
				// c6*peVal^6.
				sum += power * coefficients[i];
				power *= peVal;
			}

			// The minimum is tested on the clamped raw count, not on the polynomial result; e.g.
			// raw 1500 on a non-low add-on gives 0.
			if (u24Enabled) {
				// Needs a non-null add-on name; any name other than the low-range string is
				// treated as high range.
				if (getAddonProp().equals(STR_COND_LOW_RANGE)) {
					// low range
					if (iRaw[0] < LowRangeMinimumRawValue) {
						sum = 0.0;
					}
				} else {
					// high range
					if (iRaw[0] < HighRangeMinimumRawValue) {
						sum = 0.0;
					}
				}
			}
			
			// Rounding happens only here; correctReading returns the unrounded sum.
			return ULGHelp.roundTo(sum, getNumDecPlaces());
			
		}
		else
		{
			return iRaw[0];
		}
	}

	/**
	 * Uses the same clamp, temperature compensation and polynomial as Xfer but with
	 * sharedCoefficients and without the U24 minimum or rounding; it also clamps iRaw[0] in place.
	 */
	static double correctReading(int[] iRaw)
	{
		// With no shared coefficients the first raw count comes back unchanged, as after cloning
		// an uncalibrated instance.
		if (sharedCoefficients != null)
			{
				if (iRaw[0] > sharedCoefficients[9]) // clamp the raw reading to the limit in sharedCoefficients[9]
				iRaw[0] = (int) (sharedCoefficients[9] + 0.5);
				double peTemp, peVal = 1.0, t;
				double power = 1.0;
				double sum = 0.0;
				t = OMTemp_U24.TempC(iRaw[1]);
			peTemp = sharedCoefficients[8] * t + sharedCoefficients[7];       //(PEa * Temp) + PEb;
			peVal = iRaw[0] * ((peTemp / 100.0) + 1.0);         //Raw * ( (peTemp /100) + 1 );
			
			for (int i = 0; i < 7; i++)
			{
				sum += power * sharedCoefficients[i];
				power *= peVal;
			}

			return sum;
		}
		else
			return iRaw[0];
	}
	
	/**
	 * Returns the live array, so a caller's writes change this instance's calibration, and
	 * correctReading's too when the array is shared.
	 */
	public float[] getFltCoefficients()
	{
			return coefficients;
	}
    /**
     * flt must be non-null; the instance and the class each get their own copy, so later edits to
     * flt or to either array affect only that one.
     */
    public void setFltCoefficients(float[] flt)
    {
    	coefficients = new float[flt.length];
    	sharedCoefficients = new float[flt.length];
    	System.arraycopy(flt, 0, coefficients, 0, flt.length);
    	System.arraycopy(flt, 0, sharedCoefficients, 0, flt.length);
    }
	
	@Override
	public double convertTo(double dblFrom, int iConversionChoice)
	{
		if (m_iCurrentUnitIndex == iConversionChoice || dblFrom == -888.88)
		{
			return dblFrom;
		}

		// Choice 0 (µS/cm) multiplies by 1000 and choice 1 (mS/cm) divides, e.g. 0.85 becomes 850;
		// other choices return the value unchanged.
		switch (iConversionChoice)
		{
			case 0: // microsiemens per cm
				return dblFrom * 1000.0;
			case 1: // millisiemens per cm
				return dblFrom / 1000.0;
			default:
				return dblFrom;
		}		
	}
	
	@Override
	public double convertFrom (double dblTo, int iConversionChoice) 
	{
		if (m_iCurrentUnitIndex == iConversionChoice || dblTo == -888.88)
		{
			return dblTo;
		}

		switch (iConversionChoice)
		{
			case 0: // microsiemens per cm
				return dblTo / 1000.0;
			case 1: // millisiemens per cm
				return dblTo * 1000.0;
			default:
				return dblTo;
			}
	}

          @Override
          public double[] getSensorWorkingRange()
    {
         double[] range;

        // Limits are written in µS/cm and pass through convertFrom(x, 0), which keeps them while
        // µS/cm is current and divides by 1000 otherwise, e.g. 850 becomes 0.85.
        switch(m_iWorkingRangeIndex)
        {
            
            case 1: // middling
                range = new double[2];
                range[0] = convertFrom(69, 0); // 69 uS/cm
                range[1] = convertFrom(400, 0); // 400 uS/cm
                break;

            case 2: // high
                range = new double[2];
                range[0] = convertFrom(69, 0); // 69 uS/cm
                range[1] = convertFrom(850, 0); //850 uS/cm 
                break;

            default: // low
                range = new double[2];
                range[0] = convertFrom(69, 0); // 69 uS/cm
                range[1] = convertFrom(207, 0); // 207 uS/cm
                break;
        }

        return range;
    } 

       /**
     * Marks this as a U24-002 sensor, whose readings below the range minimum raw value read as zero.
     * @param b true for a U24-002 sensor
     */
    public void setIsU24_002(boolean b)
    {
    	u24Enabled = b;
    }
    
    /**
     * @return Returns true for a U24-002 sensor, false otherwise.
     */
    public boolean getIsU24_002()
    {
    	return u24Enabled;
    }
    
    /**
     * Alias for getIsU24_002.
     */
    public boolean isU24_002()
    {
    	return getIsU24_002();
    }
    
    

	/**
	 * Filled once by the static block below; calculateSalinity uses a and b as coefficients of
	 * powers of sqrt(x), and c as a temperature polynomial.
	 */
	static protected final double[] aConstants = new double[6];                        //Salinity constants a0..a5
	static protected final double[] bConstants = new double[6];                        //Salinity constants b0..b5
	static protected final double[] cConstants = new double[5];                        //Conductivity-based constants c0..c4
	static protected final double kConstant = 0.0162;                        //Salinity constant
	static protected final double cSpecConductivityFactor = 42.914;     //Conductivity constant

	static
	{
		aConstants[0] = 0.008;
		aConstants[1] = -0.1692;
		aConstants[2] = 25.3851;
		aConstants[3] = 14.0941;
		aConstants[4] = -7.0261;
		aConstants[5] = 2.7081;

		bConstants[0] = 0.0005;
		bConstants[1] = -0.0056;
		bConstants[2] = -0.0066;
		bConstants[3] = -0.0375;
		bConstants[4] = 0.0636;
		bConstants[5] = -0.0144;

		cConstants[0] = 0.6766097;
		cConstants[1] = 2.00564e-2;
		cConstants[2] = 1.104259e-4;
		cConstants[3] = -6.9698e-7;
		cConstants[4] = 1.0031e-9;
	}
	
	/**
	 * Calculate the salinity using the given conductivity and temperature
	 * @param conductivity The conductivity
	 * @param temperature The temperature
	 * @return The calculated salinity
	 */
	public static double calculateSalinity(double conductivity, double temperature)
	{
		// Divides by 1000 and floors negatives at zero, so the ratio starts non-negative before
		// the square roots below.
		double conductivityMillisiemen = conductivity / 1000.0;
		if (conductivityMillisiemen < 0.0)
			conductivityMillisiemen = 0.0;

			//-------------------------------------------------------------------
		// Bit of an optimization here.  Compute these things once and don't compute
		// them again.
		double temperaturePart1 = (temperature - 15.0);
		// temperaturePart3, 4 and 5 hold T squared, cubed and to the fourth; Part1 and Part2 form
		// the correction factor (T - 15) / (1 + 0.0162 (T - 15)), which is zero at 15 degrees.
		double temperaturePart2 = (1.0 + kConstant * (temperature - 15.0));
		double temperaturePart3 = (temperature * temperature);
		double temperaturePart4 = (temperaturePart3 * temperature);
		double temperaturePart5 = (temperaturePart4 * temperature);


		double r = conductivityMillisiemen / cSpecConductivityFactor;

		// Evaluates c0 + c1 T + c2 T^2 + c3 T^3 + c4 T^4.
		double cpart1 = (cConstants[0] +
						cConstants[1] * temperature +
						cConstants[2] * temperaturePart3 +
						cConstants[3] * temperaturePart4 +
						cConstants[4] * temperaturePart5);

		// x is the conductivity ratio scaled by that temperature polynomial.
		double x = r / cpart1;

		double xpart1 = x * x;

		// Powers of x: x^0.5, x, x^1.5, x^2, x^2.5
		double sqrtx = Math.sqrt(x);
		double xpart2 = x;
		// Gives x^1.5, and xpart5 gives x^2.5, so together with sqrtx, x and x^2 both series use
		// the five powers 0.5 to 2.5.
		double xpart3 = sqrtx * sqrtx * sqrtx;
		double xpart4 = xpart1;
		double xpart5 = xpart3 * sqrtx * sqrtx;

		double salinity = (aConstants[0] +
							aConstants[1] * sqrtx +
							aConstants[2] * xpart2 +
							aConstants[3] * xpart3 +
							aConstants[4] * xpart4 +
							aConstants[5] * xpart5);

		// Worked case: conductivity 0 gives x = 0, so salinity is a0 = 0.008 and the correction is
		// b0 = 0.0005; at 15 degrees the factor is zero and the result is 0.008.
		double salinityCorrection = (bConstants[0] +
							  bConstants[1] * sqrtx +
							  bConstants[2] * xpart2 +
							  bConstants[3] * xpart3 +
							  bConstants[4] * xpart4 +
							  bConstants[5] * xpart5);

		// Add the temperature correction
		return salinity + (temperaturePart1 / temperaturePart2) * salinityCorrection;
	}
    

}
