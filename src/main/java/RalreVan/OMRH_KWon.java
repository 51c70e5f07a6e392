/*
 * Derives relative humidity from one raw channel using a quadratic in the log ratio against the
 * full raw scale. In raw mode it returns channel 0 labelled raw; otherwise it returns percent
 * rounded to 0.01.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMRH_KWon extends OMeasurement
{
	public OMRH_KWon()
	{
		super();
		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("relative.humidity"); //$NON-NLS-1$
			m_strProp = olmessageBundle.getString("rh"); //$NON-NLS-1$

			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw"); //$NON-NLS-1$
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1.0;
		}
		else
		{
			m_strLongProp = olmessageBundle.getString("relative.humidity"); //$NON-NLS-1$
			m_strProp = olmessageBundle.getString("rh"); //$NON-NLS-1$

			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "%";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
		}
	}

	public double Xfer(int[] rawUNI)
	{
		if (m_bDisplayRaw)
		{
			return (double) rawUNI[0];
		}
		else
		{
			return ULGHelp.roundTo(RH((double) rawUNI[0], getFullRaw()), getNumDecPlaces());
		}
	}

	public static double RH(double RawH, double Raw)
	{
		double ln;
		// Half a count is added, and ln/2.3 approximates log10; with a Raw of 256, a reading of
		// 127 gives a ratio of 1, ln 0 and a result of 52.7, while a reading at or above Raw makes
		// the ratio negative and the result NaN.
		RawH = RawH + 0.5;
		ln = Math.log(RawH / (Raw - RawH)) / 2.3;
		return 52.7 - (20.25 * ln) + (2.9 * ln * ln);
	}

	@Override
	public double[] getSensorFullRange()
	{
		return new double[] { 0.0, 100.0 };
	}
}
