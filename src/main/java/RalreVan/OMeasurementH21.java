package RalreVan;

import Milebex.MilebexFrame;

import Graphing.ULGHelp;

import java.text.DecimalFormat;

/**
 * generic class for H21 measurements
 * 
 *
 */
public class OMeasurementH21 extends OMeasurement
{

	// Transfer functions (LX)
	protected final int LX01_LINEAR = 1;
	protected final int LX02_TEMPC = 2;

	// Preconverters (PC)
	protected final int PC01_CENTER_POINT = 1;
	protected final int PC02_DIRECT_MAP = 2;
	protected final int PC03_STARTING_EDGE = 3;
	protected final int PC04_FLEXANALOG = 4;

	public final boolean NATIVE_UNIT_VOLTAGE = false;
	public final boolean NATIVE_UNIT_CURRENT = true;
	
	// positive infinity, compared against the second parameter in LX02_TempC
	public static final double POSITIVE_INFINITY = Double.longBitsToDouble(0x7ff0000000000000L);

	// serial number
	private String m_strTagSerialNumber;
	private int slotNumber;
	private int subSensorNumber = -1;

	/** part number */
	private String partNumber;
	
		
	/** sample bits */
	private byte m_byTagSampleBits;
	/**
	 * Pre converter functions (PCs) <br>
	 * 1, PC01 <br>
	 * 2, PC02 <br>
	 * 3, PC03 <br>
	 * 4, PC04<br>
	 */
	private byte m_byTagPreConverter;
	/** LX0n, linear, etc */
	private byte m_byLX0nLinear;
	/** size of the parameters in bytes; the transfer functions need eight <br> */
	private byte m_byParamBytes;
	/** parameter 0-mapping */
	private int m_iParam0Map;
	/** parameter 1-mapping */
	private int m_iParam1Map;

	/** 
	 *low range limit
	 */
	private double lowLimit;
	/** high range limit
	 */ 
	private double highLimit;
	/** internal value containing the results of a conversion to engineering units */
	protected double m_dblFN;

	/** 
	 * label
	 * default = ""
	 */
	private String label = "";

	private boolean supportsExcitationPower = false;

	/**
	 * NATIVE_UNIT_VOLTAGE=FALSE or NATIVE_UNIT_CURRENT=TRUE
	 */
	private boolean nativeUnits = false;

	private int warmUp = 0;
	private long excitationReadyTime = -1;
	private String currentWarmUpString;

	private String attachedSensorPartNumber;

	private String nativeUnitString;
	
	private float userConfigLow  = Float.NEGATIVE_INFINITY;
	private float userConfigHigh = Float.NEGATIVE_INFINITY;
	
	private float nativeLow = Float.NEGATIVE_INFINITY;
	private float nativeHigh = Float.NEGATIVE_INFINITY;

	// raw low end of the voltage range
	private int voltageRawLow;
	// raw high end of the voltage range
	private int voltageRawHigh;
	// raw low end of the current range
	private int currentRawLow;
	// raw high end of the current range
	private int currentRawHigh;
	
	/**
	 * default constructor
	 */
	public OMeasurementH21()
	{
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE; 
		if (m_bDisplayRaw)
		{
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			setFullRaw(4096.0);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			setScalable(false);

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}
		else
		{
			m_strAllValuePatterns   = null;
		}
	}
	/**
	 * <u> description </u>	sets both the long and the short description to the given text<br>
	 * @param strLong			description of this measurement.
	 */
	public OMeasurementH21(String strLong)
	{		
		setLongProp(strLong);
		setProp(strLong);
		
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE; 
		if (m_bDisplayRaw)
		{
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			setFullRaw(4096.0);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			setScalable(false);
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}
		else
		{
			m_strAllValuePatterns   = null;
		}
	}
	

	/* 
	 *				method		initObject
	 * description			Sets the long and the short description of the object.
	 * @param strLong		full description of the object. 
	 * @param strShort		short description of the object. 
	 */
	public void initObject(String strLong, String strShort)
	{
		setLongProp(strLong);
		setProp(strShort);
	}

