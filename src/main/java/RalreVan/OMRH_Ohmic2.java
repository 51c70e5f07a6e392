package RalreVan;

import Graphing.ULGHelp;

/**
 * Specialized humidity measurement object that is dependent on a temperature measurement represented
 * by a floating point number.
 */
public class OMRH_Ohmic2 extends OMRH_Ohmic
{

	/**
	 * Same as OMRH_Ohmic except the temperature channel holds float bits instead of a raw
	 * thermistor count.
	 */
	public OMRH_Ohmic2()
	{
		super();
	}

	public OMRH_Ohmic2(double dblFullRawTemperature)
	{
		super(dblFullRawTemperature);
	}

	public double Xfer(int[] rawUNI)
	{
		if (m_bDisplayRaw)
		{
			return (double) rawUNI[1];
		}
		else
		{
			// rawUNI[0] = temperature, rawUNI[1] = relative humidity.
			return ULGHelp.roundTo(RH((double) rawUNI[0], (double) rawUNI[1], getFullRaw()), getNumDecPlaces());
		}
	}

	public double RH(double rawTMP, double RH, double fullRawTemp)
	{
		double c;

		// The temperature arrives as the bit pattern of a float stored in an int;
		// casting back to int and reinterpreting the bits gives the temperature value.
		c = Float.intBitsToFloat((int) rawTMP);

		double ln;
		if (RH == 0)
		{
			RH = 1.0;
		}
		// fullRawTemp here is the humidity range only; the temperature needs no range.
		ln = OLogger.log10(RH / (fullRawTemp - RH));
		double RHtemp = ln + ((ln + 1.7) * (c - 25.0) * 0.009);
		RH = 45.3762 - (18.77 * RHtemp) + (4.4985 * RHtemp * RHtemp) - (0.0989 * RHtemp * RHtemp * RHtemp) - (0.4871 * RHtemp * RHtemp * RHtemp * RHtemp);

		if (RH < 15.0)
		{
			RH = 15.0;
		}
		return RH;
	}
}
