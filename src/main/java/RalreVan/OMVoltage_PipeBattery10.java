/*
 * Flex battery variant with a 512-count full raw and three decimals, with volts = count × 0.02414
 * / 4, so count 511 gives about 3.084 V.
 */
package RalreVan;

public class OMVoltage_PipeBattery10 extends OMVoltage_FlexBattery
{
	public OMVoltage_PipeBattery10() 
	{
		super();
		setFullRaw(512);
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = .001D;

	}

	//--------------------------------------------------------------------------
	public double Voltage(double dblCounts, double dblFullRaw)
	{
		return (dblCounts * .02414D) / 4.0D;
	}
}
