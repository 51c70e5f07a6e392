/*
 * Turns a one-byte light reading into a light value by widening it to a 16-bit position and
 * scaling it with OMeasurement.Linear and the first two parameters, or returns the byte unchanged
 * in raw display mode. Both constructors set m_dblParams first and then run init_vars. init_vars
 * sets labels, full scale 255, formats and rounding, then calls Xfer at both raw extremes to store
 * the working range that getSensorWorkingRange reports.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

public class OMLightIntensity_H08 extends OMLightIntensityLumens {

	protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");
	
	public OMLightIntensity_H08() {
		if (!m_bDisplayRaw) {
			// Indices 0 and 1 feed Linear, and index 2 becomes the rounding step in init_vars.
			m_dblParams = new double[] { 0, 200, .1 };
		}
		init_vars();
	}
	
	public OMLightIntensity_H08(double dblParams[]) {
		if (!m_bDisplayRaw) {
			m_dblParams = dblParams;
		}
		init_vars();
	}
	
	protected void init_vars() {
		m_strLongProp = oLoggerSFBundle
				.getString("LongProp.LightIntensity.H08");
		m_strProp = oLoggerSFBundle.getString("Prop.LightIntensity.H08");
		setFullRaw(255.0);
		
		// set the rounding values
		if (m_bDisplayRaw) {
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}
		else {
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
			m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
			m_dblRoundingValues = new double[2];
			// Both unit slots round to m_dblParams[2], so a supplied array needs at least three
			// elements outside raw mode.
			m_dblRoundingValues[0] = m_dblParams[2];
			m_dblRoundingValues[1] = m_dblParams[2];		
		}
		// initialize the working range from the raw extremes
		int [] iRaws = new int[3];
		iRaws[0] = (int)getFullRaw();
		m_dblMinWorkingReal = Xfer(iRaws);
		// Xfer writes its result back into iRaws[0], so it must be reset before the second call.
		// The minimum comes from full scale and the maximum from raw 0.
		iRaws[0] = 0;
		m_dblMaxWorkingReal = Xfer(iRaws);
	} // init_vars
	
	public double Xfer(int iRaw[]) {
		if (m_bDisplayRaw)
			return((double)iRaw[0]);
		
		// Raw 0 is handled as 1, then each byte maps to (raw << 8) - 128, so 1 becomes 128 and 255
		// becomes 65152. The caller's array is changed in place.
		if (0 == iRaw[0])
			iRaw[0] = ((iRaw[0] + 1) << 8) - 128;
		else
			iRaw[0] = (iRaw[0] << 8) - 128; 
		// Impossible to have zero raw data read unless its an overflow
		double dblRet = OMeasurement.Linear(iRaw[0], 65536.0, this.m_dblParams[0],
				this.m_dblParams[1]);
		double dblInMetric = convertToMetric(dblRet);
		return ULGHelp.roundTo(dblInMetric, this.getNumDecPlaces());

 	} // Xfer

	public double[] getSensorWorkingRange()
	{
		// Raw mode reports 0 to full scale, because init_vars would have stored 255 as minimum and
		// 0 as maximum from the raw Xfer results.
		if (m_bDisplayRaw)
		{
			double [] dblRet = new double [2];
			dblRet[0] = 0.;
			dblRet[1] = getFullRaw();
			return dblRet;
		}
		double [] dblWorkingRange = new double[2];
		dblWorkingRange[0] = this.m_dblMinWorkingReal;
		dblWorkingRange[1] = this.m_dblMaxWorkingReal;

		return dblWorkingRange; 
	} // getSensorWorkingRange
	
} // end OMLightIntensity_H08
