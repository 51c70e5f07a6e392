/*
 * Represents a thermocouple temperature reading, converting a raw sample first to millivolts and
 * then to degrees Celsius with a per-type polynomial, or passing the raw count through unchanged
 * when raw display is on. A constructor fixes the sensor type, sets the short and long display
 * names from it, then sets up either a single "raw" unit or a °C/°F pair with matching value
 * patterns and rounding steps. Xfer drives the conversion: TempC picks one of two millivolt
 * formulas, depending on a static flag shared by every instance, and hands the result to the
 * TC_*_MV_to_Temp function for the type. The convertTo/convertFrom family moves values between °C
 * and °F relative to the current unit index, and getSensorWorkingRange reports Celsius limits
 * converted into the current unit.
 */
package RalreVan;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

/**
 * Temperature measurement for mV style thermocouples of various thermocouple types.
 */
public class OMTemp_Thermocouple extends OMeasurement implements ThresholdMeasurement {

    /**
     * Static, so one call to setDoesSupportExtendedThermocoupleTypes switches every instance at
     * once; it decides both the millivolt formula in TempC and which range table
     * getSensorWorkingRange uses.
     */
    private static boolean extendedThermocoupleTypes = false;

    //Sensor type constants
    public static final int TYPE_K = 0;
    public static final int TYPE_J = 1;
    public static final int TYPE_S = 2;
    public static final int TYPE_T = 3;
    /**
     * The numbering jumps from 3 to 9; getSensorWorkingRange matches these values as bare literals
     * (0 to 3 and 9 to 12), so changing a constant means changing those cases too.
     */
    public static final int TYPE_E = 9;
    public static final int TYPE_N = 10;
    public static final int TYPE_R = 11;
    public static final int TYPE_B = 12;

    /**
     * Creates a measurement for the thermocouple type "K".
     */
    public OMTemp_Thermocouple() {
        super();
        // setSensorType has to come before applyTypeNames, because applyTypeNames reads the type
        // back through getSensorType to choose the display names.
        setSensorType(TYPE_K);
        applyTypeNames();
        // This constructor never assigns m_bDisplayRaw, so whatever value the base class left in
        // it decides between the raw branch and initUnits.
        if (m_bDisplayRaw) {
            // In raw mode there is only one unit, so the current, SI-default and US-default
            // indices all have to be 0 to stay inside this one-element array.
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            // No decimal places, since Xfer returns the integer sample unchanged in raw mode; the
            // rounding step of 1.0 below matches this.
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            //rounding value for raw data
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0d;
        } else {
            initUnits();
        }
    }

    /**
     * Creates a measurement for the thermocouple type specified by the caller.
     */
    public OMTemp_Thermocouple(boolean useRawSample, int plugSensorType) {
        super();
        // Assigned before the branch below so that the caller's choice, not the base default,
        // decides between raw and temperature units.
        m_bDisplayRaw = useRawSample;
        setSensorType(plugSensorType);
        applyTypeNames();
        if (m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            //rounding value for raw data
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0d;
        } else {
            initUnits();
        }
    }


    public OMTemp_Thermocouple(int plugSensorType) {
        super();
        // Same steps as the no-argument constructor, but with a caller-chosen type; m_bDisplayRaw
        // again keeps the base class value.
        setSensorType(plugSensorType);
        applyTypeNames();
        if (m_bDisplayRaw) {
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            //rounding value for raw data
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0d;
        } else {
            initUnits();
        }
    }

    /**
     * Index 0 is °C and is both the starting unit and the SI default; index 1 is °F, the US
     * default. Starting at 0 matters because TempC always produces Celsius, so converted samples
     * are already in the current unit.
     */
    private void initUnits() {
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "\u00b0C";
        m_strAllPossibleUnits[1] = "\u00b0F";
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 1;

        // The pattern and rounding arrays are sized from the unit array so that one unit index
        // selects the matching pattern and rounding step in each of them.
        m_strAllValuePatterns = new String[m_strAllPossibleUnits.length];
        m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
        m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";

        m_dblRoundingValues = new double[m_strAllPossibleUnits.length];
        //not used when raw data units
        m_dblRoundingValues[0] = 0.01;
        m_dblRoundingValues[1] = 0.01;        
    }
    
    /**
     * These static strings are read from olmessageBundle once, when the class is initialized, so
     * the labels keep whatever locale the bundle had at that moment.
     */
    public static final String STR_LONG_TYPE_K = olmessageBundle.getString("thermocouple.k.type");
    public static final String STR_LONG_TYPE_J = olmessageBundle.getString("thermocouple.j.type");
    public static final String STR_LONG_TYPE_S = olmessageBundle.getString("thermocouple.s.type");
    public static final String STR_LONG_TYPE_T = olmessageBundle.getString("thermocouple.t.type");

    public static final String STR_LONG_TYPE_E = olmessageBundle.getString("thermocouple.e.type");
    public static final String STR_LONG_TYPE_N = olmessageBundle.getString("thermocouple.n.type");
    public static final String STR_LONG_TYPE_R = olmessageBundle.getString("thermocouple.r.type");
    public static final String STR_LONG_TYPE_B = olmessageBundle.getString("thermocouple.b.type");

