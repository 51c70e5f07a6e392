/*
 * Base for battery voltage measurements: the constructor sets the names and either a single raw
 * unit shown as whole counts, or volts with two decimals and a working range of 1.0 to 4.0 V.
 * Subclasses supply the count-to-voltage Xfer, a two-argument Voltage method and the voltage
 * thresholds, and getSensorFullRange reads the range back through the subclass's Xfer.
 */
package RalreVan;

/**
 *
 * This class defines the functionality for Battery measurements.
 * Extends OMeasurement Abstract Class
 */
public abstract class OMBattery_Type extends OMeasurement
{
	//==============================================================================
	public OMBattery_Type()
	{
		super();
		// The raw branch sets no working range and shows whole counts with rounding step 1.
		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
			m_strProp = olmessageBundle.getString("batt");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}
		else
		{
			m_strLongProp = olmessageBundle.getString("logger.battery.voltage.uc");
			m_strProp = olmessageBundle.getString("batt");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "V";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
			//
			m_dblMinWorkingReal = 1.0; // volts;
			m_dblMaxWorkingReal = 4.0; // volts;
		}
	}
	//
  public static final byte BATTERY_TYPE = 0x01;
  //
	//==============================================================================
	public abstract double Xfer(int iDataValue[]);
	//
	public double[] getSensorFullRange()
	{
		// Element 0 holds the value at the top count, getFullRaw() - 1, and element 1 the value at
		// count 0; with a full raw of 4096 the counts are 4095 and 0. Only the first slot of the
		// input array is filled.
		double[] dblAns = new double[2];
		int iDataValue[] = new int[2];
		try 
		{
			iDataValue[0] = (int)(this.getFullRaw() - 1.0);
			dblAns[0] = Xfer(iDataValue);
			iDataValue[0] = 0;
			dblAns[1] = Xfer(iDataValue);
		}
		catch (Exception e) 
		{
			// Any exception from the subclass Xfer makes both ends NaN.
			dblAns[0] = Double.NaN;
			dblAns[1] = Double.NaN;
		}
		return dblAns;
	}
  //
	//==============================================================================
	public abstract double Voltage(double dblTemp, double dblHumidity);
	//
	//==============================================================================
	public abstract double getDeadBatteryVoltage();
	public abstract double getLowBatteryVoltage();
	public abstract double getFullBatteryVoltage();
	public abstract double getFourLEDBatteryVoltage();
	public abstract double getThreeLEDBatteryVoltage();
	public abstract double getTwoLEDBatteryVoltage();
	public abstract double getOneLEDBatteryVoltage();
	
	public boolean isStateBattery() 
	{
		return false;
	}

	public byte getBatteryType() {
		return BATTERY_TYPE;
	}

}
