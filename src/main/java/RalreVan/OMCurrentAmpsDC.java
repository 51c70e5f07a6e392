package RalreVan;

import Graphing.ULGHelp;

public class OMCurrentAmpsDC extends OMeasurement
{

	/**
	 * Constructors.
	 */

	public OMCurrentAmpsDC()
	{
		initialize(null, null);
	}
        
        public OMCurrentAmpsDC(double[] dblParams)
	{
		initialize(dblParams, null);
	}

	/**
	 * A selectable range, when given, takes priority over dblParams in Xfer.
	 */
	public OMCurrentAmpsDC(double[] dblParams, OSelectableRange oSelectableRange)
	{
		initialize(dblParams, oSelectableRange);
	}

	private void initialize(double[] dblParams, OSelectableRange oSelectableRange)
	{
		// Full scale must be set before the raw branch reads it for the working range.
		setFullRaw(4095.0);

		if (oSelectableRange != null)
		{
			setSelectableRange(oSelectableRange); 
		}

		if (m_bDisplayRaw)
		{
			// Raw counts have no print format unit, so skip the initialization of several fields.
			m_strAllPossibleUnits = new String [1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");  
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			setFullRaw(4095.0);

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
                    m_strLongProp = olmessageBundle.getString("dc.current");
                    m_strProp = olmessageBundle.getString("dc.curr");

			m_strAllPossibleUnits = new String [1];

			m_strAllPossibleUnits[0] = "Amp DC";

			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			this.m_dblParams = dblParams;

			m_strAllValuePatterns = new String [1];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 0.001;   // to three decimal places

			setScalable(true);


			if (this.m_dblParams != null)
			{
				m_dblMinWorkingReal = this.m_dblParams[0];
				m_dblMaxWorkingReal = this.m_dblParams[1];
			}
		}
	}

	/**
	 * This method converts one or two bits worth of rawbits to engineering units suitable for display.
	 * For DC Current, this is accomplished by using standard linear unit conversion using whatever
	 * parameters were passed in when the instance was constructed.
         *
	 * @param iRaw An array of rawBits from the measurement request, depending on how many bits were
	 *             required when the measurement request was queued.
	 * @return a double for graphing/logging.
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
			try
			{
				// The current range selection picks both the low and high ends from the selectable
				// range tables.
				if (getSelectableRange() != null)
				{
					return ULGHelp.roundTo(OMeasurement.LinearX(iRaw[0], getFullRaw(), getSelectableRange().getLowRange()[getSelectableRange().getRangeSelection()], getSelectableRange().getRange()[getSelectableRange().getRangeSelection()]), getNumDecPlaces());
				}
				else
				{
					return ULGHelp.roundTo(OMeasurement.LinearX(iRaw[0], getFullRaw(), m_dblParams[0], m_dblParams[1]), getNumDecPlaces());
				}
			}
			catch (Exception ex)
			{
				return iRaw[0];
			}
		}
	}
}
