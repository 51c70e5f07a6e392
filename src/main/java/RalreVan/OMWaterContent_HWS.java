/*
 * Sets up a water content channel in m³/m³ with four decimals and a 0 to 0.405 working range. No
 * Xfer is defined here, so conversion comes from the superclass chain, and raw mode sets only the
 * two labels.
 */
package RalreVan;

//==========================================================================
/** 
Water content in m³/m³ for a Hennings Bucket device.
*/
public class OMWaterContent_HWS extends OMeasurementH21
{

public OMWaterContent_HWS()
{	setLongProp(olmessageBundle.getString("water.content"));
	setProp(olmessageBundle.getString("water.content"));
	if(!m_bDisplayRaw)
	{	m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "m³/m³";
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;
		m_dblMinWorkingReal = 0D;
		m_dblMaxWorkingReal = .405D;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .0001D;
	}
}

}  // end class OMWaterContent
