/*
 * Turns a raw count into dissolved-oxygen concentration with a lab gain and offset, and can show
 * the raw count instead. The raw-display flag selects either a single "raw" unit or init(), which
 * sets two units, mg/L and ppm. Unit conversion between these only re-rounds the value, and the
 * sentinel -888.88 passes through unchanged. Static helpers compute a salinity correction factor,
 * 100 % saturation concentration, an altitude pressure adjustment and pressure conversions to
 * atmospheres.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.Calendar;

public class OMDissolvedOxygen_Concentration extends OMeasurement {
	/**
	 * Applied to the volt value in Xfer as volts * gain + offset; init() sets them to 1.0 and 0.0
	 * so the volts pass through unchanged.
	 */
	private double labCalibrationGain;
	private double labCalibrationOffset;
	private java.util.Calendar labCalibrationDate;
	
	/**
	 * In raw mode only the raw unit and display settings are set, and neither m_dblParams nor the
	 * calibration fields are initialised; otherwise params default to two zeros before init().
	 */
	public OMDissolvedOxygen_Concentration() {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("dissolved.oxygen.concentration");
			m_strProp = olmessageBundle.getString("do.conc");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1.0;
		}
		else {
			m_dblParams = new double [2];
			m_dblParams[0] = 0.0;
			m_dblParams[1] = 0.0;

			init();
		}
	}

	/**
	 * Same as the default constructor, but in real mode the caller's array is stored as given
	 * rather than a zeroed one.
	 */
	public OMDissolvedOxygen_Concentration(double dblP[]) {
		if (m_bDisplayRaw) {
			m_strLongProp = olmessageBundle.getString("dissolved.oxygen.concentration");
			m_strProp = olmessageBundle.getString("do.conc");
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double [1];
			m_dblRoundingValues[0] = 1.0;
		}
		else {
			m_dblParams = dblP;

			init();
		}
	}

	/**
	 * Index 0 (mg/L) is the current, US and SI default, and the working range is 0 to 20.
	 */
	protected void init() {
		m_strLongProp = olmessageBundle.getString("dissolved.oxygen.concentration");
		m_strProp = olmessageBundle.getString("do.conc");
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = "mg/L";
		m_strAllPossibleUnits[1] = "ppm";
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] ="#,##0.00;-#0.00";
		m_strAllValuePatterns[1] ="#,##0.00;-#0.00";
		m_dblRoundingValues = new double [2];
		m_dblRoundingValues[0] = 0.01;
		m_dblRoundingValues[1] = 0.01;
		m_dblMinWorkingReal = 0.0;
		m_dblMaxWorkingReal = 20.0;

		labCalibrationGain = 1.0;
		labCalibrationOffset = 0.0;
		// The calibration date starts as the moment the object is built.
		labCalibrationDate = Calendar.getInstance();
	}

	/**
	 * After the superclass clone, the calibration values are copied; the setter stores the same
	 * Calendar reference, so the clone and the original share one date object.
	 */
	@Override
	public Object clone() {
		OMDissolvedOxygen_Concentration	o								= (OMDissolvedOxygen_Concentration) super.clone();

		o.setLabCalibrationGain(this.getLabCalibrationGain());
		o.setLabCalibrationOffset(this.getLabCalibrationOffset());
		o.setLabCalibrationDate(this.getLabCalibrationDate());

		return (Object) o;
	}

	public void setLabCalibrationGain(double labCalibrationGain) {
		this.labCalibrationGain = labCalibrationGain;
	}

	public double getLabCalibrationGain() {
		return labCalibrationGain;
	}

	public void setLabCalibrationOffset(double labCalibrationOffset) {
		this.labCalibrationOffset = labCalibrationOffset;
	}

	public double getLabCalibrationOffset() {
		return labCalibrationOffset;
	}

	public void setLabCalibrationDate(java.util.Calendar labCalibrationDate) {
		this.labCalibrationDate = labCalibrationDate;
	}

	public java.util.Calendar getLabCalibrationDate() {
		return labCalibrationDate;
	}
	
	/**
	 * Raw 4094 and 4095 map to the sentinel -888.88; any other count N becomes N / 100 - 5 volts,
	 * so 750 gives 2.5, then gain and offset apply.
	 */
	@Override
	public double Xfer(int iRaw[]) {

		if (m_bDisplayRaw) {
			return iRaw[0];
		}

		double dblX = 0.0;
		if (iRaw[0] == 4094 || iRaw[0] == 4095) {
			dblX = -888.88;
		}
		else {
			double dVolt = (double) iRaw[0] / 100.0 - 5.0;
			
			dblX = dVolt * labCalibrationGain + labCalibrationOffset;
		}

		return ULGHelp.roundTo(dblX, getNumDecPlaces());
	}

	/**
	 * mg/L and ppm are treated as numerically equal, so for either pair of units the value is only
	 * rounded to the target unit's step, e.g. 7.456 becomes 7.46.
	 */
	@Override
	public double convertTo(double fl, int toUnitIndex) {
    if (fl == -888.88) 
    	return fl;

    switch (m_iCurrentUnitIndex) {
    case 0:  //mg per L
    	switch (toUnitIndex) {
    	case 0:   return ULGHelp.roundTo(fl, m_dblRoundingValues[toUnitIndex]);
    	case 1:   return ULGHelp.roundTo(fl, m_dblRoundingValues[toUnitIndex]);
    	default: return fl;
    	}
    case 1:  //ppm
    	switch (toUnitIndex) {
    	case 0:  return ULGHelp.roundTo(fl, m_dblRoundingValues[toUnitIndex]);
    	case 1:  return ULGHelp.roundTo(fl, m_dblRoundingValues[toUnitIndex]);
    	default: return fl;
    	}
    default: return fl;
    }
}

