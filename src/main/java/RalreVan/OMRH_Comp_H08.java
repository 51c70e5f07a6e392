/*
 * Converts an H08 temperature and humidity raw byte pair into relative humidity. Xfer either
 * returns the raw humidity byte or widens both bytes and hands them to RH. RH gets Celsius from
 * the temperature value and applies a log polynomial whose coefficients depend on that
 * temperature.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

public class OMRH_Comp_H08 extends OMRH_Ohmic
{

	protected static ResourceBundle oLoggerSFBundle				= ResourceBundle
																		.getBundle("RalreVan/OLoggerSF"); //$NON-NLS-1$

	public OMRH_Comp_H08()
	{
		super();

		m_strLongProp = oLoggerSFBundle.getString("LongProp.RelativeHumidity.Comp.H08");
		m_strProp = oLoggerSFBundle.getString("Prop.RelativeHumidity.Comp.H08");

		// Both channels are 8-bit, so the raw full scale is 256.
		setFullRaw(256.0);
		if (m_bDisplayRaw)
		{
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;
		}
		else
		{
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.1;
		}

		m_dblMinWorkingReal = 1;
		m_dblMaxWorkingReal = 100;
	}

	public double Xfer(int rawUNI[])
	{
		if (m_bDisplayRaw)
		{
			return (double) rawUNI[1];
		}
		else
		{
			// Expand the 8-bit raw values to the 16-bit range; a zero reading is treated as one
			if (rawUNI[0] == 0x00)
			{
				// The result is written back into the caller's array, so rawUNI no longer holds
				// the original bytes afterwards; for example, 0 becomes 128 and 200 becomes 51072.
				rawUNI[0] = ((rawUNI[0] + 1) << 8) - 128;
			}
			else
			{
				rawUNI[0] = (rawUNI[0] << 8) - 128;
			}
			if (rawUNI[1] == 0x00)
			{
				rawUNI[1] = ((rawUNI[1] + 1) << 8) - 128;
			}
			else
			{
				rawUNI[1] = (rawUNI[1] << 8) - 128;
			}
			return ULGHelp.roundTo(RH(rawUNI[0], rawUNI[1]), getNumDecPlaces());
		}
	}

	public static double RH(double RawTmp, double RawRH)
	{
		double C, C2, ln, rh;
		C = OMTemp_H08.StdTempC(RawTmp);
		C2 = C * C;
		if (RawRH == 0)
		{
			RawRH++;
		}
		// This is the log of the reading over the rest of the 65536 scale; a RawRH of 32768 gives
		// ln 0, so at 25 C rh is 53.093 - 10.132 + 1.148 = 44.109.
		ln = Math.log(RawRH / (65536 - RawRH));
		rh = 53.093 - (0.40529 * C) + (0.0018372 * C2) + ((-8.0074 - (0.047723 * C) + (0.00041644 * C2)) * ln)
						+ ((0.57446 + (0.0097718 * C) + (0.00023759 * C2)) * ln * ln);
		if (rh > 100.0)
		{
			rh = 100.0;
		}
		if (rh < 0.0)
		{
			rh = 0.0;
		}
		return rh;
	}

	public double[] getSensorWorkingRange()
	{
		if (m_bDisplayRaw)
		{
			return new double[] { 0, getFullRaw() };
		}
		else
		{
			double[] range = new double[2];
			range[0] = m_dblMinWorkingReal;
			range[1] = m_dblMaxWorkingReal;
			return range;
		}
	}
}