    public static final String STR_SHORT_TYPE_K = olmessageBundle.getString("k.type");
    public static final String STR_SHORT_TYPE_J = olmessageBundle.getString("j.type");
    public static final String STR_SHORT_TYPE_S = olmessageBundle.getString("s.type");
    public static final String STR_SHORT_TYPE_T = olmessageBundle.getString("t.type");

    public static final String STR_SHORT_TYPE_E = olmessageBundle.getString("e.type");
    public static final String STR_SHORT_TYPE_N = olmessageBundle.getString("n.type");
    public static final String STR_SHORT_TYPE_R = olmessageBundle.getString("r.type");
    public static final String STR_SHORT_TYPE_B = olmessageBundle.getString("b.type");


    /**
     * Sets the long name (m_strLongProp) and short name (m_strProp) from the current sensor type,
     * so callers must set the type first.
     */
    private void applyTypeNames() {
        switch (getSensorType()) {
            case TYPE_K:
                m_strLongProp = STR_LONG_TYPE_K;
                m_strProp = STR_SHORT_TYPE_K;
                break;
            case TYPE_J:
                m_strLongProp = STR_LONG_TYPE_J;
                m_strProp = STR_SHORT_TYPE_J;
                break;
            case TYPE_S:
                m_strLongProp = STR_LONG_TYPE_S;
                m_strProp = STR_SHORT_TYPE_S;
                break;
            case TYPE_T:
                m_strLongProp = STR_LONG_TYPE_T;
                m_strProp = STR_SHORT_TYPE_T;
                break;
            case TYPE_E:
                m_strLongProp = STR_LONG_TYPE_E;
                m_strProp = STR_SHORT_TYPE_E;
                break;
            case TYPE_N:
                m_strLongProp = STR_LONG_TYPE_N;
                m_strProp = STR_SHORT_TYPE_N;
                break;
            case TYPE_R:
                m_strLongProp = STR_LONG_TYPE_R;
                m_strProp = STR_SHORT_TYPE_R;
                break;
            case TYPE_B:
                m_strLongProp = STR_LONG_TYPE_B;
                m_strProp = STR_SHORT_TYPE_B;
                break;
            // Any type code outside the eight constants gets the generic temperature labels
            // instead of a thermocouple name.
            default:
                m_strLongProp = olmessageBundle.getString("temperature");
                m_strProp = olmessageBundle.getString("temp");
        }
    }

    /**
     * Static version of the long-name half of applyTypeNames, usable without an instance, with the
     * same fallback to the generic temperature label for unknown codes.
     */
    public static String getLongTypeName(int sensorType) {
        switch (sensorType) {
            case TYPE_K:
                return STR_LONG_TYPE_K;
            case TYPE_J:
                return STR_LONG_TYPE_J;
            case TYPE_S:
                return STR_LONG_TYPE_S;
            case TYPE_T:
                return STR_LONG_TYPE_T;
            case TYPE_E:
                return STR_LONG_TYPE_E;
            case TYPE_N:
                return STR_LONG_TYPE_N;
            case TYPE_R:
                return STR_LONG_TYPE_R;
            case TYPE_B:
                return STR_LONG_TYPE_B;
            default:
                return olmessageBundle.getString("temperature");
        }
    }
    
    
    /**
     * Only raw[0] is read; any further elements in the array are ignored.
     */
    @Override
    public double Xfer(int raw[]) {
        if (m_bDisplayRaw) {
            // Raw mode returns the integer count widened to double, with no millivolt conversion
            // or rounding.
            return raw[0];
        }
        double temp = TempC(raw[0]);
        // TempC returns Celsius, and this assumes the current unit index is still 0; the rounding
        // precision comes from getNumDecPlaces.
        return ULGHelp.roundTo(temp, getNumDecPlaces());
    }

    /**
     * Dispatches on the sensor type: when the shared extended flag is set, GetMVUX100 with a
     * per-type gain (16, 32 or 64) and reference 1.17 produces millivolts; otherwise GetMV with
     * getFullRaw and a per-type gain and bias does. Either result goes to that type's polynomial.
     */
    protected double TempC(int rawVal) {
        try {
            switch (getSensorType()) {
                case TYPE_K:
                    // For type K with the flag set, a sample of 1048576 gives ((1048576/524288 −
                    // 1) × 1.17 / 16) × 1000 = 73.125 mV before the polynomial runs.
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_K_MV_to_Temp(GetMVUX100(rawVal, 16.0, 1.17));
                    }
                    // Without the flag, the millivolts also depend on getFullRaw and on the gain
                    // 45.0141 and bias 3468 given here for type K.
                    return TC_K_MV_to_Temp(GetMV(rawVal, getFullRaw(), 45.0141, 3468.0));

                case TYPE_J:
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_J_MV_to_Temp(GetMVUX100(rawVal, 16.0, 1.17));
                    }
                    return TC_J_MV_to_Temp(GetMV(rawVal, getFullRaw(), 52.0998, 5091.0));

                case TYPE_S:
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_S_MV_to_Temp(GetMVUX100(rawVal, 64.0, 1.17));
                    }
                    return TC_S_MV_to_Temp(GetMV(rawVal, getFullRaw(), 125.7958, 2246.0));

