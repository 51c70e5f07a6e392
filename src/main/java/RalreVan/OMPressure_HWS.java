package RalreVan;

import Graphing.ULGHelp;

/**
 * Title:        OM Pressure HWS services object (measurement)
 */

public class OMPressure_HWS extends OMeasurementH21 {

    /**
     * mbar is unit 0 here and is also the base unit, so case 0 needs no conversion in either
     * direction.
     */
    public OMPressure_HWS()
    {
        m_strLongProp = olmessageBundle.getString("pressure");
        m_strProp = olmessageBundle.getString("pressure");

        if (!m_bDisplayRaw){

            // The units, patterns and rounding arrays are indexed together and must stay the same
            // length and order as the switch cases below.
            m_strAllPossibleUnits = new String[5];
            m_strAllPossibleUnits[0] = "mbar"; // Millibars
            m_strAllPossibleUnits[1] = "mm Hg";  // Torrs
            m_strAllPossibleUnits[2] = "Pa";     // Pascals
            m_strAllPossibleUnits[3] = "KPa"; // Kilo Pascals
            m_strAllPossibleUnits[4] = "in Hg"; // Number of INCHES of mercury with respect to a Standard Atmosphere at 68.0°F (20.0°C)


            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 4;

            m_strAllValuePatterns = new String[5];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
            m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
            m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0";
            m_strAllValuePatterns[3] = "#,##0.0000;-#,##0.0000";
            m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000";

            m_dblRoundingValues = new double[5];
            m_dblRoundingValues[0] = 0.001;
            m_dblRoundingValues[1] = 0.001;
            m_dblRoundingValues[2] = 0.1;
            m_dblRoundingValues[3] = 0.0001;
            m_dblRoundingValues[4] = 0.0001;

            // The working range is 660 to 1070 mbar, stored in base units.
            m_dblMinWorkingReal = 660.0;
            m_dblMaxWorkingReal = 1070.0;

        }
    }

    /**
     * Converts from the current unit to unit iUnitIn through mbar. The -888.88 error value passes
     * through untouched.
     */
    @Override
    public double convertTo(double valueIn, int iUnitIn)
    {// special case of an error value
        double value = valueIn;

        if (value == -888.88)
            return value;// never convert this value

        // convert this into millibars first if needed
        // all base conversion routines assume mbars
        switch (m_iCurrentUnitIndex)
        {
            case 0:
                break;
            case 1:
                value = mmHgTombar(value);
                break;
            case 2:
                value = PaTombar(value);
                break;
            case 3:
                value = KPaTombar(value);
                break;
            case 4:
                value = inHgTombar(value);
                break;
            default:
                // An unknown current unit index returns the input without conversion or rounding.
                return value;// return value unchanged - we don't know how to do this
        }
        // now we have a value in millibars
        switch (iUnitIn)
        {
            case 0:
                return ULGHelp.roundTo(value,m_dblRoundingValues[iUnitIn]);
            case 1: //mmHg
                return ULGHelp.roundTo(mbarTommHg(value),m_dblRoundingValues[iUnitIn]);
            case 2:
                return ULGHelp.roundTo(mbarToPa(value),m_dblRoundingValues[iUnitIn]);
            case 3:
                return ULGHelp.roundTo(mbarToKPa(value),m_dblRoundingValues[iUnitIn]);
            case 4:
                return ULGHelp.roundTo(mbarToinHg(value),m_dblRoundingValues[iUnitIn]);
        }
        // Reached only for an iUnitIn outside 0..4; the result is in mbar and unrounded.
        return value;
    }

    /**
     * Converts from unit iUnitIn to the current unit. The rounding step comes from getUnitIndex().
     */
    @Override
    public double convertFrom(double valueIn, int iUnitIn)
    {// special case of an error value
        double value = valueIn;

        if (value == -888.88)
            return value;// never convert this value

        // convert this into millibars first if needed
        // all base conversion routines assume mbars
        switch (iUnitIn)
        {
            case 0:
                break;
            case 1:
                value = mmHgTombar(value);
                break;
            case 2:
                value = PaTombar(value);
                break;
            case 3:
                value = KPaTombar(value);
                break;
            case 4:
                value = inHgTombar(value);
                break;
            default:
                return value;// return value unchanged - we don't know how to do this
        }

        // now we have a value in millibars
        switch (m_iCurrentUnitIndex)
        {
            case 0:
                return ULGHelp.roundTo(value,m_dblRoundingValues[getUnitIndex()]);
            case 1:
                return ULGHelp.roundTo(mbarTommHg(value),m_dblRoundingValues[getUnitIndex()]);
            case 2:
                return ULGHelp.roundTo(mbarToPa(value),m_dblRoundingValues[getUnitIndex()]);
            case 3:
                return ULGHelp.roundTo(mbarToKPa(value),m_dblRoundingValues[getUnitIndex()]);
            case 4:
                return ULGHelp.roundTo(mbarToinHg(value),m_dblRoundingValues[getUnitIndex()]);
        }
        return value;

    } //end method convertFrom

    //
    // functions to convert from your preferred units to the standard base units
    //
    public double mmHgTombar(double value) {
        return value * 1.33322368;
    }

    public double PaTombar(double value) {
        return value / 100.0;
    }

    public double KPaTombar(double value){
        return value * 10.0;
    }

    public double inHgTombar(double value) {
        return value * 33.8638815789;
    }

    //
    // functions to convert from the standard base units to your preferred units
    //
    public double mbarTommHg(double value){
        return value / 1.33322368;
    }

    public double mbarToPa(double value){
        return value * 100.0;
    }

    public double mbarToKPa(double value){
        return value / 10.0;
    }

    public double mbarToinHg(double value) {
        return value / 33.8638815789;
    }

}
