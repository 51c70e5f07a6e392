package RalreVan;

import Graphing.ULGHelp;

/**
 * Define the AC current sensor.
 */
public class OMCurrentAmps extends OMeasurement
{

	/**
	 * Constructors.
	 */
	
	public OMCurrentAmps()
	{
		initialize(null);
	}
	
	public OMCurrentAmps(double[] dblParams)
	{
		initialize(dblParams);
	}
	
	private void initialize(double[] dblParams)
	{
		// Full scale is 4095 counts, the divisor used by the linear conversion in Xfer.
		setFullRaw(4095.0);

		if (m_bDisplayRaw)
		{
			// Raw counts have no print format unit, so skip the initialization of several fields.
			m_strAllPossibleUnits = new String [1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			setMinWorkingRaw(0);
                        setMaxWorkingRaw((int)getFullRaw());
                        setScalable(false);

			m_strAllValuePatterns = new String [1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1;
                        setScalable(false); 
			m_dblMinWorkingReal = 0;
			m_dblMaxWorkingReal = getFullRaw();
		}
		else
		{
                        m_strLongProp = olmessageBundle.getString("ac.current"); 
			m_strProp = olmessageBundle.getString("ac.curr");

			m_strAllPossibleUnits = new String [1];
			m_strAllPossibleUnits[0] = "Amps";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			this.m_dblParams = dblParams;

			m_strAllValuePatterns = new String [1];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 0.001;   // to three decimal places

                        setScalable(true);
			// Without parameters the working range stays as inherited, and Xfer would fail on
			// m_dblParams, so the no-argument constructor only suits raw display.
			if (this.m_dblParams != null)
			{
				// m_dblParams[0] is the value at zero counts and m_dblParams[1] the value at full
				// scale; both set the displayed working range.
				m_dblMinWorkingReal = this.m_dblParams[0];
				m_dblMaxWorkingReal = this.m_dblParams[1];

			
			}
		}		
	}
    
	/**
	 * This method converts one or two bits worth of rawbits to engineering units suitable for display.
	 * For AC Current, this is accomplished by using standard linear unit conversion using whatever
	 * parameters were passed in when the instance was constructed.
         *
	 * @param iRaw An array of rawBits from the measurement request, depending on how many bits were
	 *             required when the measurement request was queued.
	 */
	@Override
	public double Xfer(int[] iRaw)
	{
		if (m_bDisplayRaw)
		{
			return iRaw[0];
		}
		else
		{
			// Linear map from 0..4095 counts onto the params range, rounded to three places; with
			// 0..10 A, 2048 counts reads about 5.001.
			return  ULGHelp.roundTo(OMeasurement.LinearX(iRaw[0], getFullRaw(), m_dblParams[0], m_dblParams[1]), getNumDecPlaces());
		}
	}
}
