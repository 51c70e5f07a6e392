package RalreVan;

import Graphing.ULGHelp;

/*
 *
 *     OM Pressure 4 to 20 Sensor Differential services object (measurement)
 *
 *     Input from D/A board is 12 bits
 *
 *  default units are in H2O (in WC)
 */
public class OMPressureDifferentialPhx extends OMeasurement {

    /**
     * Takes no selectable range, so Xfer returns raw counts until one is set.
     */
    public OMPressureDifferentialPhx()
    {
        initialize(null);
    }

    /**
     * The params array is not read; this builds the same object as passing a null selectable
     * range.
     */
    public OMPressureDifferentialPhx(double[] params)
    {
        this ((OSelectableRange) null);
    }
    public OMPressureDifferentialPhx(OSelectableRange sr)
    {
        initialize(sr);
    }

    /**
     * Sets the raw span first so that Xfer can scale as soon as a selectable range is attached. A
     * null range leaves any existing selection unchanged.
     */
    private void initialize(OSelectableRange sr)
    {
        // 4095 is the largest 12-bit reading, so a full-scale count maps to the top of the
        // selected range.
        setFullRaw(4095.0);
        if (sr != null) {
            setSelectableRange(sr);
        }

        m_strLongProp = olmessageBundle.getString("differential.pressure");
        m_strProp = olmessageBundle.getString("diff.press");

        if (!m_bDisplayRaw){

            // The units, value patterns and rounding steps are parallel arrays. Index 0 is always
            // in WC and index 5 is always mbar, and both conversion methods switch on these same
            // indexes. Reordering any one array breaks the others.
            m_strAllPossibleUnits = new String[6];
            m_strAllPossibleUnits[0] = "in WC";// Number of INCHES of water with respect to a Standard Atmosphere at 68.0°F (20.0°C)
            m_strAllPossibleUnits[1] = "mm Hg";  // Torrs
            m_strAllPossibleUnits[2] = "Pa";     // Pascals
            m_strAllPossibleUnits[3] = "KPa"; // Kilo Pascals
            m_strAllPossibleUnits[4] = "in Hg"; // Number of INCHES of mercury with respect to a Standard Atmosphere at 68.0°F (20.0°C)
            m_strAllPossibleUnits[5] = "mbar"; // Millibars

            m_iCurrentUnitIndex = 0;
            // The SI default is mbar, which is also the base unit that every conversion passes
            // through.
            m_iDefaultSIIndex = 5;
            m_iDefaultUSIndex = 0;


            m_strAllValuePatterns = new String[6];
            m_strAllValuePatterns[0] = "#,##0.00000;-#,##0.00000";
            m_strAllValuePatterns[1] = "#,##0.00000;-#,##0.00000";
            m_strAllValuePatterns[2] = "#,##0.000;-#,##0.000";
            m_strAllValuePatterns[3] = "#,##0.000000;-#,##0.000000";
            m_strAllValuePatterns[4] = "#,##0.000000;-#,##0.000000";
            m_strAllValuePatterns[5] = "#,##0.00000;-#,##0.00000";

            // Each rounding step matches the decimal places of the pattern at the same index. For
            // example, Pa uses 0.001 with three decimals and KPa uses 0.000001 with six.
            m_dblRoundingValues = new double[6];
            m_dblRoundingValues[0] = 0.00001;
            m_dblRoundingValues[1] = 0.00001;
            m_dblRoundingValues[2] = 0.001;
            m_dblRoundingValues[3] = 0.000001;
            m_dblRoundingValues[4] = 0.000001;
            m_dblRoundingValues[5] = 0.00001;

            double[] Pressure_4_20_params = {10, Double.POSITIVE_INFINITY};
            setParams(Pressure_4_20_params);

        }
    }//End Initialize

    /**
     * Sometimes we need to show the raw value based on user selection.
     * @param rawValue - Raw value Value(s)
     * @return double calculated value
     */
    @Override
    public double Xfer(int [] rawValue)
    {
        // Xfer returns the raw count when raw display is on, when no range is selected, or when
        // scaling throws.
        double value = rawValue[0]; // If value conversion fails return raw.
        if (!m_bDisplayRaw && getSelectableRange() != null){

            try {
                // Linear scaling from 0..4095 onto the low and high values of the selected range
                // entry. For a range of 0..10, a count of 2047.5 gives 5, rounded to the current
                // decimal places.
                value =  ULGHelp.roundTo(OMeasurement.LinearX(rawValue[0],getFullRaw(),getSelectableRange().getLowRange()[getSelectableRange().getRangeSelection()],getSelectableRange().getRange()[getSelectableRange().getRangeSelection()]),getNumDecPlaces());
            }
            catch (Exception eX)
            {// fall back to the raw value
                value = rawValue[0];
            }

        }
        return value;
    }

