package RalreVan;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

/**
 * Temperature compensated relative humidity measurement object for use with Sensirion sensors.
 */
public class OMRH_Sensirion extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement
{
	/* Used to determine which version of the RH calibration to use. */
	private boolean				useRevisedCalibration	= false;

	private OMTransfer_Function	tempMeasurement			= null;

	public OMRH_Sensirion()
	{
		super();
		initProperties();
	}

	/**
	 * Constructor which sets the logger from which this measurement type was constructed.
	 * 
	 * @param logger
	 *            The OLogger object that this measurement is a part of. If logger is not set, the
	 *            original calibration constants are used to calculate the relative humidity.
	 */
	public OMRH_Sensirion(OLogger logger)
	{
		super();
		initProperties();
		// The logger is assigned after initProperties, so it is null during property setup.
		this.logger = logger;
	}

	/**
	 * constructor used to override default algorithm used for the Sensirion measurement.
	 * 
	 * @param useRevisedCalibration
	 *            if true, always use the revised calibration constants.
	 */
	public OMRH_Sensirion(boolean useRevisedCalibration)
	{
		super();
		this.useRevisedCalibration = useRevisedCalibration;
		// Setting the flag before initProperties keeps the order uniform; it overrides any
		// serial-number check.
		initProperties();
	}

	/**
	 * constructor for an override of the temperature computation.
	 * 
	 * @param tempMeasurement
	 * @param logger
	 *            The OLogger object that this measurement is a part of. If logger is not set, the
	 *            original calibration constants are used to calculate the relative humidity.
	 */
	public OMRH_Sensirion(OMTransfer_Function tempMeasurement, OLogger logger)
	{
		super();
		this.tempMeasurement = tempMeasurement;
		this.logger = logger;
		initProperties();
	}

	private void initProperties()
	{
		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("relative.humidity"); //$NON-NLS-1$
			m_strProp = olmessageBundle.getString("rh"); //$NON-NLS-1$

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
			m_strLongProp = olmessageBundle.getString("relative.humidity.depends.on.temp.channel.1"); //$NON-NLS-1$
			m_strProp = olmessageBundle.getString("rh"); //$NON-NLS-1$

			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "%";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.001;

			m_dblMinWorkingReal = 1;
			m_dblMaxWorkingReal = 100;
		}
	}

	public double Xfer(int[] rawUNI)
	{
		if (m_bDisplayRaw)
		{
			// rawUNI[0] = temperature, rawUNI[1] = relative humidity.
			return (double) rawUNI[1];
		}
		else
		{
			// rawUNI[0] = temperature, rawUNI[1] = relative humidity.
			return ULGHelp.roundTo(RH(rawUNI[0], rawUNI[1], getFullRaw()), getNumDecPlaces());
		}
	}

	/**
	 * @param RawTMP
	 *            the raw value that represents a temperature measurement
	 * @param RawRH
	 *            the raw value that represents a humidity measurement
	 * @param range
	 *            the full range of the humidity value (not used here)
	 */
	public double RH(double RawTMP, double RawRH, double range)
	{
		// range is accepted only to match the shared signature; the formula uses absolute raw
		// counts.
		double RH;

		double HCal;
		if (useRevisedCalibration)
		{
			// Revised calibration constants
			HCal = -2.0468 + (0.0367 * RawRH) - (0.0000015955 * RawRH * RawRH);
		}
		else if (logger != null && logger.getISerialNumber() > 2300000)
		{
			// Revised calibration constants for loggers with serial numbers above 2,300,000
			HCal = -2.0468 + (0.0367 * RawRH) - (0.0000015955 * RawRH * RawRH);
		}
		else
		{
			// Original calibration constants
			HCal = -4.0 + (0.0405 * RawRH) - (0.0000028 * RawRH * RawRH);
		}

		if (tempMeasurement == null)
		{
			// The temperature is assumed to be a 12-bit raw count unless tempMeasurement is given.
			RH = (OMTemp_Thermistor.Std12BitTempC(RawTMP) - 25.0) * (0.01 + (0.00008 * RawRH)) + HCal;
		}
		else
		{
			RH = (tempMeasurement.transferFunction(RawTMP, 0) - 25.0) * (0.01 + (0.00008 * RawRH)) + HCal;
		}

		// Clamped to 1 through 100 percent, matching the working range.
		if (RH < 1.0)
			RH = 1.0;
		else if (RH > 100.0)
			RH = 100.0;

		return RH;
	}

	/**
	 * Converts a raw temperature and raw humidity pair using the full raw range.
	 * 
	 * @param RawTMP
	 * @param RH
	 */
	public double transferFunction(double RawTMP, double RH)
	{
		return RH(RawTMP, RH, getFullRaw());
	}

	@Override
	public double[] getSensorFullRange()
	{
		return new double[] { 0.0, 100.0 };
	}

	public OMTransfer_Function getTempMeasurement()
	{
		return tempMeasurement;
	}

	@Override
	public double[] getSensorWorkingRange()
	{
		if (m_bDisplayRaw)
		{
			return new double[] { 0, getFullRaw() };
		}
		else
		{
			double[] range = new double[2];
			// The working range matches the clamp applied in RH.
			range[0] = 1.0;
			range[1] = 100.0;
			return range;
		}
	}

	/**
	 * Calls super class implementation.
	 *
	 * @see interfaces.ThresholdMeasurement#convertToWithoutRound(double, int)
	 */
	public double convertToWithoutRound(double dblValue, int index)
	{
		return super.convertTo(dblValue, index);
	}

	/**
	 * Calls super class implementation.
	 *
	 * @see interfaces.ThresholdMeasurement#convertFromWithoutRound(double, int)
	 */
	public double convertFromWithoutRound(double dblValue, int index)
	{
		return super.convertFrom(dblValue, index);
	}

	public Object clone()
	{
		// The calibration flag is copied by super.clone; only the reference to the temperature
		// function needs setting again.
		OMRH_Sensirion mov = (OMRH_Sensirion) super.clone();
		mov.tempMeasurement = tempMeasurement;
		return mov;
	}
}