	@Override
	public Object clone()
	{
    	OMeasurementH21 clone = (OMeasurementH21)super.clone();

    	clone.m_strTagSerialNumber = m_strTagSerialNumber;
    	clone.slotNumber = slotNumber;
    	clone.subSensorNumber = subSensorNumber;
    	clone.partNumber = partNumber;
    	clone.m_byTagSampleBits = m_byTagSampleBits;
    	clone.m_byTagPreConverter = m_byTagPreConverter;
    	clone.m_byLX0nLinear = m_byLX0nLinear;
    	clone.m_byParamBytes = m_byParamBytes;
    	clone.m_iParam0Map = m_iParam0Map;
    	clone.m_iParam1Map = m_iParam1Map;
    	clone.lowLimit = lowLimit;
    	clone.highLimit = highLimit;
    	clone.m_dblFN = m_dblFN;
    	clone.label = label;
    	clone.supportsExcitationPower = supportsExcitationPower;
    	clone.nativeUnits = nativeUnits;
    	clone.warmUp = warmUp;
    	clone.excitationReadyTime = excitationReadyTime;
    	clone.currentWarmUpString = currentWarmUpString;
    	clone.attachedSensorPartNumber = attachedSensorPartNumber;
    	clone.nativeUnitString = nativeUnitString;
    	clone.userConfigLow  = userConfigLow;
    	clone.userConfigHigh = userConfigHigh;
    	clone.nativeLow = nativeLow;
    	clone.nativeHigh = nativeHigh;
		
    	clone.voltageRawLow = voltageRawLow;
    	clone.voltageRawHigh = voltageRawHigh;
    	clone.currentRawLow = currentRawLow;
    	clone.currentRawHigh = currentRawHigh;
    	
    	return clone;
	}

	/**
	 * <u> title </u>				Xfer: <br>
	 * <u> description </u>	transform the given raws to engineering units based on the measurement class<br>
	 * @param raws					raws from the measurment.
	 * @return double 				engineering units<br>
	 */
	@Override
	public double Xfer(int[] raws)
	{
		// in raw display mode the raw value is shown unchanged
		if (m_bDisplayRaw) return raws[0];
		
		double dblVal = 0;
		
		switch(m_byTagPreConverter)
		{
		case PC01_CENTER_POINT:
			dblVal = PC01_CenterPoint(raws[0], m_byTagSampleBits);
			break;
		case PC02_DIRECT_MAP:
			dblVal = PC02_DirectMap(raws[0], m_byTagSampleBits);
			break;
		case PC03_STARTING_EDGE:
			dblVal = PC03_StartingEdge(raws[0], m_byTagSampleBits);
			break;
		case PC04_FLEXANALOG:
			dblVal = PC04_FlexAnalog(raws[0]);
			break;
		default:
			return -1.0;
		}
		
		int iRet = -1;
		switch(m_byLX0nLinear)
		{
		case LX01_LINEAR:
			iRet = LX01_Linear(dblVal);
			break;
		case LX02_TEMPC:
			iRet = LX02_TempC(dblVal);
			break;
		default:
			iRet = -1;
		}

		if (iRet == 0)
		{
			m_dblFN = ULGHelp.roundTo(m_dblFN, getNumDecPlaces());
			return m_dblFN;
		}
		else
		{
			return 0.0;
		}
	}
	
	/**
	 * <u> title </u>				XferUnrounded: <br>
	 * <u> description </u>	transform the given raws to engineering units based on the measurement class<br>
	 * @param raws					raws from the measurment.
	 * @return double 				engineering units<br>
	 */
	public double XferUnrounded(int[] raws)
	{
		double dblVal = 0;
		
		switch(m_byTagPreConverter)
		{
		case PC01_CENTER_POINT:
			dblVal = PC01_CenterPoint(raws[0], m_byTagSampleBits);
			break;
		case PC02_DIRECT_MAP:
			dblVal = PC02_DirectMap(raws[0], m_byTagSampleBits);
			break;
		case PC03_STARTING_EDGE:
			dblVal = PC03_StartingEdge(raws[0], m_byTagSampleBits);
			break;
		case PC04_FLEXANALOG:
			dblVal = PC04_FlexAnalog(raws[0]);
			break;
		default:
			return -1.0;
		}
		
		int iRet = -1;
		switch(m_byLX0nLinear)
		{
		case LX01_LINEAR:
			iRet = LX01_Linear(dblVal);
			break;
		case LX02_TEMPC:
			iRet = LX02_TempC(dblVal);
			break;
		default:
			iRet = -1;
		}

		if (iRet == 0)
			return m_dblFN;
		else
			return 0.0;
	}

