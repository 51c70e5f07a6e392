package RalreVan;

import Graphing.ULGHelp;

public class OMCompressedAirflow extends OMeasurement
{
	public OMCompressedAirflow()
	{
		configure(null);
	}

    public OMCompressedAirflow( double[] params )
    {
    	configure(params);
    }

	private void configure( double[] params )
	{
		// Full scale must be known before the raw working range copies it.
		setFullRaw(4095);

		if (m_bDisplayRaw)
		{
			//Create list of units
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString( "raw" );

			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			//Set min and max working values for this register
			setFullRaw(4095);
			setMinWorkingRaw(0);
			// The cast is exact because full scale is the integer 4095.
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


			// Xfer reads params[0] and params[1], so construction with null fails on the first
			// real conversion.
			this.m_dblParams = params;

			//Create list of data patterns the same size as the units list
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;

			setScalable( false );

// Without params, the real working limits keep whatever values they had before.
if (m_dblParams != null)
{
//Set min and max working values for this register
m_dblMinWorkingReal = m_dblParams[0];
m_dblMaxWorkingReal = m_dblParams[1];
}// if
		}// else
	}

	public double Xfer(int[] data) {
	    if( m_bDisplayRaw)
	    {
			return data[0];
	    }// if

	    double dblOutput;

		//Bring raw data up to real values
		dblOutput = LinearX( data[0], getFullRaw(), m_dblParams[0], m_dblParams[1] );

		return ULGHelp.roundTo(dblOutput, getNumDecPlaces() );
	}// Xfer
}// class
