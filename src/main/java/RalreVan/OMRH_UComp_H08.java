/*
 * Gives uncompensated humidity from an 8-bit reading. Xfer widens the byte into a 16-bit count and
 * RH applies a quadratic in the log-ratio, clamped to 0 to 100 percent. The parent constructor
 * runs first; this one then replaces the labels from its own bundle, fixes the full raw value at
 * 255, and overwrites the precision the parent chose. Raw mode shows whole counts, percent mode
 * one decimal.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

public class OMRH_UComp_H08 extends OMRH_U14{
	protected static ResourceBundle oLoggerSFBundle=ResourceBundle.getBundle("RalreVan/OLoggerSF");
    public OMRH_UComp_H08() {
    	m_strLongProp =  oLoggerSFBundle.getString("LongProp.RelativeHumidity.UnComp.H08");
  	    m_strProp = oLoggerSFBundle.getString("Prop.RelativeHumidity.UnComp.H08");
  	    this.setFullRaw(255);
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
            m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.1;
  	    }
        m_dblMinWorkingReal = 1;
        m_dblMaxWorkingReal = 100;

    }

	@Override
	public double Xfer(int[] raw)
	{
		double rh = 0.0;
		if (m_bDisplayRaw)
		{
			rh = raw[0];
		}
		else
		{
			// A zero byte is treated as 1, so it becomes 128 and not -128; byte 100 becomes 25600
			// - 128 = 25472. The result is written back into raw[0], so the caller's array is
			// changed.
			if (raw[0]==0) 
				raw[0]=((raw[0]+1)<<8) -128;
			else	
				raw[0]=(raw[0]<<8) -128;
		    rh =ULGHelp.roundTo(RH((double)raw[0]), getNumDecPlaces());
		}
		return rh;
	}
	public static double RH(double rawrh)
	{
		double rh =0.0;
		double x = 0.0;
		// Replacing 0 with 1 keeps the logarithm finite.
		if (rawrh==0) rawrh=1;
		double a0=45.0658248;
		double a1=-8.855749040000001;
		double a2=0.9044331600000001;
		// x is ln(raw / (65536 - raw)), which is 0 at raw 32768; rh then equals a0, about 45.07.
		x=Math.log(rawrh/(65536-rawrh));
		rh =a0+a1*x+a2*x*x;
		// Clamps the fitted curve to a valid percentage at both ends.
		if (rh>100)rh=100.0;
		if (rh<0)rh=0.0;
		return rh;
	}
	@Override
	public double[] getSensorWorkingRange() {
		if (m_bDisplayRaw)
		{
			double[] dblarr= new double[2];
			dblarr[0] = 0;
			dblarr[1] = getFullRaw();
			return dblarr;
		}
		else
		{
			double[] dblarr= new double[2];
			dblarr[0] = m_dblMinWorkingReal;
			dblarr[1] = m_dblMaxWorkingReal;
			return dblarr;
		}

	}

}
