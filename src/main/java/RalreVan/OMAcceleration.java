/*
 * Models an acceleration channel: a raw sensor count becomes g through (raw - 128) * gain / 120,
 * and values can be shown in g, m/s² or ft/s², each unit with its own number pattern and rounding
 * step in the inherited arrays. Conversions between units go through g, taking the current unit
 * from the inherited index. When raw display is set, the second constructor replaces the units
 * with a single raw unit, and Xfer returns the count unchanged. calculateRoundingPatterns can
 * rebuild each unit's pattern and rounding step from the size of one count in that unit.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.text.DecimalFormat;

/*
* This class defines Acceleration
*/
public class OMAcceleration extends OMeasurement
{
	/**
	 * Multiplier applied per count in calculateAcceleration; it starts at 0, so until setGain is
	 * called every count converts to 0 g.
	 */
	private int gain;
	
	//==============================================================================
	public OMAcceleration()
	{
		super();
		// Both names come from the same bundle key, and init sets up the three units; the gain is
		// left at 0.
		m_strLongProp = olmessageBundle.getString("acceleration");
		m_strProp = olmessageBundle.getString("acceleration");
		init();
	}
	//==============================================================================
	public OMAcceleration(String strLongPropDesc, 
						            String strProp, 
	 					        	double dblRawRange,
					        		int gain)
	{
		// In raw mode init is not called, so the unit list holds only the raw entry, values show
		// as whole counts with rounding step 1, and the working range runs from 0 to dblRawRange
		// counts.
		if (m_bDisplayRaw)
		{
			m_strLongProp = strLongPropDesc;
			m_strProp = strProp;
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
			super.setScalable(false);	
			m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = dblRawRange;
			setGain(gain);
		}
		else
		{
			m_strLongProp = strLongPropDesc;
			m_strProp = strProp;
			// The full raw range is stored before init, which then sets the working range to -3.2
			// to 3.2 g.
			setFullRaw(dblRawRange);
			setGain(gain);
			init();
		}
	}
  //==============================================================================
	public Object clone()
	{
		OMAcceleration _clone = (OMAcceleration) super.clone();
		// The gain is set on the copy explicitly so the clone converts counts with the same
		// multiplier.
		_clone.setGain(getGain());
		return _clone;
	}

	//==============================================================================
	public void init()
	{
		// The index order 0 g, 1 m/s², 2 ft/s² must match the switches in convertTo and
		// convertFrom, and the pattern and rounding arrays must stay as long as the unit array,
		// since all three are indexed by the same unit index.
		m_strAllPossibleUnits = new String[3];
		m_strAllPossibleUnits[0] = "g";
		m_strAllPossibleUnits[1] = "m/s\u00b2";
		m_strAllPossibleUnits[2] = "ft/s\u00b2";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_strAllValuePatterns = new String[3];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";	
		m_strAllValuePatterns[2] = "#,##0.00;-#,##0.00";	
		m_dblRoundingValues = new double[3];
    m_dblRoundingValues[0] = 0.001;
    m_dblRoundingValues[1] = 0.01;
    m_dblRoundingValues[2] = 0.01;
		m_dblMinWorkingReal = -3.2d; // g;
		m_dblMaxWorkingReal = 3.2d; // g;
	}

  //==============================================================================
  public double Xfer(int iDataValue[])
	{
		// Only the first element of iDataValue is read; outside raw mode the g value is rounded by
		// getNumDecPlaces().
		if (m_bDisplayRaw)
			return iDataValue[0];
		else
			return ULGHelp.roundTo((calculateAcceleration(iDataValue[0], getGain())),getNumDecPlaces());
	}//XFER()
	
  //==============================================================================
	public double XferUnrounded(int iDataValue[])
	{
		if (m_bDisplayRaw)
			return iDataValue[0];
		else
			return calculateAcceleration(iDataValue[0], getGain());
	}
	//==============================================================================
	public static double calculateAcceleration(int rawValue, int gain)
	{
		// Each count is gain/120 g from a zero point at count 128: with gain 2, count 248 gives
		// (248 - 128) * 2 / 120 = 2.0 g and count 8 gives -2.0 g.
		return ((((double)rawValue) - 128d) * ((double)gain/120d));
	}
	//==============================================================================
	public int getGain() {
		return gain;
	}

	//==============================================================================
	public void setGain(int gain) {
		this.gain = gain;
	}

  //==============================================================================
	public double convertTo( double value, int target)
	{
		// Takes value as being in the current unit, converts it to g, then to the target unit,
		// rounded by the target's step: 1.0 g to index 1 gives 9.80665 before rounding to step
		// 0.01. An unknown current index returns value unchanged, and an unknown target returns
		// the unrounded g value.
		double valueInG;
		switch( m_iCurrentUnitIndex )
		{
			case 0: // already in g
				valueInG = value;
				break;
			case 1: // in m/s\u00b2
				valueInG = MperSECToG(value);
				break;
			case 2: // in ft/s\u00b2
				valueInG = FTperSECToG(value);		
				break;
			default:
				return value; // trying to convert from an unknown unit index
		} 
		switch( target )
		{
			case 0:
				return ULGHelp.roundTo(valueInG, m_dblRoundingValues[target]);
			case 1:
				return ULGHelp.roundTo(gToMperSEC(valueInG), m_dblRoundingValues[target]);
			case 2:
				return ULGHelp.roundTo(gToFTperSEC(valueInG),m_dblRoundingValues[target]);
		  default:
		  	return valueInG; // trying to convert to an unknown unit index
		}
	}