                case TYPE_T:
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_T_MV_to_Temp(GetMVUX100(rawVal, 32.0, 1.17));
                    }
                    return TC_T_MV_to_Temp(GetMV(rawVal, getFullRaw(), 177.5556, 42133.0));

                case TYPE_E:
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_E_MV_to_Temp(GetMVUX100(rawVal, 16.0, 1.17));
                    }
                    return TC_E_MV_to_Temp(GetMV(rawVal, getFullRaw(), 177.5556, 42133.0));

                case TYPE_N:
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_N_MV_to_Temp(GetMVUX100(rawVal, 16.0, 1.17));
                    }
                    return TC_N_MV_to_Temp(GetMV(rawVal, getFullRaw(), 177.5556, 42133.0));

                case TYPE_R:
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_R_MV_to_Temp(GetMVUX100(rawVal, 64.0, 1.17));
                    }
                    return TC_R_MV_to_Temp(GetMV(rawVal, getFullRaw(), 177.5556, 42133.0));

                case TYPE_B:
                    if (doesSupportExtendedThermocoupleTypes()) {
                        return TC_B_MV_to_Temp(GetMVUX100(rawVal, 64.0, 1.17));
                    }
                    return TC_B_MV_to_Temp(GetMV(rawVal, getFullRaw(), 177.5556, 42133.0));

            }


        } catch (Exception ex) {
            // Any exception ends in 0.0, including the OException a polynomial throws for a NaN
            // millivolt value and any runtime error in the conversion, and the caller cannot tell
            // this apart from a genuine 0 °C.
            return 0.0;
        }

        // Reached only when the sensor type matches none of the eight cases; it also returns 0.0.
        return 0.0;
    }


    /**
     * Shifts the sample by half a count, subtracts bias/16, scales by 2500 and divides by fullRaw
     * × gain. The result is 0 mV when value + 0.5 equals bias/16, for example when value is 216.25
     * with the type K bias of 3468 (3468/16 = 216.75).
     */
    public static double	GetMV(double value, double fullRaw, double gain, double bias)
	   {
			//gain and bias depend on the sensor type.
			return (((value + 0.5) - (bias/16.0)) * 2500.0) / (fullRaw * gain);
	   }

    /**
     * Divides the sample by 524288, subtracts 1, multiplies by reference/gain and then by 1000.
     */
    public static double  GetMVUX100(double value, double gain, double reference)
		{

			// Worked values with gain 16 and reference 1.17: a value of 524288 gives 0 mV, a value
			// of 0 gives −73.125 mV, and 1048576 gives +73.125 mV.
			return ((value/524288.0 - 1.0) *reference /gain)*1000;

		}

   /**
    * Evaluates a polynomial in mv whose coefficients come from one column of d, chosen by which
    * range mv falls in. A NaN input fails every comparison and reaches the throw; any other value
    * outside the table is clamped to the first or last column rather than rejected.
    */
   public static double TC_K_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
			{
			  int range_index;
	    	  double Temp;
	    	  //Conversion is from mV to Degrees Celsuis

	    	  final double ZERO_POINT = 0.000;
	    	  final double RANGE_1_START = -5.891; //-5.891 >= F(x) <= 0.0
		      final double RANGE_1_END = ZERO_POINT;
		      final double RANGE_2_START = ZERO_POINT;	//0.0 >= F(x) <= 20.644
		      final double RANGE_2_END = 20.644;
		      final double RANGE_3_START = RANGE_2_END;// 20.644 >= F(x) <= 54.886
		      final double RANGE_3_END = 54.886;

		      // Row i holds the coefficient of mv to the power i, and column j belongs to range j
		      // + 1. Every row must have as many columns as there are ranges, and the number of
		      // rows must match the number of terms summed below.
		      final double d[][] = {{ZERO_POINT,ZERO_POINT, -131.8058},
		                 {25.173462,25.08355,48.30222},
		                 {-1.1662878,0.07860106,-1.646031},
		                 {-1.0833638,-.2503131,.05464731},
		                 {-.8977354,.0831527,-.0009650715},
		                 {-.37342377,-.0122803400,.000008802193},
		                 {-.086632643,.0009804036,-.00000003110810},
		                 {-.010450598,-.0000441303,ZERO_POINT},
		                 {-.00051920577,.0000010577340,ZERO_POINT},
		                 {ZERO_POINT,-.000000010527550,ZERO_POINT}};



		      //Select range; values outside the table use the nearest range

		      if (mv <= RANGE_1_START)
		         {
		          // Voltages below −5.891 still use the column 0 polynomial, which extrapolates it
		          // outside the range it is written for.
		          range_index = 0;
		         }
		      else
		      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
		         {
		          // Tests run in order, so a voltage exactly on a boundary, such as 0.0, goes to
		          // the lower range's column.
		          range_index = 0;
		         }
		      else
		      if ((mv >= (RANGE_2_START)) && (mv <= RANGE_2_END))
		         {
		          range_index = 1;
		         }
		      else
		      if ((mv >= (RANGE_3_START)) && (mv <= (RANGE_3_END)))
		         {
		          range_index = 2;
		         }
		      else
		      if (mv >= RANGE_3_END)
		         {
		          // Anything above 54.886 keeps the column 2 coefficients, as extrapolation.
		          range_index = 2;
		         }
		      else
		         {
		    	  //not a number
		    	  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
		         }





		      //Calculate temperature

		      Temp = d[0][range_index] + (d[1][range_index] * mv);
		      // Example in column 1 with mv = 1: the coefficients add up to about 25.08355 +
		      // 0.07860 − 0.25031 + 0.08315 − 0.01228 + 0.00098 ≈ 24.98 °C.
		      Temp += d[2][range_index] * mv * mv;
		      Temp += d[3][range_index] * mv * mv * mv;
		      Temp += d[4][range_index] * mv * mv * mv * mv;
		      Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		      Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		      Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;
		      Temp += d[8][range_index] * mv * mv * mv * mv * mv * mv * mv * mv;
		      Temp += d[9][range_index] * mv * mv * mv * mv * mv * mv * mv * mv * mv;

	    	  return Temp;
			}

	/**
	 * Same range-and-polynomial scheme as type K, with three ranges split at 0 and 42.919 mV; NaN
	 * throws, and values outside the table are clamped to the outermost columns.
	 */
	public static double 	TC_J_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
	  {
		  int range_index;
	      double Temp;
	      //Conversion is from mV to Degrees Celsius

	      final double ZERO_POINT = 0.000;
	      final double RANGE_1_START = -8.095; //-8.095 >= F(x) <= 0.0
	      final double RANGE_1_END = ZERO_POINT;
	      final double RANGE_2_START = ZERO_POINT;  //0.0 >= F(x) <= 42.919
	      final double RANGE_2_END = 42.919;
	      final double RANGE_3_START = RANGE_2_END;// 42.919 >= F(x) <= 69.553
	      final double RANGE_3_END = 69.553;

	      // Only nine rows here, so the polynomial below stops at the mv^8 term; any added term
	      // needs its own row, or the array index fails and TempC turns the failure into 0.0.
	      final double d[][] = {{ZERO_POINT,ZERO_POINT, -3113.58187},
	                 {19.528268,19.78425,300.543684},
	                 {-1.2286185,-.2001204,-9.9477323},
	                 {-1.0752178,.01036969,.17027663},
	                 {-.59086933,-.0002549687,-.00143033468},
	                 {-.17256713,.000003585153,.00000473886084},
	                 {-.028131513,-.00000005344285,ZERO_POINT},
	                 {-.0023963370,.0000000005099890,ZERO_POINT},
	                 {-.000083823321,ZERO_POINT,ZERO_POINT}};



	      //Select range; values outside the table use the nearest range

	      if (mv <= RANGE_1_START)
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_2_START)) && (mv <= RANGE_2_END))
	         {
	          range_index = 1;
	         }
	      else
	      if (mv >= (RANGE_3_START)  && (mv <= RANGE_3_END))
	         {
	          range_index = 2;
	         }
	      else
	      if (mv >= RANGE_3_END)
	         {
	          range_index = 2;
	         }
	      else
	         {
	    	  	//not a number
		    	  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
	         }





	      //Calculate temperature

		  Temp = d[0][range_index] + (d[1][range_index] * mv);
		  Temp += d[2][range_index] * mv * mv;
		  Temp += d[3][range_index] * mv * mv * mv;
		  Temp += d[4][range_index] * mv * mv * mv * mv;
		  Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		  Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		  Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;
		  // The last term, because d has nine rows (indices 0 to 8).
		  Temp += d[8][range_index] * mv * mv * mv * mv * mv * mv * mv * mv;



		  return Temp;
		}


	/**
	 * Four ranges with four coefficient columns. Because the tests run in order, the earlier range
	 * wins wherever a later range's start lies at or below an earlier range's end.
	 */
	public static double 	TC_S_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
		{
			  int range_index;
		      double Temp;
		      //Conversion is from mV to Degrees Celsuis

		      final double ZERO_POINT = 0.000;
		      final double RANGE_1_START = -0.235;   //-0.235 >= F(x) <= 1.874
		      final double RANGE_1_END = 1.874;
		      final double RANGE_2_START = RANGE_1_END;  //1.874 >= F(x) <= 11.950
		      final double RANGE_2_END = 11.95;
		      final double RANGE_3_START = 10.332;  //10.332 >= F(x) <= 17.536
		      final double RANGE_3_END = 17.536;
		      final double RANGE_4_START = 17.536;  //17.536 >= F(x) <= 18.693
		      final double RANGE_4_END = 18.693;

		      // Column 0 has a zero constant term, so the first range gives exactly 0 °C at 0 mV.
		      final double d[][] = {{ZERO_POINT,12.91507177,-80.87801117,53338.75126},
		                 {184.94946,146.6298863,162.1573104,-12358.92298},
		                 {-80.0504062,-15.34713402,-8.536869453,1092.657613},
		                 {102.23743,3.145945973,.4719686976,-42.65693686},
		                 {-152.248592,-.4163257839,-.01441693666,.624720542},
		                 {188.821343,.03187963771,.000208161889,ZERO_POINT},
		                 {-159.085941,-.0012916375,ZERO_POINT,ZERO_POINT},
		                 {82.302788,.00002183475087,ZERO_POINT,ZERO_POINT},
		                 {-23.4181944,-.0000001447379511,ZERO_POINT,ZERO_POINT},
		                 {2.7978626,.000000008211272125,ZERO_POINT,ZERO_POINT}};



		      //Select range; values outside the table use the nearest range

		      if (mv <= RANGE_1_START)
		         {
		          range_index = 0;
		         }
		      else
		      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
		         {
		          range_index = 0;
		         }
		      else
		      if ((mv >= (RANGE_2_START)) && (mv <= RANGE_2_END))
		         {
		          range_index = 1;
		         }
		      else
			      if ((mv >= (RANGE_3_START)) && (mv <= (RANGE_3_END)))
			         {
			          range_index = 2;
			         }
		      else
			      if ((mv >= (RANGE_4_START)) && (mv <= (RANGE_4_END)))
			         {
			          range_index = 3;
			         }
		      else
			      if (mv >= RANGE_4_END)
			         {
			          // Voltages above 18.693 are clamped to the fourth column (index 3).
			          range_index = 3;
			         }
		      else
		         {
	        	  //not a number
			    	  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
		         }




		      //Calculate temperature

		      Temp = d[0][range_index] + (d[1][range_index] * mv);
		      Temp += d[2][range_index] * mv * mv;
		      Temp += d[3][range_index] * mv * mv * mv;
		      Temp += d[4][range_index] * mv * mv * mv * mv;
		      Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		      Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		      Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;
		      Temp += d[8][range_index] * mv * mv * mv * mv * mv * mv * mv * mv;
		      Temp += d[9][range_index] * mv * mv * mv * mv * mv * mv * mv * mv * mv;


		      return Temp;
		}



	/**
	 * Only two ranges, split at 0 mV; NaN throws, and values outside −5.603 to 20.872 are clamped
	 * to the nearer column.
	 */
	public static double 	TC_T_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
	{
		  int range_index;
	      double Temp;
	      //Conversion is from mV to Degrees Celsuis

          final double ZERO_POINT = 0.000;
	      final double RANGE_1_START = -5.603; //-5.603 >= F(x) <= 0.0
	      final double RANGE_1_END = ZERO_POINT;
	      final double RANGE_2_START = ZERO_POINT;  //0.0 >= F(x) <= 20.872
	      final double RANGE_2_END = 20.872;

	      // Eight rows, so the sum below ends at the mv^7 term, d[7].
	      final double d[][] = {{ZERO_POINT,ZERO_POINT},
	                 {25.949192,25.928},
	                 {-.21316967,-.7602961},
	                 {.79018692,.04637791},
	                 {.42527777,-.002165394},
	                 {.13304473,.00006048144},
	                 {.020241446,-.0000007293422},
	                 {.0012668171,ZERO_POINT}};



	      //Select range; values outside the table use the nearest range

	      if (mv <= RANGE_1_START)
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
	         {
	          range_index = 0;
	         }
	      else
	      if (mv >= (RANGE_2_START) && (mv <= RANGE_2_END))
	         {
	          range_index = 1;
	         }
	      else
	      if (mv >= RANGE_2_END)
	         {
	          range_index = 1;
	         }
	      else
	         {
	    	  //not a number
		    	 throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
	         }




		  //Calculate temperature

		  Temp = d[0][range_index] + (d[1][range_index] * mv);
		  Temp += d[2][range_index] * mv * mv;
		  Temp += d[3][range_index] * mv * mv * mv;
		  Temp += d[4][range_index] * mv * mv * mv * mv;
		  Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		  Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		  Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;



		  return Temp;
		}

	/**
	 * Two ranges split at 0 mV, with up to ten coefficients each; NaN throws, and values outside
	 * −8.825 to 76.373 are clamped to the nearer column.
	 */
	public static double 	TC_E_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
	{
		  int range_index;
	      double Temp;
	      //Conversion is from mV to Degrees Celsius

	      final double ZERO_POINT = 0.000;
	      final double RANGE_1_START = -8.825; //-8.825 >= F(x) <= 0.0
	      final double RANGE_1_END = ZERO_POINT;
	      final double RANGE_2_START = ZERO_POINT;   //0.0 >= F(x) <= 76.373
	      final double RANGE_2_END = 76.373;

	      final double d[][] = {{ZERO_POINT,ZERO_POINT},
	                 {16.977288,17.057035},
	                 {-.4351497,-.23301759},
	                 {-.15859697,.0065435585},
	                 {-.092502871,-.000073562749},
	                 {-.026084314,-.0000017896001},
	                 {-.0041360199,.000000084036165},
	                 {-.0003403403,-.0000000013735879},
	                 {-.000011564890,.000000000010629823},
	                 {ZERO_POINT,-.000000000000032447087}};



	      //Select range; values outside the table use the nearest range

	      if (mv <= RANGE_1_START)
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_2_START)) && (mv <= RANGE_2_END))
	         {
	          range_index = 1;
	         }
	      else
	      if (mv >= RANGE_2_END)
	         {
	          range_index = 1;
	         }
	      else
	         {
	    	  //not a number
		    	  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
	         }




		  //Calculate temperature

		  Temp = d[0][range_index] + (d[1][range_index] * mv);
		  Temp += d[2][range_index] * mv * mv;
		  Temp += d[3][range_index] * mv * mv * mv;
		  Temp += d[4][range_index] * mv * mv * mv * mv;
		  Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		  Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		  Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;
		  Temp += d[8][range_index] * mv * mv * mv * mv * mv * mv * mv * mv;
		  Temp += d[9][range_index] * mv * mv * mv * mv * mv * mv * mv * mv * mv;


		  return Temp;
		}

	/**
	 * Three voltage bands, but d has four columns, unlike the other types.
	 */
	public static double 	TC_N_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
	{
		  int range_index;
	      double Temp;
	      //Conversion is from mV to Degrees Celsuis

          final double ZERO_POINT = 0.000;
	      final double RANGE_1_START = -3.99; //-3.99 >= F(x) <= 0.0
	      final double RANGE_1_END = ZERO_POINT;
	      final double RANGE_2_START = ZERO_POINT;   /* 0.0 >= F(x) <= 20.613 */
	      final double RANGE_2_END = 20.613;
	      final double RANGE_3_START = RANGE_2_END;   /* 20.613 >= F(x) <= 47.513 */
	      final double RANGE_3_END = 47.513;

	      // Column 2 has a non-zero constant term, 19.72485, while columns 0, 1 and 3 start at
	      // zero.
	      final double d[][] = {{ZERO_POINT,ZERO_POINT,19.72485,ZERO_POINT},
	                 {38.436847,38.6896,33.00943,38.783277},
	                 {1.1010485,-1.08267,-.3915159,-1.1612344},
	                 {5.2229312,.0470205,.009855391,.069525655},
	                 {7.2060525,-.00000212169,-.0001274371,-.0030090077},
	                 {5.8488586,-.000117272,.0000007767022,.000088311584},
	                 {2.7754916,.0000053928,ZERO_POINT,-.0000016213839},
	                 {.77075166,-.0000000798156,ZERO_POINT,.0000000166933620},
	                 {.11582665,ZERO_POINT,ZERO_POINT,-.000000000073117540},
	                 {.0073138868,ZERO_POINT,ZERO_POINT,ZERO_POINT}};



	      //Select range; values above the table use the last column

	      if (mv <= RANGE_1_START)
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_2_START)) && (mv <= RANGE_2_END))
	         {
	          range_index = 1;
	         }
	      else
	      if ((mv >= (RANGE_3_START)) && (mv <= (RANGE_3_END)))
	         {
	          range_index = 2;
	         }
	      else
	      if (mv >= RANGE_3_END)
	         {
	          // Unlike the other types, voltages above 47.513 switch to a separate fourth column
	          // (index 3) instead of reusing the last in-range column.
	          range_index = 3;
	         }
	      else
	         {
	    	  //not a number
		    	  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
	         }




		  //Calculate temperature

      	  Temp = d[0][range_index] + (d[1][range_index] * mv);
		  Temp += d[2][range_index] * mv * mv;
		  Temp += d[3][range_index] * mv * mv * mv;
		  Temp += d[4][range_index] * mv * mv * mv * mv;
		  Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		  Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		  Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;
		  Temp += d[8][range_index] * mv * mv * mv * mv * mv * mv * mv * mv;
		  Temp += d[9][range_index] * mv * mv * mv * mv * mv * mv * mv * mv * mv;

		  return Temp;
		}


	/**
	 * Four ranges, as for type S, with an eleventh coefficient row, so this polynomial goes up to
	 * mv^10. Tests run in order, so overlapping ranges resolve to the earlier one.
	 */
	public static double TC_R_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
		{
		  int range_index;
	      double Temp;
	      //Conversion is from mV to Degrees Celsius

	      final double ZERO_POINT = 0.000;
	      final double RANGE_1_START = -0.266;   //-0.266 >= F(x) <= 1.923
	      final double RANGE_1_END = 1.923;
	      final double RANGE_2_START = RANGE_1_END;   //1.923 >= F(x) <= 13.228
	      final double RANGE_2_END = 13.228;
	      final double RANGE_3_START = 11.361;   // 11.361 >= F(x) <= 19.739
	      final double RANGE_3_END = 19.739;
	      final double RANGE_4_START = 19.739;   // 19.739 >= F(x) <= 21.103
	      final double RANGE_4_END = 21.103;

	      // Eleven rows (indices 0 to 10); only column 0 has a non-zero mv^10 coefficient.
	      final double d[][] = {{ZERO_POINT,13.3458451,-81.9959942,34061.7784},
	                 {188.9138,147.264457,155.396204,-7023.72917},
	                 {-93.83529,-18.4402484,-8.34219766,558.290381},
	                 {130.68619,4.03112973,.427943355,-19.5239464},
	                 {-227.0358,-.624942836,-.0119157791,.256074023},
	                 {351.45659,.0646841205,.000149229009,ZERO_POINT},
	                 {-389.539,-.00445875043,ZERO_POINT,ZERO_POINT},
	                 {282.39471,.000199471015,ZERO_POINT,ZERO_POINT},
	                 {-126.07281,-.00000531340179,ZERO_POINT,ZERO_POINT},
	                 {31.353611,.00000006481976200,ZERO_POINT,ZERO_POINT},
	                 {-3.3187769,ZERO_POINT,ZERO_POINT,ZERO_POINT}};



	      //Select range; values outside the table use the nearest range

	      if (mv <= RANGE_1_START)
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_2_START)) && (mv <= RANGE_2_END))
	         {
	          range_index = 1;
	         }
	      else
		      if ((mv >= (RANGE_3_START)) && (mv <= RANGE_3_END))
		         {
		          range_index = 2;
		         }
	      else
	      if ((mv >= (RANGE_4_START)) && (mv <= (RANGE_4_END)))
	         {
	          range_index = 3;
	         }
	      else
	      if (mv >= RANGE_4_END)
	         {
	          range_index = 3;
	         }
	      else
	         {
	    	  //not a number
		    	  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
	         }




		  //Calculate temperature

      	  Temp = d[0][range_index] + (d[1][range_index] * mv);
		  Temp += d[2][range_index] * mv * mv;
		  Temp += d[3][range_index] * mv * mv * mv;
		  Temp += d[4][range_index] * mv * mv * mv * mv;
		  Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		  Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		  Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;
		  Temp += d[8][range_index] * mv * mv * mv * mv * mv * mv * mv * mv;
		  Temp += d[9][range_index] * mv * mv * mv * mv * mv * mv * mv * mv * mv;
		  // The extra term compared with the other types; it must stay in step with d's eleventh
		  // row.
		  Temp += d[10][range_index] * mv * mv * mv * mv * mv * mv * mv * mv * mv * mv;


		  return Temp;
		}

	/**
	 * Two ranges split at 2.431 mV; NaN throws, and values outside −0.291 to 13.82 are clamped to
	 * the nearer column.
	 */
	public static double 	TC_B_MV_to_Temp (double mv)throws OException //May throw OException if mV is not a number
	{
		  int range_index;
	      double Temp;
	      //Conversion is from mV to Degrees Celsius

	      final double RANGE_1_START = -0.291;   //-0.291 >= F(x) <= 2.431
	      final double RANGE_1_END = 2.431;
	      final double RANGE_2_START = RANGE_1_END;  //2.431 >= F(x) <= 13.820
	      final double RANGE_2_END = 13.82;

	      // Both columns have non-zero constant terms, so 0 mV maps to 98.423321 °C here rather
	      // than to 0.
	      final double d[][] = {{98.423321,213.15071},
	                 {699.715,285.10504},
	                 {-847.65304,-52.742887},
	                 {1005.2644,9.9160804},
	                 {-833.45952,-1.2965303},
	                 {455.08542,.1119587},
	                 {-155.23037,-.0060625199},
	                 {29.88675,.00018661696},
	                 {-2.474286,-.0000024878585}};



	      //Select range; values outside the table use the nearest range

	      if (mv <= RANGE_1_START)
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_1_START)) && (mv <= RANGE_1_END))
	         {
	          range_index = 0;
	         }
	      else
	      if ((mv >= (RANGE_2_START)) && (mv <= RANGE_2_END))
	         {
	          range_index = 1;
	         }
	      else
	      if (mv >= RANGE_2_END)
	         {
	          range_index = 1;
	         }
	      else
	         {
	    	  //not a number
		    	  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_CONVERT_SAMPLE, "Internal Error: Voltage out of range");
	         }




		  //Calculate temperature

		  Temp = d[0][range_index] + (d[1][range_index] * mv);
		  Temp += d[2][range_index] * mv * mv;
		  Temp += d[3][range_index] * mv * mv * mv;
		  Temp += d[4][range_index] * mv * mv * mv * mv;
		  Temp += d[5][range_index] * mv * mv * mv * mv * mv;
		  Temp += d[6][range_index] * mv * mv * mv * mv * mv * mv;
		  Temp += d[7][range_index] * mv * mv * mv * mv * mv * mv * mv;
		  Temp += d[8][range_index] * mv * mv * mv * mv * mv * mv * mv * mv;



		  return Temp;
		}

	
    /**
     * Fahrenheit to Celsius without rounding, for example 212 → 100 and −40 → −40.
     */
    public double convertToMetric(double dblVal) {
    	return (5.0 * (dblVal - 32.0) / 9.0);    //--- from Fahrenheit to Celsius
    }

    /**
     * Celsius to Fahrenheit without rounding, for example 100 → 212 and 1370 → 2498.
     */
    public double convertToUS(double dblVal) {    	
    	return (((9.0 * dblVal) / 5.0) + 32.0);    //--- from Celsius to Fahrenheit
    }

    /**
     * Converts from the current units to the given user units
     * @param dblVal as value in the current units
     * @param toUnitIndex as index of the target unit
     * @return value converted to userUnit
     */
    @Override
    public double convertTo(double dblVal, int toUnitIndex) {
        // Rounds only when the unit actually changes between °C and °F, using the target unit's
        // rounding step (0.01 for both). Same-unit requests pass through as the unrounded value.
        double temp = convertToWithoutRound(dblVal, toUnitIndex);
        // Only the index pairs 0→1 and 1→0 count as a conversion; any other combination, including
        // raw mode's single index 0, returns the value untouched.
        if (m_iCurrentUnitIndex == 0 && toUnitIndex == 1 ||
                m_iCurrentUnitIndex == 1 && toUnitIndex == 0) {
            temp = ULGHelp.roundTo(temp, m_dblRoundingValues[toUnitIndex]);
        }
        return temp;
    }

    /**
     * Converts from the given user units to the current units
     * @param dblVal as value in the given user units
     * @param userUnitIndex as index of the given unit
     * @return value converted to the current units
     */
    @Override
    public double convertFrom(double dblVal, int userUnitIndex) {
        // The reverse of convertTo: the value arrives in unit userUnitIndex and leaves in the
        // current unit, rounded with the step that getUnitIndex selects, only when a °C/°F change
        // took place.
        double temp = convertFromWithoutRound(dblVal, userUnitIndex);
        if ((userUnitIndex == 1 && m_iCurrentUnitIndex == 0) ||
                (userUnitIndex == 0 && m_iCurrentUnitIndex == 1)) {
            temp = ULGHelp.roundTo(temp, m_dblRoundingValues[getUnitIndex()]);
        }
        return temp;
    }

    @Override
    public double convertToWithoutRound(double dblVal, int toUnitIndex) {
        // The current unit is °C and the target is °F, so Celsius becomes Fahrenheit; for example
        // 37 becomes 98.6.
        if (m_iCurrentUnitIndex == 0 && toUnitIndex == 1) {
            return convertToUS(dblVal);
        } else if (m_iCurrentUnitIndex == 1 && toUnitIndex == 0) {
            return convertToMetric(dblVal);
        }
        return dblVal;
    }

    @Override
    public double convertFromWithoutRound(double dblVal, int fromUnitIndex) {
        // Incoming °F while the current unit is °C means Fahrenheit to Celsius; the opposite
        // pairing takes Celsius up to Fahrenheit.
        if (fromUnitIndex == 1 && m_iCurrentUnitIndex == 0) {
            return convertToMetric(dblVal);
        } else if (fromUnitIndex == 0 && m_iCurrentUnitIndex == 1) {
            return convertToUS(dblVal);
        }
        return dblVal;
    }   

    /**
     * Returns fixed Celsius limits {low, high} for a type code without converting units or
     * consulting the extended flag; the literal cases are the TYPE_* values.
     */
    @SuppressWarnings("fallthrough")
    public static double[] getSensorWorkingRange(int sensorType) {

        double[] range;

        switch (sensorType) {
            case 0:
                range = new double[]{-260, 1370};
                break;
            case 1:
                range = new double[]{-210, 760};
                break;
            case 2:
                range = new double[]{-50, 1720};
                break;
            case 3:
                range = new double[]{-260, 400};
                break;
            case 9:
                range = new double[]{-260, 950};
                break;
            case 10:
                range = new double[]{-260, 1300};
                break;
            case 11:
                range = new double[]{-50, 1550};
                break;
            case 12:
                range = new double[]{600, 1820};
                break;
            // Codes that are not thermocouple types get a generic −200 to 100 span.
            default:
                range = new double[]{-200, 100};
        }
        return range;
    }

    /**
     * Instance version: picks a limit table according to the shared extended flag and expresses
     * each Celsius limit in the current unit through convertFrom(x, 0).
     */
    @SuppressWarnings("fallthrough")
    @Override
    public double[] getSensorWorkingRange() {
        double[] range;

        if (doesSupportExtendedThermocoupleTypes()) {
            switch (this.m_iSensorType) {
                case 0:
                    // With the current unit set to °F, convertFrom(1370, 0) becomes 9 × 1370 / 5 +
                    // 32 = 2498 and convertFrom(−260, 0) becomes −436; with °C the limits are
                    // returned as written.
                    range = new double[]{convertFrom(-260, 0), convertFrom(1370, 0)};
                    break;
                case 1:
                    range = new double[]{convertFrom(-210, 0), convertFrom(760, 0)};
                    break;
                case 2:
                    range = new double[]{convertFrom(-50, 0), convertFrom(1720, 0)};
                    break;
                case 3:
                    range = new double[]{convertFrom(-260, 0), convertFrom(400, 0)};
                    break;
                case 9:
                    range = new double[]{convertFrom(-260, 0), convertFrom(950, 0)};
                    break;
                case 10:
                    range = new double[]{convertFrom(-260, 0), convertFrom(1300, 0)};
                    break;
                case 11:
                    range = new double[]{convertFrom(-50, 0), convertFrom(1550, 0)};
                    break;
                case 12:
                    range = new double[]{convertFrom(600, 0), convertFrom(1820, 0)};
                    break;
                default:
                    range = new double[]{convertFrom(-200, 0), convertFrom(100, 0)};
            }

        } else {
            // Without the extended flag, only types K, J and S have their own limits here, and
            // they differ from the extended table (K runs 0 to 1250 instead of −260 to 1370).
            switch (this.m_iSensorType) {
                case 0:
                    range = new double[]{convertFrom(0, 0), convertFrom(1250, 0)};
                    break;
                case 1:
                    range = new double[]{convertFrom(0, 0), convertFrom(750, 0)};
                    break;
                case 2:
                    range = new double[]{convertFrom(-50, 0), convertFrom(1760, 0)};
                    break;

                // With the flag cleared, every type other than K, J and S, including T and the
                // types numbered 9 to 12, falls back to −200 to 100.
                default:
                    range = new double[]{convertFrom(-200, 0), convertFrom(100, 0)};
            }
        }

        return range;
    }

    /**
     * Reads the class-wide static flag, so all instances give the same answer.
     */
    public boolean doesSupportExtendedThermocoupleTypes() {
        return extendedThermocoupleTypes;
    }

    public void setDoesSupportExtendedThermocoupleTypes(boolean extendedThermocoupleTypes) {
        // Writes the static field through the class name, so calling this on any one instance
        // changes the conversion formula and range table for every existing and future instance.
        OMTemp_Thermocouple.extendedThermocoupleTypes = extendedThermocoupleTypes;
    }

}
