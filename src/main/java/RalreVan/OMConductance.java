/*
 * Describes a conductance sensor measurement whose reading is the first raw value, unchanged. It
 * offers microsiemens and millisiemens per cm as units. convertTo and convertFrom scale values
 * relative to m_iCurrentUnitIndex, and getSensorWorkingRange uses convertFrom to express fixed
 * µS/cm limits in whichever unit is current. The calibrated flag is only stored and returned.
 */
package RalreVan;

public class OMConductance extends OMeasurement
{
	private boolean calibrated = false;
	
    // sensor types
    protected static final int TYPE_LOW = 0;
    protected static final int TYPE_FULL = 1;

    protected static final String STR_COND_LOW_RANGE = olmessageBundle.getString("conductance.low.range");
    protected static final String STR_COND_FULL_RANGE = olmessageBundle.getString("conductance.full.range");

    protected static final String STR_SHORT_LOW_RANGE = olmessageBundle.getString("low.range");
    protected static final String STR_SHORT_FULL_RANGE = olmessageBundle.getString("full.range");

    public OMConductance() {
	    switch(getSensorType())
		{
		case OMConductance.TYPE_LOW:
			m_strLongProp = STR_COND_LOW_RANGE;
            m_strProp = STR_SHORT_LOW_RANGE;
			break;
		case OMConductance.TYPE_FULL:
			m_strLongProp = STR_COND_FULL_RANGE;
            m_strProp = STR_SHORT_FULL_RANGE;
			break;
		default:
			m_strLongProp = olmessageBundle.getString("conductance");
			m_strProp = olmessageBundle.getString("cond");
			break;
		}
		
		// Raw display offers one unit; otherwise index 0 is µS/cm and index 1 is mS/cm, and the
		// pattern and rounding arrays below use the same indexes.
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
        // Runs after the sensor-type switch, so every instance keeps these generic names whatever
        // getSensorType returned.
        m_strLongProp = olmessageBundle.getString("conductance");
        m_strProp = olmessageBundle.getString("cond");
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;

        m_strAllValuePatterns = new String [2];
        m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
        m_strAllValuePatterns[1] = "#,##0.0000;-#,##0.0000";


		m_dblRoundingValues = new double [2];
		m_dblRoundingValues[0] = 0.1;
		m_dblRoundingValues[1] = 0.0001;
	}

	@Override
	public boolean setSensorType(int iSensorType) {
		// Only the two type constants are accepted; any other value returns false and leaves
		// m_iSensorType as it was.
		if (iSensorType == OMConductance.TYPE_LOW || iSensorType ==  OMConductance.TYPE_FULL)
		{
			m_iSensorType = iSensorType;
			return true;
		}
		else
			return false;
	}

	@Override
	public double Xfer(int[] iRaw)
	{
		return iRaw[0];

	}
	
	@Override
	public double convertTo(double dblFrom, int iConversionChoice)
	{
		// No scaling happens when the target is already the current unit, and the value -888.88 is
		// returned unchanged in every case.
		if (m_iCurrentUnitIndex == iConversionChoice || dblFrom == -888.88)
		{
			return dblFrom;
		}

		// Going to µS/cm multiplies by 1000 and going to mS/cm divides, e.g. 2.5 mS/cm with choice
		// 0 gives 2500.
		switch (iConversionChoice)
		{
			case 0: // Microsiemens per cm
				return dblFrom * 1000.0;

            case 1: // Millisiemens per cm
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
			case 0: // Microsiemens per cm
				return dblTo / 1000.0;

			case 1: // Millisiemens per cm
				return dblTo * 1000.0;

			default:
				return dblTo;
			}
	}

    @Override
    public double[] getSensorWorkingRange()
    {
        double[] range;

		        // Index 1 gives 69 to 400 µS/cm, index 2 gives 69 to 850, and anything else gives
		        // 69 to 207; convertFrom(x, 0) returns x while µS/cm is current and x / 1000
		        // otherwise, so the low limit reads 0.069 in mS/cm.
		        switch(m_iWorkingRangeIndex)
		        {
		        case 1:
			        range = new double[2];
                    range[0] = convertFrom(69, 0); // 69 uS/cm
                    range[1] = convertFrom(400, 0); // 400 uS/cm
			        break;

		        case 2:
			        range = new double[2];
                    range[0] = convertFrom(69, 0); // 69 uS/cm
                    range[1] = convertFrom(850, 0); //850 uS/cm
			        break;

		        default:
			        range = new double[2];
                    range[0] = convertFrom(69, 0); // 69 uS/cm
			        range[1] = convertFrom(207, 0); // 207 uS/cm
			        break;
		        }

		        return range;
    }
    public void setCalibrated(boolean value)
    {
        calibrated = value;
    }

    public boolean getCalibrated()
    {
        return calibrated;
    }
}
