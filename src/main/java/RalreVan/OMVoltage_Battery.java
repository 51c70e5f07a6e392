package RalreVan;

//==========================================================================
/** 
General class for displaying battery voltage. By default, this class is
the same as a UC02-style logger.
*/
public abstract class OMVoltage_Battery extends OMeasurement
{

	//--------------------------------------------------------------------------
	/** Constructor handles all the "baggage".
	*/
	public OMVoltage_Battery()
	{	
		// The raw branch keeps a whole-count pattern and a rounding of 1, while the volts branch
		// shows two decimals with a 0.01 rounding.
		if(m_bDisplayRaw)
		{	m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
			m_strProp = olmessageBundle.getString("batt");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}
		else
		{	m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
			m_strProp = olmessageBundle.getString("batt");
			m_strAllPossibleUnits = new String[1];
			// The unit is the literal "V" and is not taken from the message bundle.
			m_strAllPossibleUnits[0] = "V";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = .01D;
		}

	}

	//--------------------------------------------------------------------------
	/*
		Transfer function nulls coefficient and offset and returns just the raw
		count value if displaying in incremental units.
		
		@param	iVals int[] with one element: the raw count value
		@return	double value converted out of counts
	*/ 
	public abstract double Xfer(int[] iVals);
		
	//--------------------------------------------------------------------------
	// This is required in getSensorFullRange
	public abstract double Voltage(double dblCounts, double dblFullRaw);

	//--------------------------------------------------------------------------
	/*
		This method determines the sensor-based reading corresponding to
		"0" and "full range" of the instrument and returns them in an array.
		The returned array must have two values, the lower sensor-based value
		first and the higher sensor-based value second.
		
		@return	array of double values corresponding to the lower and higher
				ends of the range of the measuring element; null if there is
				no meaningful range to report
	*/
	public abstract double[] getSensorFullRange();  

} // End class OMVoltage_Battery