	/**
	 * <u> title </u>				PC01_CenterPoint: <br>
	 * <u> description </u>	center point<br>
	 * @param raw					raw from the measurment.
	 * @param byNumBits				number of bits to use in the calculation.
	 * @return double 				intermediate[0 to 1] value<br>
	 */
	public double PC01_CenterPoint(int raw, byte byNumBits)
	{
		long lng_x = ((long)raw) & 0xffff;

		// Shift the raw data to the top of 32 bits and add half a step
		double dlb_x0 = ((lng_x<<(32-byNumBits))/(256.0*256.0*256.0*256.0));
		// Half of one raw step as a fraction of 2^32; for 12 bits that is 2048/2^32, about
		// 0.000122.
		double dlb_x = dlb_x0 + (1.0*(1L<<(32-byNumBits))/2.0)/(256.0*256.0*256.0*256.0);
		return dlb_x;
	}
	
	/**
	 * <u> title </u>				PC02_DirectMap: <br>
	 * <u> description </u>	directly maps raw value to an intermediate[0 to 1] value<br>
	 * @param raw					raw from the measurment.
	 * @param iNumBits				number of bits to use in the calculation.
	 * @return double 				intermediate[0 to 1] value<br>
	 */
	public double PC02_DirectMap(int raw, int iNumBits)
	{
		long long_x;
		
		// Shifting 1L left by 32 gives 2^32, and 1 less than that is all ones; this branch spells
		// out the same 32-bit all-ones divisor.
		if (iNumBits == 32)
			long_x = 0xffffffffL;
		else
			long_x = (1L<<iNumBits)-1;
		
		// Full scale maps to 1.0, so for 12 bits raw 4095 gives 1.0 and raw 0 gives 0.0.
		double dlb_x = (double)(raw) / (double)long_x;
		
		return dlb_x;
	}
	
	/**
	 * <u> title </u>				PC03_StartingEdge: <br>
	 * <u> description </u>	uses the raw value as a starting edge<br>
	 * @param raw					raw from the measurment.
	 * @param iNumBits				number of bits to use in the calculation.
	 * @return double 				intermediate[0 to 1] value<br>
	 */
	public double PC03_StartingEdge(int raw, int iNumBits)
	{
		// Like PC01 the shift is done in long, so the top raw bit does not reach a sign bit;
		// with 12 bits raw 2048 gives 0.5.
		double dlb_x = ((((long)raw)<<(32-iNumBits))/(256.0*256.0*256.0*256.0));
		return dlb_x;
	}
	
	/**
	 * <u> title </u>				PC04_FlexAnalog: <br>
	 * <u> description </u>	maps the raw between the raw limits of the native unit<br>
	 * @param raw					raw from the measurement.
	 * @return double 				intermediate[0 to 1] value<br>
	 */
	public double PC04_FlexAnalog(int raw)
	{
		double dblHi; 
		double dblLo;
		
		// A false flag selects the voltage limits and true selects the current limits; if the
		// chosen high and low are equal the result is infinite or NaN.
		if (nativeUnits == NATIVE_UNIT_VOLTAGE)
		{
			dblHi = (double) voltageRawHigh;
			dblLo = (double) voltageRawLow;
		}
		else
		{
			dblHi = (double) currentRawHigh;
			dblLo = (double) currentRawLow;
		}
		
		// Raws outside the chosen limits give values below 0 or above 1, which the transfer
		// functions use unchanged.
		double fN = ((double)raw - dblLo) / (dblHi - dblLo);
		
		return (fN);
	}

	/**
	 * <u> title </u>				LX01_Linear: <br>
	 * <u> description </u>	interpolate between two floating points (linear)<br>
	 * @param input					measured intermediate value.
	 * @return int 				0 on success, -1 if the parameters are not eight bytes<br>
	 */
	public int LX01_Linear(double input)
	{
	    double m_dblRV0, m_dblRV1;
	    	
		// Both transfer functions read two 32-bit floats from the parameter ints, so any size
		// other than eight bytes is refused.
		if (m_byParamBytes != 8)
		{
			return -1;
		}

		// The ints hold IEEE float bit patterns, not integer values.
		m_dblRV0 = (double)Float.intBitsToFloat(m_iParam0Map);
		m_dblRV1 = (double)Float.intBitsToFloat(m_iParam1Map);

	      // Input should range between 0.0 and 1.0
		m_dblFN = input * (m_dblRV1-m_dblRV0) + m_dblRV0;
		      
		return 0;
	}

