package RalreVan;

import Graphing.ULGHelp;

/**
 * Temperature compensated relative humidity measurement object for use with Sensirion
 * sensors. This is a different variation of the class OMRH_Sensirion. It takes a floating
 * point number as its temperature input instead of a byte string.
 */
public class OMRH_Sensirion2 extends OMRH_Sensirion
{
	public OMRH_Sensirion2()
	{
		super();
	}

	/**
	 * Calls super() rather than super(logger); the effect is the same because initProperties does
	 * not read the logger.
	 */
	public OMRH_Sensirion2(OLogger logger)
	{
		super();
		this.logger = logger;
	}

	@Override
	public double Xfer(int[] rawUNI)
	{
		if (m_bDisplayRaw)
		{
			return (double) rawUNI[1]; // rawUNI[0] = temperature, rawUNI[1]
			// = relative humidity.
		}
		else
		{
			// rawUNI[0] = temperature, rawUNI[1] = relative humidity.
			return ULGHelp.roundTo(RH((double) rawUNI[0], (double) rawUNI[1], getFullRaw()), getNumDecPlaces());
		}
	}

	/**
	 * The temperature value arrives as the bit pattern of a float stored in an int. Casting back to
	 * int and reinterpreting the bits as a float gives the temperature value.
	 *
	 * @see RalreVan.OMRH_Sensirion#RH(double, double, double)
	 *
	 * @param RawTMP
	 *            The floating point value (stored as an integer) representing the temperature
	 *            value.
	 * @param RawRH
	 *            The raw value representing the relative humidity.
	 * @param range
	 *            the full range of the RawRH.
	 */
	@Override
	public double RH(double RawTMP, double RawRH, double range)
	{
		double RH;

		double HCal;
		// The useRevisedCalibration flag is never checked here, so only the serial number chooses
		// the constants.
		if (logger != null && logger.getISerialNumber() > 2300000)
		{
			// Revised calibration constants for loggers with serial numbers above 2,300,000
			HCal = -2.0468 + (0.0367 * RawRH) - (0.0000015955 * RawRH * RawRH);
		}
		else
		{
			// Original calibration constants
			HCal = -4.0 + (0.0405 * RawRH) - (0.0000028 * RawRH * RawRH);
		}

		double c;

		// RawTMP must hold the int bit pattern of a float temperature in C; a fractional part
		// would be lost in the cast.
		c = Float.intBitsToFloat((int) RawTMP);

		RH = (c - 25.0) * (0.01 + (0.00008 * RawRH)) + HCal;

		if (RH < 1.0)
			RH = 1.0;
		else if (RH > 100.0)
			RH = 100.0;

		return RH;
	}
}
