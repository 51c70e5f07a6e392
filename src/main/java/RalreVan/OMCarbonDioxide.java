package RalreVan;

import Graphing.ULGHelp;

public class OMCarbonDioxide extends OMeasurement
{
	public OMCarbonDioxide()
	{
	     configure(null);
	}

    public OMCarbonDioxide(double[] params)
    {
        configure(params);
    }

    /**
     * Both constructors route through this method; with the no-argument constructor, params is
     * null.
     */
    private void configure(double[] params)
    {
		// Full scale is set before the raw working maximum is taken from it.
		setFullRaw(4095);

		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString( "carbon.dioxide" );
			m_strProp = "CO2";

			//Create list of units
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString( "raw" );
			m_iCurrentUnitIndex = 0;

			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			//Create list of data patterns the same size as the units list
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;

			setScalable(false);

			m_dblMinWorkingReal = 0.0;
            m_dblMaxWorkingReal = getFullRaw();
		}
		else
		{
			m_strLongProp = olmessageBundle.getString( "carbon.dioxide" );
			m_strProp = "CO2";

			//Create list of units the same size as the values list
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "ppm";
			m_iCurrentUnitIndex = 0;

			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			//Create list of data patterns the same size as the units list
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.1;

			// Xfer indexes params[0] and params[1], so a null or short array fails at conversion
			// time, not here.
			this.m_dblParams = params;

			//Set min and max working values for this Carbon Dioxide
            m_dblMinWorkingReal = 0.0;
            m_dblMaxWorkingReal = 2500.0;
		}
    }

	public double Xfer(int[] data) {
	    // Raw mode returns the count directly and never touches params.
	    if( m_bDisplayRaw){
            return data[0];
	    }
        double dblOutput;

        //Bring raw data up to real values
        dblOutput = OMeasurement.LinearX(data[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);
		return ULGHelp.roundTo(dblOutput, getNumDecPlaces());
	}// Xfer
}// class
