/*
 * Converts 8-bit counts to a battery voltage that falls as the count rises, using volts = full raw
 * × 2.5 / (count + 0.5). The constructor fixes full raw at 256, and outside raw mode it sets volt
 * units, two decimals and a 1 to 4 V working range. Xfer applies the formula and rounds.
 * getSensorFullRange lists the top count first, so the lower voltage comes first.
 */
package RalreVan;

import Graphing.ULGHelp;

//==========================================================================
/**
 * Determines the Tadiran battery voltage using sensor reading,
 * reference voltage (2.5 volts +/- ?), and number of bits in A/D.
 */

public class OMVoltage_TadiranBattery extends OMVoltage_Battery
{
	public OMVoltage_TadiranBattery()
	{	super();
		setFullRaw(256.0D);
		// In raw mode the labels and patterns set by OMVoltage_Battery stay in place.
		if(m_bDisplayRaw)
			return;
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
		m_dblRoundingValues[0] = .01D;
		
		m_dblMinWorkingReal = 1.0D;
		m_dblMaxWorkingReal = 4.0D;

	}

	public double Xfer(int[] iVals)
	{	double dblVal;

		if(m_bDisplayRaw)
		{	dblVal = (double)iVals[0];
			return dblVal;
		}

		dblVal = ULGHelp.roundTo(Voltage(iVals[0], getFullRaw()), getNumDecPlaces()); // Raw to voltage
		
		return dblVal;
	}

	public double Voltage(double dblCounts, double dblFullRaw)
	{
		// With 256, count 159 gives 640 / 159.5 ≈ 4.01 V, and count 0 gives 1280 V.
		return dblFullRaw * 2.5D / (dblCounts + .5D);
	}

	public double[] getSensorFullRange()
	{	double[]	rtn = new double[2];
		int[]		iCt = new int[]
						{0,0};
		
		try
		{	iCt[0] = (int)(getFullRaw() - 1); // High end...
			rtn[0] = Xfer(iCt);
			iCt[0] = 0; // Low end
			rtn[1] = Xfer(iCt);
		}
		catch(Exception e)
		{
			rtn[0] = Double.NaN;
			rtn[1] = Double.NaN;
			
		}
		return rtn;
	}

}
