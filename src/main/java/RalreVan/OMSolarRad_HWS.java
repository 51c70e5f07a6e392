/*
 * Sets up solar radiation labels and, outside raw display mode, a single W/m² unit at one decimal
 * with a 0..1280 working range.
 */
package RalreVan;

public class OMSolarRad_HWS extends OMeasurementH21 {
	
    public OMSolarRad_HWS() {
    	m_strLongProp = olmessageBundle.getString( "solar.radiation" );
    	m_strProp = olmessageBundle.getString( "solar.radiation" );
    	// In raw display mode only the labels are set here.
    	if(!m_bDisplayRaw) {
    		m_strAllPossibleUnits
    			= new String[]{"W/m\u00B2" };
    		m_iCurrentUnitIndex = 0;
    		m_iDefaultSIIndex = 0;
    		m_iDefaultUSIndex = 0;
    		m_strAllValuePatterns
    			= new String[]{"#,##0.0;-#,##0.0" };
    		m_dblRoundingValues
    			= new double[]{0.1};
    		m_dblMinWorkingReal = 0;
    		m_dblMaxWorkingReal = 1280;
    	}
    }
}