	/**
	 * <u> title </u>				LX02_TempC: <br>
	 * <u> description </u>	converts the intermediate value to a temperature (Celsius)<br>
	 * @param input					measured intermediate value.
	 * @return int 				0 on success, -1 on bad parameters or a zero input<br>
	 */
	public int LX02_TempC(double input)
	{
	    double RN;
	    
		if (m_byParamBytes != 8)
		{
			return -1;
		}

		// Float0 = RB, Float1 = RM
		double RB = (double)Float.intBitsToFloat(m_iParam0Map);
		// An infinite RM selects the divider formula in which RB is used directly.
		double RM = (double)Float.intBitsToFloat(m_iParam1Map);

		// a zero input is rejected

		if (input == 0.0) 
			return -1;

	    // The comparison is against the positive infinity bit pattern, so a negative infinity or
	    // NaN RM takes the bridge branch.
	    if (RM == POSITIVE_INFINITY)
	    {
	    	// An input of 1.0 divides by zero and gives infinity; the log terms below then give
	    	// infinity as well.
	    	RN = (RB*input)/(1.0-input);
	    }
	    else
	    {
	    	// Fixed 10000 ohm resistor value assumed for the bridge; VU2 and VL2 are the divider
	    	// outputs at the two ends of the input range.
	    	double RU2 = 10000.0;
	    	double VU2 = (RU2+RM)/(2.0*RU2+RM);
	    	double VL2 = RU2/(2.0*RU2+RM);
	    	// The input in 0 to 1 is mapped onto the voltage between VL2 and VU2.
	    	double V2 = VL2 + ((VU2 - VL2) * input );
	    	RN = (RB * V2)/(1.0-V2);
	    }
		
		// Fourth-order polynomial in log10 of the resistance; a resistance of zero or less makes
		// the log infinite or NaN.
		m_dblFN = 560.112
			- 267.344*log10(RN)
			+ 51.576 *log10(RN)*log10(RN)
			- 5.539  *log10(RN)*log10(RN)*log10(RN)
			+ 0.24814 *log10(RN)*log10(RN)*log10(RN)*log10(RN);
		
	    return 0;
	}

	/**
	 * <u> title </u>				log10: <br>
	 * <u> description </u>	
	 * @param x						the value
	 * @return double 				log of x<br>
	 */
	public double log10(double x)
	{
		// Natural log divided by ln 10; a zero input gives negative infinity and a negative one
		// gives NaN.
		return Math.log(x)/Math.log(10.0);
	}

	/**
	 * <u> title </u>				getSensorFullRange: <br>
	 * <u> description </u>	provides the sensors full range.    
	 * <li> getSensorFullRange returns an array that has the full working range
	 * <i>(min,max)</i> of the measurement
	 * <p>
	 * <u> requires </u> the <b>lowLimit</b> and <b>highLimit</b> set already.<br>
	 * @return double[] 			array of dbl's that has the low and high sensor full range.<br>
	 */
	@Override
	public double[] getSensorFullRange()
	{
		double dblRange[] = new double[2];
		dblRange[0] = lowLimit;
		dblRange[1] = highLimit;

		return dblRange;
	}


	/**
	 * <u> title </u>				getSensorWorkingRange: <br>
	 * <u> description </u>	provides the sensors working range.    
	 * <li> getSensorWorkingRange returns an array that has the full working range
	 * <i>(min,max)</i> of the measurement<br>
	 * <p>
	 * <u> requires </u> the <b>lowLimit</b> and <b>highLimit</b> set already; both are converted <br>
	 * @return double[] 			array of dbl's that has the low and high sensor working range.<br>
	 */
	@Override
	public double[] getSensorWorkingRange()
	{
		double dblRange[] = new double[2];
		// Unlike the full range, both limits go through convertFrom with index 0.
		dblRange[0] = this.convertFrom(lowLimit,0);
		dblRange[1] = this.convertFrom(highLimit,0);

		return dblRange;
	}

