/*
 * Flex battery variant showing three decimals, with volts = count × 0.02414 and no offset, so
 * count 255 gives about 6.156 V.
 */
package RalreVan;

public class OMVoltage_PipeBattery extends OMVoltage_FlexBattery
{
	public OMVoltage_PipeBattery() 
	{
		super();
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .001D;

	}

	//--------------------------------------------------------------------------
	public double Voltage(double dblCounts, double dblFullRaw)
	{
		 return dblCounts * .02414D; 
	}
}