    /**
     * Converts valueIn from the current unit to unit iUnitIn by going through mbar. For example,
     * 10 in WC becomes 24.90889 mbar, which becomes about 18.68330 mm Hg.
     */
    @Override
    public double convertTo(double valueIn, int iUnitIn)
    {// special case of an error value
        double value = valueIn;

        // -888.88 marks an error reading and must come back unchanged in every unit.
        if (value == -888.88)
            return value;// never convert this value

        // convert this into millibars first if needed
        // all base conversion routines assume mbars
        switch (m_iCurrentUnitIndex)
        {
            case 0:
                value = inWCTombar(value);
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
            case 5://mbar
                break;
            default:
                // An unknown current unit index returns the input unconverted and unrounded.
                return value;// return value unchanged - we don't know how to do this
        }

        // now we have a value in millibars
        switch (iUnitIn)
        {
            case 0:
                return ULGHelp.roundTo(mbarToinWC(value),m_dblRoundingValues[iUnitIn]);
            case 1:
                return ULGHelp.roundTo(mbarTommHg(value),m_dblRoundingValues[iUnitIn]);
            case 2:
                return ULGHelp.roundTo(mbarToPa(value),m_dblRoundingValues[iUnitIn]);
            case 3:
                return ULGHelp.roundTo(mbarToKPa(value),m_dblRoundingValues[iUnitIn]);
            case 4:
                return ULGHelp.roundTo(mbarToinHg(value),m_dblRoundingValues[iUnitIn]);
            case 5://mbar
                return ULGHelp.roundTo(value,m_dblRoundingValues[iUnitIn]);
        }
        // Reached only when iUnitIn is outside 0..5; the value is then in mbar and unrounded.
        return value;
    }

    /**
     * The inverse of convertTo: valueIn is in unit iUnitIn and the result is in the current unit.
     * The rounding step comes from getUnitIndex() rather than from the switch index.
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
                value = inWCTombar(value);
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
            case 5://mbar
                break;
            default:
                return value;// return value unchanged - we don't know how to do this
        }

        // now we have a value in millibars
        switch (m_iCurrentUnitIndex)
        {
            case 0:
                return ULGHelp.roundTo(mbarToinWC(value),m_dblRoundingValues[getUnitIndex()]);
            case 1:
                return ULGHelp.roundTo(mbarTommHg(value),m_dblRoundingValues[getUnitIndex()]);
            case 2:
                return ULGHelp.roundTo(mbarToPa(value),m_dblRoundingValues[getUnitIndex()]);
            case 3:
                return ULGHelp.roundTo(mbarToKPa(value),m_dblRoundingValues[getUnitIndex()]);
            case 4:
                return ULGHelp.roundTo(mbarToinHg(value),m_dblRoundingValues[getUnitIndex()]);
            case 5://mbar
                return ULGHelp.roundTo(value,m_dblRoundingValues[getUnitIndex()]);
        }
        return value;

    } //end method convertFrom

    //
    // functions to convert from your preferred units to the standard base units
    //
    public double mmHgTombar(double value) {
        // 1 mm Hg equals 1.33322368 mbar. Each pair of these helpers must use the same factor so
        // that a round trip returns the input.
        return value * 1.33322368;
    }

    public double PaTombar(double value) {
        return value / 100.0;
    }

    public double KPaTombar(double value){
        return value * 10.0;
    }

    public double inHgTombar(double value) {
        // 1 in Hg equals 33.8638815789 mbar, so 29.92 in Hg is about 1013.2 mbar.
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

    /**
     * 1 in WC equals 2.490889 mbar, so 10 in WC gives 24.90889 mbar.
     */
    public double inWCTombar(double value) {
        return value * 2.490889;
    }
    public double mbarToinWC(double value) {
        return value / 2.490889;
    }



}
