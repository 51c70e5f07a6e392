/*
 * Converts a raw relative-humidity count into percent, or passes the count through unchanged when
 * m_bDisplayRaw is set. Both constructors fill the inherited label, unit, pattern and rounding
 * fields. In percent mode the number of decimals comes from setDisplayPrecision, which reads the
 * full-scale raw value, so the constructor that takes a full raw value must set it before asking
 * for the precision. Xfer scales the first raw word by 1/40 through RH and rounds the result with
 * getNumDecPlaces(). The working range is 1 to 100 percent in percent mode, or 0 to the full raw
 * value in raw mode.
 */
package RalreVan;

import Graphing.ULGHelp;

import interfaces.ThresholdMeasurement;

public class OMRH_U14 extends OMeasurement implements ThresholdMeasurement {

    public OMRH_U14() {
        if (m_bDisplayRaw) {
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            // Raw mode has one unit that shows whole counts, so one pattern and a rounding step of
            // 1 are enough.
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;
        } else {
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "%";
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            // No full raw value is set in this constructor, so the precision depends on whatever
            // getFullRaw() already returns from the base class.
            setDisplayPrecision();
            m_dblMinWorkingReal = 1;
            m_dblMaxWorkingReal = 100;
            m_dblParams = new double[]{1.0, 100.0};
        }

    }

    public OMRH_U14(double logger_fullRaw) {
        if (m_bDisplayRaw) {
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1;
        } else {
            m_strLongProp = olmessageBundle.getString("relative.humidity");
            m_strProp = olmessageBundle.getString("rh");
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = "%";
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            // This must run before setDisplayPrecision, because the precision is chosen from
            // getFullRaw(); in the reverse order the decimals would follow the previous full raw
            // value.
            setFullRaw(logger_fullRaw);
            setDisplayPrecision();
            m_dblMinWorkingReal = 1;
            m_dblMaxWorkingReal = 100;
            m_dblParams = new double[]{1.0, 100.0};
        }

    }

    /**
     * The full-scale raw count sets the decimals: up to 256 gives whole percent, up to 1024 gives
     * two decimals, and anything larger gives three. For example, a full raw of 4095 takes the
     * last branch, with rounding 0.001.
     */
    public void setDisplayPrecision() {
        if (getFullRaw() <= 256) {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;
        } else if (getFullRaw() <= 1024) {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;
        } else {
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.001;
        }
    }

    @Override
    public double Xfer(int[] raw) {
        if (m_bDisplayRaw) {
            // Raw mode returns the count as-is, with no scaling or rounding.
            return raw[0];
        } else {
            return ULGHelp.roundTo(RH((double) raw[0]), getNumDecPlaces());
        }
    }

    public static double RH(double rawrh) {
        double rh = 0.0;
        // Uses a fixed 40 counts per percent, so raw 2000 gives 50.0. Nothing clamps the result,
        // so counts above 4000 give more than 100.
        rh = rawrh / 40;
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
            // Raw mode gives 0 to the full raw count in place of the percent bounds.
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
