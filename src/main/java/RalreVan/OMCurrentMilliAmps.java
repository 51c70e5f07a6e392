/*
 * Turns a raw reading into a current value. When m_bDisplayRaw is set, Xfer returns the raw count
 * and the labels use raw units with whole-number rounding. Otherwise the constructors store two
 * params, and initProperties sets up a milliamp display with a 0 to 20 working range. Full raw is
 * fixed at 4095 in both constructors and serves as the raw working maximum and as the scale in
 * Xfer.
 */
package RalreVan;

import Graphing.ULGHelp;

/**
 * <P>The OMCurrentMilliAmps object represents a linear
 * milliamp current measurement.</P>
 */
public class OMCurrentMilliAmps
   extends OMeasurement
{
   public OMCurrentMilliAmps()
   {
     // Set first because the raw branch reads it back as the working maximum and Xfer scales
     // against it.
     setFullRaw(4095.0);

     if (m_bDisplayRaw)
     {
       m_strLongProp = olmessageBundle.getString("dc.current");
       m_strProp = olmessageBundle.getString("dc.curr");
       m_strAllPossibleUnits = new String [1];
       m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
       m_iCurrentUnitIndex = 0;
       m_iDefaultUSIndex = 0;
       m_iDefaultSIIndex = 0;
       m_strAllValuePatterns = new String [1];
       m_strAllValuePatterns[0] = "#,##0;-#,##0";
       m_dblRoundingValues = new double [1];
       m_dblRoundingValues[0] = 1.0;

       setScalable(false);
       m_dblMinWorkingReal = 0.0;
       m_dblMaxWorkingReal = getFullRaw();
     }
     else
     {
       m_dblParams = new double[2];
       m_dblParams[0] = 0.0;
       m_dblParams[1] = 20.1613;
       initProperties();
     }

   }

   public OMCurrentMilliAmps(double dblParams[])
   {
     setFullRaw(4095.0);

     if (m_bDisplayRaw)
     {
       m_strLongProp = olmessageBundle.getString("dc.current");
       m_strProp = olmessageBundle.getString("dc.curr");
       m_strAllPossibleUnits = new String [1];
       m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
       m_iCurrentUnitIndex = 0;
       m_iDefaultUSIndex = 0;
       m_iDefaultSIIndex = 0;
       m_strAllValuePatterns = new String [1];
       m_strAllValuePatterns[0] = "#,##0;-#,##0";
       m_dblRoundingValues = new double [1];
       m_dblRoundingValues[0] = 1.0;
     }
     else
     {
       // The caller's array is kept, not copied, so later edits to it change what Xfer returns; it
       // needs at least two entries.
       m_dblParams = dblParams;
       initProperties();
     }
   }

   private void initProperties()
   {
     m_strLongProp = olmessageBundle.getString("dc.current");
     m_strProp = olmessageBundle.getString("dc.curr");
     m_strAllPossibleUnits = new String [1];
     m_strAllPossibleUnits[0] = "mA";
     m_iCurrentUnitIndex = 0;
     m_iDefaultSIIndex = 0;
     m_iDefaultUSIndex = 0;
     m_strAllValuePatterns = new String [1];
     m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
     m_dblRoundingValues = new double [1];
     m_dblRoundingValues[0] = 0.001;
     setScalable(true);

     m_dblMinWorkingReal = 0.0;
     m_dblMaxWorkingReal = 20.0;
   }

   public double Xfer(int [] arr)
   {
      // Only arr[0] is read: in raw mode it passes through unscaled, otherwise it is mapped with
      // the two params against full raw and rounded to the unit's decimal places.
      if (m_bDisplayRaw)
      {
        return (double)arr[0];
      } else
      {
        double realVal = OMeasurement.LinearX(arr[0], getFullRaw(),  m_dblParams[0], m_dblParams[1]);
        return ULGHelp.roundTo(realVal, getNumDecPlaces());
      }
   }
}
