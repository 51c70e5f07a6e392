package RalreVan;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

/**
 * An extension of standard OMeasurement objects that can be used when the calculation of humidity
 * is dependent on temperature.
 */
public class OMRH_Ohmic extends OMeasurement implements OMTransfer_Function, ThresholdMeasurement
{
	/**
	 * When null, temperature comes from the standard thermistor formula; otherwise this function
	 * converts the raw temperature to degrees C.
	 */
	private OMTransfer_Function	tempMeasurement	= null;

	/**
	 * default constructor, leaves the full range unchanged.
	 */
	public OMRH_Ohmic()
	{
		super();
		// NaN means no temperature range was given, so setFullRaw is skipped and the inherited
		// full raw range stays.
		initWithFullRaw(Double.NaN);
	}

	/**
	 * Provides full range of temperature as input.
	 * 
	 * @param dblFullRawTemperature
	 */
	public OMRH_Ohmic(double dblFullRawTemperature)
	{
		super();
		initWithFullRaw(dblFullRawTemperature);
	}

	/**
	 * constructor for pluggable temperature measurement algorithm
	 * 
	 * @param tempMeasurement
	 *            the algorithm for converting raw temperature channel to C.
	 */
	public OMRH_Ohmic(OMTransfer_Function tempMeasurement)
	{
		super();
		this.tempMeasurement = tempMeasurement;
		initWithFullRaw(Double.NaN);
	}

	/**
	 * common code for initializing full range.
	 * 
	 * @param dblFullRawTemperature
	 *            full range of temperature measurement, NaN if not provided.
	 */
	private void initWithFullRaw(double dblFullRawTemperature)
	{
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
			m_strLongProp = olmessageBundle.getString("relative.humidity.depends.on.temp.channel.1"); //$NON-NLS-1$
			m_strProp = olmessageBundle.getString("rh"); //$NON-NLS-1$

			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "%";
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;

			// Precision is set after the full raw range because setDisplayPrecision picks the
			// pattern from it.
			if (!Double.isNaN(dblFullRawTemperature))
			{
				setFullRaw(dblFullRawTemperature);
			}
			setDisplayPrecision();

			m_dblMinWorkingReal = 1;
			m_dblMaxWorkingReal = 100;
		}
	}

	public OMTransfer_Function getTempMeasurement()
	{
		return tempMeasurement;
	}

	/**
	 * Sets the display pattern and rounding from the full raw range: 0.1 up to 256, 0.01 up to
	 * 1024 and 0.001 above that.
	 */
	public void setDisplayPrecision()
	{
		if (getFullRaw() <= 256)
		{
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.1;
		}
		else if (getFullRaw() <= 1024)
		{
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
		}
		else
		{
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.001;
		}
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
			return ULGHelp.roundTo(RH(rawUNI[0], rawUNI[1], getFullRaw()), getNumDecPlaces());
		}
	}

	/**
	 * The humidity raw value is taken relative to fullRawTemp as well, so both channels are
	 * assumed to share one range.
	 */
	public double RH(double RawTMP, double RH, double fullRawTemp)
	{
		double c;

		if (tempMeasurement == null)
		{
			c = OMTemp_Thermistor.StdXBitTempC(RawTMP, fullRawTemp);
		}
		else
		{
			c = tempMeasurement.transferFunction(RawTMP, 0);
		}
		double ln;
		// A zero reading is raised to 1 so the log10 argument is never zero.
		if (RH == 0)
		{
			RH = 1.0;
		}
		// Example: with a range of 256 and RH 128, the ratio is 1 and ln is 0.
		ln = OLogger.log10(RH / (fullRawTemp - RH));
		// Temperature correction is zero at 25 C; ln shifts by 0.009 * (ln + 1.7) per degree away
		// from it.
		double RHtemp = ln + ((ln + 1.7) * (c - 25.0) * 0.009);
		RH = 45.3762 - (18.77 * RHtemp) + (4.4985 * RHtemp * RHtemp) - (0.0989 * RHtemp * RHtemp * RHtemp) - (0.4871 * RHtemp * RHtemp * RHtemp * RHtemp);

		// Only the lower bound is clamped, at 15; the polynomial's upper end is not limited here.
		if (RH < 15.0)
		{
			RH = 15.0;
		}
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
		// Lets this measurement serve as an OMTransfer_Function using its own full raw range.
		return RH(RawTMP, RH, getFullRaw());
	}

	@Override
	public double[] getSensorFullRange()
	{
		return new double[] { 0.0, 100.0 };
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
			return new double[] { 1, 100 };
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
		OMRH_Ohmic mov = (OMRH_Ohmic) super.clone();
		// Copies the temperature function reference, so both clones share one instance.
		mov.tempMeasurement = tempMeasurement;
		return mov;
	}
}