	/**
	 * <u> title </u>				calculateRoundingPatterns: <br>
	 * <u> description </u>	calculate the rounding patterns the local adjustment for sensor transforms<br>
	 */
	public void calculateRoundingPatterns()
	{
		String strPosPattern = "";
		String strNegPattern = "";
		int iDecPlaces = 0;
		double dblPlaces = 0;

		{
			int [] raws = new int[1];

			// The rounding value is found from the step size around the middle of the raw range:
			//   transform the raws mid - 1, mid and mid + 1, average the two differences
			//   and use the first significant digit of that average as the number of decimal places.

			// get the mid point 
			int midRaw = (int)Math.pow(2, m_byTagSampleBits) / 2;

			// value at the mid-point minus 1
			raws[0] = midRaw - 1;
			// The unrounded transfer is used here because the rounded one depends on the decimal
			// places this method is still working out.
			double dblRound1 = this.XferUnrounded(raws);

			// values of the next two steps 
			raws[0] = midRaw;
			double dblRoundM = this.XferUnrounded(raws);
			raws[0] = midRaw + 1;
			double dblRound2 = this.XferUnrounded(raws);

			// This is (mid+1) - (mid-1), so the value below is the average step over two raws.
			double dblDiffM1 = (dblRoundM-dblRound1) + (dblRound2-dblRoundM);
			// Average the sum of these values
			double dblRounding = dblDiffM1 / 2.0;

			DecimalFormat df = null;

			// At most ten decimal places are kept; a step below 1e-10 formats as 0 and no decimal
			// place is found.
			df = new DecimalFormat("#.##########");
			String strRound = df.format(dblRounding);

			// If the step is smaller than one
			if (Math.abs(dblRounding) < 1)
			{
				// Find the first significant decimal point.  Start
				//    after the decimal separator
				int fip = strRound.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) + 1;

				for (int ii = fip; ii < strRound.length(); ii++)
				{
					if (!(strRound.charAt(ii) == '0'))
					{
						//Found our decimal place 
						iDecPlaces = ii - strRound.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) + 1;
						break;
					}
				}
			}
			// else the step is one or larger
			else
			{
				// Start at the digit before the decimal separator
				int fip = strRound.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) - 1;

				// With no decimal separator indexOf returns -1, so fip becomes -2; the search then
				// starts at the last character.
				if (fip == -2)
				{
					// we did not locate the decimal separator
					int intformatPointloc = strRound.length()-1;
					fip = intformatPointloc; 

				}

