/*
 * Holds rain depth in millimetres (the SI default, index 0) or inches (the US default, index 1),
 * at 25.4 mm per inch. convertTo and convertFrom compare a given unit index with
 * m_iCurrentUnitIndex and convert only when the two differ; otherwise they return the value
 * unchanged. Converted values are rounded to the step of the target unit, or of getUnitIndex() for
 * convertFrom. The error marker -888.88 skips conversion entirely. In raw mode the constructor
 * sets only the labels.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMRain_HWS extends OMeasurementH21 {

  public OMRain_HWS()
   {
     m_strLongProp =olmessageBundle.getString("rain");
     m_strProp = olmessageBundle.getString("rain");
     if (!m_bDisplayRaw)
     {
         m_strAllPossibleUnits = new String[2];
         m_strAllPossibleUnits[0] = "mm";
         m_strAllPossibleUnits[1] = "in";
         m_iCurrentUnitIndex = 0;
         m_iDefaultSIIndex = 0;
         m_iDefaultUSIndex = 1;
         m_strAllValuePatterns = new String[2];
         m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
         m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
         m_dblRoundingValues = new double[2];
         m_dblRoundingValues[0] = 0.01;
         m_dblRoundingValues[1] = 0.001;
         m_dblMinWorkingReal = 0;
         // The working maximum is 101.6 mm, which is four inches.
         m_dblMaxWorkingReal = 25.4*4;
     }
   }

   public double convertToMetric(double base)
   {
      return base*25.4;
   }
   public double convertToUS(double base)
   {
      return base/25.4;
   }

   @Override
   public double convertTo(double base, int iTargetUnitIndex)
   {
      // The error marker must stay exactly -888.88, so it is returned before any scaling or
      // rounding.
      if (base==-888.88)
      {
          return base;
      }
   	// Converts from current millimetres to target inches: 25.4 becomes 1.0, rounded at 0.001. A
   	// request between equal indices returns the value unchanged.
   	if(m_iCurrentUnitIndex == 0 && iTargetUnitIndex == 1)
   	{
   	  return ULGHelp.roundTo(convertToUS(base),m_dblRoundingValues[iTargetUnitIndex]);
   	}
   	else if(m_iCurrentUnitIndex == 1 && iTargetUnitIndex == 0)
   	{
  	  return ULGHelp.roundTo(convertToMetric(base),m_dblRoundingValues[iTargetUnitIndex]);
   	}
   	else
   	{
   	  return base;
   	}
    }

   @Override
   public double convertFrom(double base, int iSourceUnitIndex)
   {
      if (base==-888.88)
      {
          return base;
      }
    // Converts a value given in the source unit into the current unit. For example, 2 in while the
    // current unit is mm gives 50.8, rounded with the step at getUnitIndex().
    if(iSourceUnitIndex == 1 && m_iCurrentUnitIndex==0)
    {
      return ULGHelp.roundTo(convertToMetric(base),m_dblRoundingValues[getUnitIndex()]);
    }
    else if(iSourceUnitIndex == 0 && m_iCurrentUnitIndex==1)
    {
      return ULGHelp.roundTo(convertToUS(base),m_dblRoundingValues[getUnitIndex()]);
    }
    else
    {
      return base;
    }
    
    }
}