  //==============================================================================
	public double convertFrom( double value, int source)
	{
		// The reverse of convertTo: value is in unit source and the result is in the current unit,
		// again going through g; an unknown source returns value unchanged.
		double valueInG;
		switch( source )
		{
		  case 0: // in g
  			valueInG = value;
  			break;
  		case 1: // in m/s\u00b2
  			valueInG = MperSECToG(value);
  			break;
  		case 2: // in ft/s\u00b2
  			valueInG = FTperSECToG(value);		
  			break;
		  default:
		  	return value; // trying to convert from an unknown unit index
		}
		// Like convertTo, this rounds by the step of the unit converted to, here the current unit.
		switch (this.m_iCurrentUnitIndex )
		{
			case 0: // to g
				return ULGHelp.roundTo(valueInG, m_dblRoundingValues[m_iCurrentUnitIndex]);
			case 1: // to m/s\u00b2
				return ULGHelp.roundTo(gToMperSEC(valueInG), m_dblRoundingValues[m_iCurrentUnitIndex]);
			case 2: // to ft/s\u00b2
				return ULGHelp.roundTo(gToFTperSEC(valueInG), m_dblRoundingValues[m_iCurrentUnitIndex]);
		  default:
		  	return valueInG; // trying to convert to an unknown unit index
		}
	}

	//==============================================================================
	public double gToFTperSEC (double g) { return (g*32.17404855643044); }

	//==============================================================================
	public double gToMperSEC (double g) { return (g*9.80665); }

	//==============================================================================
	public double FTperSECToG (double ftpersec) { return (ftpersec/32.17404855643044); }

	//==============================================================================
	public double MperSECToG (double mpersec) { return (mpersec/9.80665); }
	
	//==============================================================================
	public void calculateRoundingPatterns()
	{
		// Rebuilds each unit's pattern and rounding step from what one raw count is worth in that
		// unit, measured at the middle of the full raw range, so getFullRaw() and the gain should
		// be set first.
		int[] rawArray = new int[1];											// make a raw array to simulate sensor readings
		for(int i = 0; i < m_strAllValuePatterns.length; i++)
		{	
			double value0,value1,value2;											// value to 0,1,2 lsb away from half way on sensor full range array		

			// get3 values modeling sensor's steps.
			int midPoint = (int)getFullRaw()/2;							// start half way up scale on first sensor
			rawArray[0] = midPoint-1;
			// convertTo rounds by the step currently held for unit i, so the values compared here
			// already carry the old rounding.
			value0 = convertTo(XferUnrounded(rawArray),i);
			rawArray[0] = midPoint;
			value1 = convertTo(XferUnrounded(rawArray),i);
			rawArray[0] = midPoint+1;
			value2 = convertTo(XferUnrounded(rawArray),i);

			// find lest signifigant digit with a non zero value
			double Delta = ((value1 - value0) + (value2 - value1)) / 2.0;					
			DecimalFormat df = new DecimalFormat("#.##########");
			String DGDs = df.format(Delta);
			int decimalPlaces = 0;
			if(Math.abs(Delta) < 1)
			{
				// For a step below 1, the first nonzero digit after the separator sets the places,
				// plus one: in 0.0166666667 the separator is at index 1 and the 1 at index 3,
				// giving 3 - 1 + 1 = 3 places. A step of 0, as with gain 0, finds no such digit
				// and keeps 0 places, giving an integer pattern with step 1. The separator comes
				// from the format's symbols because the default locale may use a comma.
				for(int j = DGDs.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator())+1;j < DGDs.length();j++)
				{
					if(DGDs.charAt(j) != '0')
					{
						decimalPlaces = j-DGDs.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator())+1;
						break;
					}
				}
			}
			else 
			{
				// For a step of 1 or more, the last nonzero digit before the separator sets the
				// places; when that is the units digit the result 0 is raised to 1, so a step of
				// 3.5 gets one decimal place.
				int j = DGDs.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator())-1;
				if (j == -2)
        {
          j = DGDs.length()-1;
        }
				for(;j >= 0;j--)
				{
					if(DGDs.charAt(j) != '0')
					{
						decimalPlaces = -(DGDs.indexOf(df.getDecimalFormatSymbols().getDecimalSeparator())-j-1);
						if(decimalPlaces == 0)
							decimalPlaces = 1;
						break;
					}
				}
			}

			// create a string with delta digits after decimal
			String positivePattern;
			String negativePattern;
			if(decimalPlaces <= 0)
			{
        positivePattern = "#,##0";
        negativePattern = "-#,##0";
      }
			else
			{
        positivePattern = "#,##0.";
        negativePattern = "-#,##0.";
        for(int j=0;j < decimalPlaces; j++)
        {
          positivePattern +="0";
          negativePattern +="0";
        }
      }
			
			// compute a rounding delta
			double dblRounding = 1;
			// Turns the place count into a step of 10 to the minus places by repeated division or
			// multiplication: 3 places gives 0.001, matching the pattern built above.
			int j = decimalPlaces;
			while(j != 0)
			{
				if (j > 0)
        {
          dblRounding /= 10;
          j--;
				}
				else if(j < 0)
				{
          dblRounding *= 10;
          j++;
        }
			}
			
			// set the pattern and rounding for unit i 
			String strPattern = positivePattern+";"+negativePattern;
			// Both arrays are overwritten in place for unit i, replacing the values init set.
			m_strAllValuePatterns[i] = strPattern;
			m_dblRoundingValues[i] = dblRounding; 
		}	
	}

} //CLASS
