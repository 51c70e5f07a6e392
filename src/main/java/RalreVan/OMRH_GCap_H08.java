/*
 * Converts one H08 raw byte from a generic capacitive sensor into relative humidity. In
 * m_dblParams, the first two entries are passed to RH and the third is the display rounding step.
 * Both constructors set the array before initProperties, which reads it.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

/**
 * Relative humidity measurement for an H08 generic capacitive humidity sensor.
 */
public class OMRH_GCap_H08 extends OMRH_UComp_H08
{

	protected static ResourceBundle oLoggerSFBundle				= ResourceBundle
																		.getBundle("RalreVan/OLoggerSF"); //$NON-NLS-1$

	public OMRH_GCap_H08()
	{
		super();
		if (!m_bDisplayRaw)
		{
			m_dblParams = new double[] { 130.0, 1070.0, 0.1 };
		}
		initProperties();
	}

	public OMRH_GCap_H08(double m_dblParams[])
	{
		super();
		if (!m_bDisplayRaw)
		{
			// The given array is kept by reference, not copied, and in raw mode it is not stored
			// at all.
			this.m_dblParams = m_dblParams;
		}
		initProperties();
	}

	private void initProperties()
	{
		m_strLongProp = oLoggerSFBundle.getString("LongProp.RelativeHumidity.GCap.H08");
		m_strProp = oLoggerSFBundle.getString("Prop.RelativeHumidity.GCap.H08");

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
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			m_dblRoundingValues = new double[1];
			// The rounding step comes from the third parameter, 0.1 by default, while the display
			// pattern shows two decimals.
			m_dblRoundingValues[0] = m_dblParams[2];
		}

		m_dblMinWorkingReal = 1;
		m_dblMaxWorkingReal = 100;
	}

	public double Xfer(int rawUNI[])
	{
		if (m_bDisplayRaw)
		{
			return (double) rawUNI[0];
		}
		else
		{
			if (rawUNI[0] == 0x00)
			{
				rawUNI[0] = ((rawUNI[0] + 1) << 8) - 128;
			}
			else
			{
				rawUNI[0] = (rawUNI[0] << 8) - 128;
			}

			return ULGHelp.roundTo(RH(rawUNI[0], m_dblParams[0], m_dblParams[1]), getNumDecPlaces());
		}
	}

	public static double RH(double RawRH, double Rh0, double RS)
	{
		double a, b, a2, a3, rh;
		// Dividing by 256 undoes the widening in Xfer; with the default parameters, raw byte 100
		// gives a = 99.5, b = 89.5 / 1038.79 ≈ 0.0862 and rh ≈ 32.49, with no clamping.
		a = RawRH / 256.0;
		b = (a - 10.0) / (RS + 10.0 - (0.317 * Rh0));
		a2 = b * b;
		a3 = a2 * b;
		rh = (0.04 + (202.393 * b) + (2609.44 * a2) - (6813.73 * a3));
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