/**
 * The incoming value is rounded to the step of the current unit; an unknown unit index returns it
 * unrounded.
 */
@Override
public double convertFrom(double fl, int fromUnitIndex) {
    if (fl == -888.88) 
    	return fl;
    
    switch (fromUnitIndex) {
    case 0:  //mg per L
    	switch (m_iCurrentUnitIndex) {
    	case 0: return ULGHelp.roundTo(fl, m_dblRoundingValues[getUnitIndex()]);
    	case 1: return ULGHelp.roundTo(fl, m_dblRoundingValues[getUnitIndex()]);
    	default: return fl;
    	}
        
    case 1:  //ppm
    	switch (m_iCurrentUnitIndex) {
    	case 0: return ULGHelp.roundTo(fl, m_dblRoundingValues[getUnitIndex()]);
    	case 1: return ULGHelp.roundTo(fl, m_dblRoundingValues[getUnitIndex()]);
    	default: return fl;
    	}
    default: return fl;
    }
}

	/**
	 * Builds ln(thetaK / Kelvin) with thetaK = 298.15 - temperature, forms a cubic polynomial in
	 * that log, and returns exp(salinity * i + b0 * salinity²). At 25 °C the log is about -0.0874
	 * and i ≈ -0.00567, so salinity 35 gives a factor of about 0.82; salinity 0 gives exactly 1.
	 */
	public static double calculateSalinityCorrectionFactor(double salinity,	double temperature) {
		double thetaK;
		double a0 = -0.00624609;
		double a1 = -0.007423444;
		double a2 = -0.01048635;
		double a3 = -0.007987907;
		double b0 = -0.0000004679983;
		double i;
		double salinityCorrectionFactor;

		thetaK = 298.15 - temperature;

		i = a0 + a1 * Math.log(thetaK / (273.15 + temperature)) + a2 * Math.log(thetaK / (273.15 + temperature)) * Math.log(thetaK / (273.15 + temperature)) + a3 * Math.log(thetaK / (273.15 + temperature))
				* Math.log(thetaK / (273.15 + temperature)) * Math.log(thetaK / (273.15 + temperature));

		salinityCorrectionFactor = Math.exp(salinity * i + b0 * salinity * salinity);
		return salinityCorrectionFactor;
	}

	/**
	 * The temperature is in °C and is converted to Kelvin for the a, b and C terms, while p uses
	 * °C directly. The result scales with pressure minus exp(C), so the pressure must share the
	 * units in which exp(C) is expressed, then it is multiplied by the salinity factor.
	 */
	public static double calculateDO100PercentSaturation(double temperature,
			double pressure, double salinityCorrectionFactor) {
		double coeffA = -0.589581;
		double coeffB = 326.785;
		double coeffC = -45284.1;
		double coeffD = 3.71814;
		double coeffE = 5596.17;
		double coeffF = -1049668.0;
		double coeffG = 11.8571;
		double coeffH = -3840.7;
		double coeffI = -216961.0;
		double coeffJ = 0.000975;
		double coeffK = 1.426e-05;
		double coeffL = 6.436e-08;
		double fractionOfO2;
		double conversionMWRefOColGasO;

		fractionOfO2 = 0.20946;
		conversionMWRefOColGasO = 3.19988E07;

		double T = 273.15 + temperature;

		double a = coeffA + coeffB / T + coeffC / (T * T);

		double b = coeffD + coeffE / T + coeffF / (T * T);

		double C = coeffG + coeffH / T + coeffI / (T * T);

		double p = coeffJ - (coeffK * temperature) + (coeffL * temperature	* temperature);

		double dO100PercentSaturation = conversionMWRefOColGasO * (Math.exp(a) * (fractionOfO2 * (pressure - (Math.exp(C))) * (1 - p * pressure))
				/ (Math.exp(b) * 18.0152));

		dO100PercentSaturation = dO100PercentSaturation * salinityCorrectionFactor;

		return dO100PercentSaturation;
	}

	/**
	 * The quadratic in feet gives mmHg, which is then converted to atm; 1000 ft gives about 86.0
	 * mmHg, or 0.113 atm. Without the early return, 0 ft would give -0.119 mmHg rather than 0.
	 */
	public static double calculateBarometricHeightAdjustment(double altitudeFeet) {
		if (altitudeFeet == 0.0)
			return 0.0;

		return mmHgToAtm(altitudeFeet * -0.0000041005373 * altitudeFeet + altitudeFeet *  0.0902230971 - 0.1190476190);
	}

	/**
	 * Each converter multiplies by one fixed factor; 760 mmHg returns about 1.0000 atm.
	 */
	public static double mmHgToAtm(double value) {
		return (value * 0.0013157895568);
	}

	public static double inHgToAtm(double value) {
		return (value * 0.0334210543544);
	}

	public static double mbarToAtm(double value) {
		return (value * 0.000986923169314);
	}

	public static double kPaToAtm(double value) {
		return (value * 0.009869233);
	}

	public static double paToAtm(double value) {
		return (value * 0.00000986923267);
	}

	public static double psiToAtm(double value) {
		return (value * 0.0680459638);
	}

}