				for (int ii = fip; ii >= 0; ii--)
				{
					if (!(strRound.charAt(ii) == '0'))
					{
						//Found our decimal place 
						iDecPlaces = -( (strRound.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator()) ) - ii - 1);                
						// A nonzero digit just before the separator would mean 0 places, which is
						// raised to 1.
						if (iDecPlaces == 0)
							iDecPlaces = 1;
						break;
					}
				}
			}

			StringBuffer strPatternPos = new StringBuffer("");
			StringBuffer strPatternNeg = new StringBuffer("");

			// Setup the default number of decimal places
			if (iDecPlaces <= 0)
			{
				strPosPattern = "#,##0";
				strNegPattern = "-#,##0";
			}
			else
			{
				strPatternPos.append("#,##0");
				strPatternNeg.append("-#,##0");

				strPatternPos.append(".");
				strPatternNeg.append(".");
				for (int i = 0; i < iDecPlaces; i++)
				{
					strPatternPos.append("0");
					strPatternNeg.append("0");
				}
				strPosPattern = strPatternPos.toString();
				strNegPattern = strPatternNeg.toString();
			}
						
			dblPlaces = 1;
			int iCount = iDecPlaces;
			// Rounding unit is 10 to the power of minus the decimal places: 4 places give 0.0001
			// and -2 gives 100.
			while (iCount != 0)
			{
				if (iCount > 0)
				{
					dblPlaces  /= 10.0;
					iCount--;
				}
				else
				{
					dblPlaces  *= 10;
					iCount++;
				}
			}
		}
		
		// send up rounding pattern to the next level
		setDisplayFormat(strPosPattern + ";" + strNegPattern);
		// Xfer rounds with this value, so patterns must be worked out before Xfer gives rounded
		// results.
		setNumDecPlaces(dblPlaces); 
	}

	//-----------------------------------------------------------------------------------------------
	// getter & setters
	
	public String getSerialNumber()
	{
		return m_strTagSerialNumber;
	}

	public void setSerialNumber(String strSerialNumber)
	{
		this.m_strTagSerialNumber = strSerialNumber;
	}

	public int getSlotNumber()
	{
		return slotNumber;
	}

	public void setSlotNumber(int slotNumber)
	{
		this.slotNumber = slotNumber;
	}

	public int getSubSensorNumber()
	{
		return subSensorNumber;
	}

	public void setSubSensorNumber(int subSensorNumber)
	{
		this.subSensorNumber = subSensorNumber;
	}

	public String getPartNumber()
	{
		return partNumber;
	}

	public void setPartNumber(String partNumber)
	{
		this.partNumber = partNumber;
	}

	@Override
	public byte getSampleBits()
	{
		return m_byTagSampleBits;
	}

	@Override
	public void setSampleBits(byte byTagSampleBits)
	{
		this.m_byTagSampleBits = byTagSampleBits;
	}

	public byte getPreConverter()
	{
		return m_byTagPreConverter;
	}

	public void setPreConverter(byte byTagPreConverter)
	{
		this.m_byTagPreConverter = byTagPreConverter;
	}

	public byte getXferFunction()
	{
		return m_byLX0nLinear;
	}

	public void setXferFunction(byte byLX0nLinear)
	{
		this.m_byLX0nLinear = byLX0nLinear;
	}

	public byte getParamSize()
	{
		return m_byParamBytes;
	}

	public void setParamSize(byte byParamBytes)
	{
		this.m_byParamBytes = byParamBytes;
	}

	public int getFirstParam()
	{
		return m_iParam0Map;
	}

	public void setFirstParam(int iParam0Map)
	{
		this.m_iParam0Map = iParam0Map;
	}

	public int getSecondParam()
	{
		return m_iParam1Map;
	}

	public void setSecondParam(int iParam1Map)
	{
		this.m_iParam1Map = iParam1Map;
	}

	public double getLowLimit()
	{
		return lowLimit;
	}

	public void setLowLimit(double lowLimit)
	{
		this.lowLimit = lowLimit;
	}

	public double getHighLimit()
	{
		return highLimit;
	}

	public void setHighLimit(double highLimit)
	{
		this.highLimit = highLimit;	
	}

	public double getXferResult()
	{
		return m_dblFN ;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}
	
	public void setSupportsExcitationPower(boolean supportsExcitationPower)
	{
		this.supportsExcitationPower = supportsExcitationPower;
	}

	public boolean supportsExcitationPower()
	{
		return supportsExcitationPower;
	}

	public boolean getNativeUnits()
	{
		return nativeUnits;
	}
	
	public void setNativeUnits(boolean nativeUnits)
	{
		this.nativeUnits = nativeUnits;
	}
	
	public int getWarmUp()
	{
		return warmUp;
	}
	
	public void setWarmUp(int millis)
	{
		this.warmUp = millis;
	}
		
	public long getExcitationReadyTime()
	{
		return excitationReadyTime;
	}
	
	public void setExcitationReadyTime(long time)
	{
		this.excitationReadyTime = time;
	}
	
	public String getCurrentWarmUpString()
	{
		return currentWarmUpString;
	}
	
	public void setCurrentWarmUpString(String currentWarmUpString)
	{
		this.currentWarmUpString = currentWarmUpString;
	}
	
	public String getAttachedSensorPartNumber()
	{
		return attachedSensorPartNumber;
	}

	public void setAttachedSensorPartNumber(String sensorPartNumber)
	{
		this.attachedSensorPartNumber = sensorPartNumber;
	}
	public String getNativeUnitString()
	{
		return nativeUnitString;
	}

	public void setNativeUnitString(String nativeUnitString)
	{
		this.nativeUnitString = nativeUnitString;
	}
	
	
	public float getUserConfigLow()
	{
		return userConfigLow;
	}
	public void setUserConfigLow(float userConfigLow)
	{
		this.userConfigLow = userConfigLow;
	}

	public float getUserConfigHigh()
	{
		return userConfigHigh;
	}
	public void setUserConfigHigh(float userConfigHigh)
	{
		this.userConfigHigh = userConfigHigh;
	}

	
	
	public float getNativeLow()
	{
		return nativeLow;
	}

	public void setNativeLow(float nativeLow)
	{
		this.nativeLow = nativeLow;
	}

	public float getNativeHigh()
	{
		return nativeHigh;
	}

	public void setNativeHigh(float nativeHigh)
	{
		this.nativeHigh = nativeHigh;
	}

	public void setVoltageRawLow(int voltageRawLow)
	{
		this.voltageRawLow = voltageRawLow;
	}

	public void setVoltageRawHigh(int voltageRawHigh)
	{
		this.voltageRawHigh = voltageRawHigh;
	}

	public void setCurrentRawLow(int currentRawLow)
	{
		this.currentRawLow = currentRawLow;
	}

	public void setCurrentRawHigh(int currentRawHigh)
	{
		this.currentRawHigh = currentRawHigh;
	}
	
	
	public int getVoltageRawLow()
	{
		return voltageRawLow;
	}

	public int getVoltageRawHigh()
	{
		return voltageRawHigh;
	}

	public int getCurrentRawLow()
	{
		return currentRawLow;
	}

	public int getCurrentRawHigh()
	{
		return currentRawHigh;
	}
	
	/**********************************************************************/
	/**
	 * This is a quick check to find out if the transfer equation is positive or
	 * negative.  The transfer is compared at two raws near the middle of the range.
	 * 
	 * @return boolean True if the sensor is a positive
	 *                 slope sensor.  False if the sensor is a
	 *                 negative slope sensor.
	 */
	public boolean isXferPositive()
	{
		int iIterations = 10;
		int [] raws     = new int[1];
		int [] raws3    = new int[1];

		// Number of raw values of the sensor
		int iRawValues = (int)Math.pow(2, this.getSampleBits());

		raws[0]  = iRawValues / 2;
		// With 12 bits this compares raw 2048 with raw 2053.
		raws3[0] = (iRawValues + iIterations) / 2;

		// Calculate the transfer function for the raws[] and raws3[]
		double dblXfer  = this.Xfer(raws);
		double dblXfer3 = this.Xfer(raws3);

		// a larger value at the higher raw means a positive slope sensor
		return dblXfer3 > dblXfer;
	}
	/**
	 * Given an <B>engineering units</B> value, calculate and return the required raw value.
	 * @param dblEngUnit		value to find the raw for.
	 *
	 * @return int				raw for the given eng units value
	 */
	public int revXfer(double dblEngUnit)
	{
		// Get the full range of the sensor
		double[] dblSensorRange = this.getSensorFullRange();
		// Get the number of raw values we need to sort through
		int iRawValues = (int) Math.pow(2, this.getSampleBits());
		// The result of this call is discarded.
		getProp();
	  
		// RH measurements of S-THA- parts search a restricted raw range
		if (getPartNumber().startsWith("S-THA-") && getProp().equals(new String("RH")))
		{
			dblSensorRange[0] = 1.0;
			// For these parts the full range low is raised to 1.0 and only 210 raws are searched.
			iRawValues = 210;
		}
		return findRawForValue(dblEngUnit, dblSensorRange, iRawValues);
	}
	
	/**
	 * Returns Integer.MIN_VALUE when no adjacent pair of raws brackets the value.
	 */
	private int findRawForValue(double dblValue, double[] dblRange, int iRawValues)
	{
		// Equal low and high limits divide by zero, giving infinity or NaN; NaN passes both
		// clamps.
		double dblRatio =  (dblValue - dblRange[0]) / (dblRange[1] - dblRange[0]);
 
		// Range checks
		if (dblRatio > 1 )              
			// if eng units > high limit
			dblRatio = 1;                       
		else if (dblRatio < 0)
			dblRatio = 0;                       

		// Limit the search to 10% of the range above and below the supposed dblRatio value.
		// If nothing is found there, go back and look at all raw values.
		int plusOrMinus = (int) (0.1 * (double) iRawValues);
		int[] raws = new int[1];
		boolean bXferPositive = isXferPositive();

		if (bXferPositive)
		{
			int rr = 0;
			raws[0] = rr;

			double xfer = this.Xfer(raws);
			// A value below the output at raw 0 is clamped to that output so the search can find
			// raw 0.
			if(dblValue < xfer)
			{
				dblValue = this.Xfer(raws);
			}

			// With ratio 0.5 and 4096 raws the window starts at 2048 - 409 = 1639.
			int iLowRawValue     = (int)(iRawValues*dblRatio) - plusOrMinus;
			// Stay in bounds, iLowRawValue must be between 0 and iRawValues
			if (iLowRawValue >= iRawValues)
			{
				iLowRawValue  = iRawValues - 1; // base zero
			}
			else if (iLowRawValue < 0)
			{
				iLowRawValue  = 0; // base zero
			}

			//Stay in bounds, iHighRawValue must be between 0 and iRawValues
			int iHighRawValue    = iLowRawValue;
			iHighRawValue        = 2*plusOrMinus + iLowRawValue;
			if (iHighRawValue >= iRawValues)
			{
				iHighRawValue = iRawValues - 1; // base zero
			}
			else if (iHighRawValue < 0)
			{
				iHighRawValue = 0; // base zero
			}

			// The bracket is half open on the high side, so a value equal to the next raw's output
			// moves on to the next pair.
			for (int kk = iLowRawValue; kk < iHighRawValue; kk++)
			{
				// Calculate the value at kk & at (kk + 1)
				raws[0] = kk;
				double dblAtkk = this.Xfer(raws);   

				raws[0] = kk + 1;
				double dblAtkkPlus1 = this.Xfer(raws);

				// if our dblValue is in this range, work on it
				if (dblValue >= dblAtkk && dblValue < dblAtkkPlus1)
				{
					// if our dblValue is closer to the dblAtkk side, take the kk side
					if (Math.abs(dblValue - dblAtkk) < Math.abs(dblValue - dblAtkkPlus1))
					{
						rr = kk;
					}
					// else our dblValue is closer to the dblAtkkPlus1 side, take the kk + 1 side
					else
					{
						rr = kk + 1;
					}
					return rr;
				}
			}
		}
		// else we are dealing with a negative slope
		else
		{
			int rr = 0;
			raws[0] = rr;  
			double xfer = this.Xfer(raws);    
			if(dblValue > xfer)
			{
				dblValue = this.Xfer(raws);
			}

			// the raw range is searched downwards from the mirrored ratio
			int iHighRawValue      = Math.min(iRawValues - (int)(iRawValues*dblRatio) + plusOrMinus, iRawValues - 1);
			int iLowRawValue       = Math.max(iHighRawValue - 2*plusOrMinus, 0);

			// Both ends are kept between 0 and the last raw of the sample width.
			for (int kk = iHighRawValue; kk > iLowRawValue; kk--)
			{
				// Calculate the value at kk & at (kk - 1)
				raws[0] = kk;
				double dblAtkk = this.Xfer(raws);

				raws[0] = kk - 1;
				double dblAtkkPlus1 = this.Xfer(raws);
				// if our value is in this range, work on it
				if ( !( Double.isNaN(dblAtkk)   || Double.isNaN(dblAtkkPlus1) ) )
				{
					if ( dblValue >= dblAtkk  && dblValue <= dblAtkkPlus1 )
					{
						// if our dblValue is closer to the dblAtkk side, take the kk side
						if (Math.abs(dblValue - dblAtkk) < Math.abs(dblValue - dblAtkkPlus1))
						{
							rr = kk;
						}
						// else our dblValue is closer to the other side, take the kk - 1 side
						else
						{
							rr = kk - 1;
						}
						return rr;
					}
				}
			}
		}
		// If we have not returned yet. Go back to ALL raw values and find this value
		for (int i = 0; i < iRawValues; i++)
		{
			// Calculate the value at i & at i + 1
			raws[0] = i;
			double dblAtRaw = this.Xfer(raws);

			raws[0] = i + 1;
			double dblAtRecond = this.Xfer(raws);

			// if dblValue matches this range...
			if (bXferPositive)
			{
				// if our value is in this range, work on it
				if (dblValue >= dblAtRaw && dblValue <= dblAtRecond)
				{
					// if our dblValue is closer to the dblAtRaw side, take the i side
					if (Math.abs(dblValue - dblAtRaw) < Math.abs(dblValue - dblAtRecond))
					{
						return i; // take the raw value in this first group
					}
					// else our dblValue is closer to the dblAtRecond side, take the i + 1 side
					else
					{
						return i + 1; // take the raw value in this second group
					}
				}
			}
			else
			{
				// In the falling case the lower bound is inclusive and the upper bound is
				// exclusive, the reverse of the rising case.
				if (dblValue >= dblAtRecond && dblValue < dblAtRaw)
				{
					// if our dblValue is closer to the dblAtRaw side, take the i side
					if (Math.abs(dblValue - dblAtRaw) < Math.abs(dblValue - dblAtRecond))
					{
						return i; // take the raw value in this first group
					}
					// else our dblValue is closer to the dblAtRecond side, take the i + 1 side
					else
					{
						return i + 1; // take the raw value in this second group
					}
				}
			}

		}       
		return Integer.MIN_VALUE;
	}
}
