package RalreVan;

import Graphing.ULGHelp;

public class OMCompressedAirflow_Pulse extends OMeasurement
{
	public OMCompressedAirflow_Pulse()
	{
		configure(null);
	}

    public OMCompressedAirflow_Pulse( double[] params )
    {
    	configure(params);
    }

	private void configure( double[] params )
	{
		// Full scale is set only in this branch; real mode relies on the inherited value.
		if (m_bDisplayRaw)
		{
			//Create list of units
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString( "raw" );

			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			//Set min and max working values for this register
			setFullRaw(4096);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());

			setScalable(false);

			//Create list of data patterns the same size as the units list
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;

			setScalable( false );

			//Set min and max working values for this register
			m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = getFullRaw();
		}
		else
		{
			m_strLongProp = olmessageBundle.getString( "compressed.airflow" );
			m_strProp = olmessageBundle.getString( "comp.af" );

			//Create list of units the same size as the values list
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString( "scfm" );

			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;


			this.m_dblParams = params;

			//Create list of data patterns the same size as the units list
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.1;

			setScalable( false );

			//Set min and max working values for this register
			m_dblMinWorkingReal = 0.0;
        	if (m_dblParams != null)
        	{
        		// 65535 is taken as the largest count, so params[0] serves as the per-count scale.
        		// Example: 0.01 gives a 655.35 maximum.
        		m_dblMaxWorkingReal = 65535 * m_dblParams[0];
        	}
        	else
        	{
        		// Without params, falls back to full scale, which real mode never sets here.
        		m_dblMaxWorkingReal = getFullRaw();
        	}
		}// else
	}

	public double Xfer(int[] data) {

		double val = data[0];

	    if( m_bDisplayRaw){
			return val;
	    }
		// Real value is the count times params[0]; a null params array fails here.
		return ULGHelp.roundTo(val * m_dblParams[0], getNumDecPlaces() );
	}// Xfer

	/**
	 * Replacing params also resets the working range so it stays consistent with the new scale.
	 */
	public void setParams(double[] params) {
		m_dblParams = params;
    	m_dblMinWorkingReal = 0.0;
    	// Raw mode always uses full scale, even when params are supplied.
    	if ((m_dblParams != null) && !m_bDisplayRaw)
    	{
    		m_dblMaxWorkingReal = 65535 * m_dblParams[0];
    	}
    	else
    	{
    		m_dblMaxWorkingReal = getFullRaw();
    	}
	}
}// class
