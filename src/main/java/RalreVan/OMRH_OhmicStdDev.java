package RalreVan;

import Graphing.ULGHelp;

/**
 * Reports the humidity spread that matches a raw standard deviation, not an absolute humidity.
 */
public class OMRH_OhmicStdDev extends OMRH_Ohmic
{
	public OMRH_OhmicStdDev()
	{
		super();
	}

	public OMRH_OhmicStdDev(OMTransfer_Function ohmicCorrection)
	{
		super(ohmicCorrection);
	}

	/**
	 * rawUNI[0] holds the temperature, rawUNI[2] the average humidity and rawUNI[1] its standard
	 * deviation. The result is the difference between the humidity at the average plus one standard
	 * deviation and the humidity at the average.
	 */
	@Override
	public double Xfer(int[] rawUNI)
	{
		if (m_bDisplayRaw)
		{
			return (double) rawUNI[1];
		}
		else
		{
			double bottom, top;
			bottom = RH(rawUNI[0], rawUNI[2], getFullRaw());
			// Because of the 15 percent lower clamp in RH, the spread can come out as zero at low
			// humidity.
			top = RH(rawUNI[0], rawUNI[2] + rawUNI[1], getFullRaw());
			return ULGHelp.roundTo(Math.abs(top - bottom), getNumDecPlaces()); //round to get rid of imprecision.
		}
	}
}
