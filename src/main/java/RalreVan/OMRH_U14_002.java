/*
 * Converts a raw relative-humidity count into percent at 40 counts per percent, or shows the raw
 * count with one decimal when m_bDisplayRaw is set. The raw counts 4094 and 4095 never reach the
 * scaling and come back as the marker -888.88. Percent precision comes from the full-scale raw
 * value: whole percent up to 256, one decimal above that. The two-argument constructor must
 * therefore store the full raw value before setDisplayPrecision reads it. The working and full
 * ranges are 1 to 100 percent, or 0 to the full raw value in raw mode.
 */
package RalreVan;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

public class OMRH_U14_002 extends OMeasurement implements ThresholdMeasurement{

    public OMRH_U14_002() {
    	if(m_bDisplayRaw)
     	{
          m_strLongProp =  olmessageBundle.getString("relative.humidity");
     	  m_strProp = olmessageBundle.getString("rh");
     	  m_strAllPossibleUnits = new String[1];
          m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
          m_iCurrentUnitIndex = 0;
          m_iDefaultUSIndex = 0;
          m_iDefaultSIIndex = 0;
          m_strAllValuePatterns = new String[1];
          // Raw counts are formatted here with one decimal and a rounding step of 0.1, even though
          // Xfer returns them as whole numbers.
          m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
          m_dblRoundingValues = new double[1];
          m_dblRoundingValues[0] = 0.1;
     	}
     	else
     	{
        m_strLongProp =  olmessageBundle.getString("relative.humidity");
  	    m_strProp = olmessageBundle.getString("rh");
  	    m_strAllPossibleUnits = new String[1];
        m_strAllPossibleUnits[0] = "%";
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 0;
        // This constructor sets no full raw value, so the precision follows the base class's
        // current getFullRaw().
        setDisplayPrecision();
        m_dblMinWorkingReal = 1;
        m_dblMaxWorkingReal = 100;
        m_dblParams = new double[] {1.0, 100.0};
     	}
  
    }

    public OMRH_U14_002(double logger_fullRaw) {
    	if(m_bDisplayRaw)
     	{
         m_strLongProp =  olmessageBundle.getString("relative.humidity");
  	     m_strProp = olmessageBundle.getString("rh");
  	     m_strAllPossibleUnits = new String[1];
         m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
         m_iCurrentUnitIndex = 0;
         m_iDefaultUSIndex = 0;
         m_iDefaultSIIndex = 0;
         m_strAllValuePatterns = new String[1];
         m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
         m_dblRoundingValues = new double[1];
         m_dblRoundingValues[0] = 0.1;
     	}
     	else
     	{
      m_strLongProp =  olmessageBundle.getString("relative.humidity");
	  m_strProp = olmessageBundle.getString("rh");
	  m_strAllPossibleUnits = new String[1];
      m_strAllPossibleUnits[0] = "%";
      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 0;
      // Must come before setDisplayPrecision, which reads getFullRaw() to choose the decimals.
      setFullRaw(logger_fullRaw);
      setDisplayPrecision();
      m_dblMinWorkingReal = 1;
      m_dblMaxWorkingReal = 100;
      m_dblParams = new double[] {1.0, 100.0};
     	}
      
    }

    /**
     * Gives only two outcomes: whole percent at or below 256, and one decimal above it, because
     * the last two branches set the same values. For example, a full raw of 1024 gives the pattern
     * with one decimal and rounding 0.1.
     */
    public void setDisplayPrecision() {
        if (getFullRaw() <= 256) {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;
        } else if (getFullRaw() <= 1024) {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.1;
        } else {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.1;
        }
    }

    @Override
    public double Xfer(int[] raw) {
        if (m_bDisplayRaw)
            return (double) raw[0];
        else {
            // 4094 and 4095 are sensor error codes
            if (raw[0] == 4094 || raw[0] == 4095) {
                // -888.88 is the same marker that OMRain_HWS passes through its unit conversions
                // unchanged, so an error reading keeps its value through later display steps.
                return -888.88;
            }
            // For example, raw 3000 gives 3000/40 = 75.0 before rounding.
            return ULGHelp.roundTo(RH((double) raw[0]), getNumDecPlaces());

        }
    }

    public static double RH(double rawrh) {
        double rh = 0.0;
        // Nothing clamps the result here, so raw 4093 gives 102.325.
        rh = rawrh/40;
        return rh;
    }

    @Override
    public double[] getSensorFullRange() {
        double[] dblArr = {1, 100};
        return dblArr;
    }

    @Override
    public double[] getSensorWorkingRange() {
        if (m_bDisplayRaw) {
            double[] dblArr = {0, getFullRaw()};
            return dblArr;
        } else {
            double[] dblArr = {1, 100};
            return dblArr;
        }

    }
    
    @Override
    public double convertToWithoutRound(double base, int iTargetUnitIndex) {
    	return super.convertTo(base, iTargetUnitIndex);
    }
    
    @Override
    public double convertFromWithoutRound(double base, int iTargetUnitIndex) {
    	return super.convertFrom(base, iTargetUnitIndex);
    }

}
