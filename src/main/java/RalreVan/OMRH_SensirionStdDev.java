package RalreVan;

import Graphing.ULGHelp;

/**
 * Class for handling relative humidity sensor values which are returned as two separate values. The
 * first value is the average and the second value is the standard deviation of that average.
 */
public class OMRH_SensirionStdDev extends OMRH_Sensirion
{
	public OMRH_SensirionStdDev()
	{
		super();
	}

	
	/**
	 * Constructor which takes the logger object from which this measurement type was constructed.
	 * 
	 * @param logger
	 *            The OLogger object that this measurement is a part of. If logger is not set, the
	 *            original calibration constants are used to calculate the relative humidity.
	 */
	public OMRH_SensirionStdDev(OLogger logger)
	{
		super(logger);
	}
	
	/**
	 * constructor used to override default algorithm used for the Sensirion measurement.
	 * 
	 */
	public OMRH_SensirionStdDev(boolean useRevisedCalibration)
	{
		super(useRevisedCalibration);
	}

	/**
	 * constructor for an override of the temperature computation.
	 * 
	 * @param tempMeasurement
	 * @param logger
	 *            The OLogger object that this measurement is a part of. If logger is not set, the
	 *            original calibration constants are used to calculate the relative humidity.
	 */
	public OMRH_SensirionStdDev(OMTransfer_Function tempMeasurement, OLogger logger)
	{
		super(tempMeasurement, logger);
	}

	/**
	 * Index 0 is temperature, index 2 the average humidity and index 1 its standard deviation.
	 */
	@Override
	public double Xfer(int[] rawUNI)
	{
		if (m_bDisplayRaw)
		{
			// In raw mode this returns the standard deviation channel, not the average.
			return (double) rawUNI[1]; // rawUNI[0] = temperature, rawUNI[1]
			// = relative humidity.
		}
		else
		{
			double bottom, top;
			bottom = RH(rawUNI[0], rawUNI[2], getFullRaw());
			// The spread is taken as RH(average + deviation) minus RH(average) at the same
			// temperature; near the 1 and 100 percent clamps it can shrink to zero.
			top = RH(rawUNI[0], rawUNI[2] + rawUNI[1], getFullRaw());
			return ULGHelp.roundTo(Math.abs(top - bottom), getNumDecPlaces()); // round
																				// to
																				// get
																				// rid
																				// of
																				// imprecision.
		}
	}
}
