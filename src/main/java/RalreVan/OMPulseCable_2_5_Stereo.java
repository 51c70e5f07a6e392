/*
 * Sets up a pulse-count channel that has a single unit in both modes and cannot be scaled. In raw
 * mode, raw and real working ranges run from 0 to the 4096 full scale. Otherwise values are shown
 * as whole counts with a real working range of 0 to 65535. No conversion method is overridden
 * here.
 */
package RalreVan;

/**
 * Title:        OM Pulse cable 2.5 mm Stereo services object (measurement)
 */
public class OMPulseCable_2_5_Stereo extends OMeasurement {
    public OMPulseCable_2_5_Stereo()
    {

        if (m_bDisplayRaw){

            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;
            setFullRaw(4096.0);
            setMinWorkingRaw(0);
            // The maximum raw bound is taken from the full scale set just above, so the two must
            // be set in this order.
            setMaxWorkingRaw((int)getFullRaw());
            setScalable(false);
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";


            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            setScalable(false);
            m_dblMinWorkingReal = 0.0;
            m_dblMaxWorkingReal = getFullRaw();

        } else {
            m_strLongProp = olmessageBundle.getString("channel.source.pulse");
            m_strProp = olmessageBundle.getString("channel.source.pulse");

            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("counts");

            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;


            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            // A rounding step of 1.0, paired with a pattern that has no decimals, keeps counts
            // whole.
            m_dblRoundingValues[0] = 1.0;

            setScalable(false);
            m_dblMinWorkingReal = 0.0;
            m_dblMaxWorkingReal = 65535.0;

        }
    }
}
