package RalreVan;

import Graphing.ULGHelp;

/**
 * <P>The OMCurrentMilliAmpsVerisDC object is an extension of
 * a generic 4-20 mA transform.</P>
 */
public class OMCurrentMilliAmpsVerisDC
   extends OMCurrentMilliAmps
{
   private double scale;
   private double offset;
   /**
    * <p>Default constructor.</p>
    */
   public OMCurrentMilliAmpsVerisDC()
   {
     // The base constructor has already run, so this overrides its labels, units and patterns;
     // scale and offset are set so that the second Linear step in Xfer gives back its input.
     initProperties();
     scale = -0.5;
     offset = getFullRaw() - 0.5;
   }

   /**
    * <p>Constructor that allows to override the default scaling params.</p>
    * @param dblParams the 2 scaling params - [0] = scale, [1] = offset
    */
   public OMCurrentMilliAmpsVerisDC(double dblParams[])
   {
     initProperties();
     // dblParams must hold at least two values; scale and offset feed the second Linear step in
     // Xfer.
     scale = dblParams[0];
     offset = dblParams[1];
   }

   /**
    * <p>Initialize the properties for this measurement.</p>
    */
   private void initProperties()
   {
     m_strLongProp = olmessageBundle.getString("current");
     m_strProp = olmessageBundle.getString("curr");
     m_strAllPossibleUnits = new String [1];
     m_iCurrentUnitIndex = 0;
     m_iDefaultSIIndex = 0;
     m_iDefaultUSIndex = 0;
     m_strAllValuePatterns = new String [1];
     // Rounding arrays are only filled in the branches below, so both branches must set them.
     setScalable(false);

     if (m_bDisplayRaw)
     {
       m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
       m_strAllValuePatterns[0] = "#,##0;-#,##0";
       m_dblRoundingValues = new double [1];
       m_dblRoundingValues[0] = 1.0;

       m_dblMinWorkingReal = 0.0;
       m_dblMaxWorkingReal = getFullRaw();
     }
     else
     {
       m_dblParams = new double[2];
       m_dblParams[0] = 4.0;
       m_dblParams[1] = 20.1613;

       m_strAllPossibleUnits[0] = "A";
       m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
       m_dblRoundingValues = new double [1];
       m_dblRoundingValues[0] = 0.001;

       m_dblMinWorkingReal = 4.0;
       m_dblMaxWorkingReal = 20.0;
     }
   }

   /**
    * <p>Member used when cloning this measurement.</p>
    * @return an instance of this object
    */
   public Object clone()
   {
     // scale and offset are copied explicitly so the clone transforms the same way as this object.
     OMCurrentMilliAmpsVerisDC c = (OMCurrentMilliAmpsVerisDC)super.clone();
     c.scale = scale;
     c.offset = offset;
     return c;
   }

   /**
    * <p>Applies the base linear transform, then a second linear scaling
    * with the stored scale and offset.</p>
    * @param arr reference to an array of 2 raw input values
    * @return the calculated output value
    */
   public double Xfer(int arr[])
   {
      if (m_bDisplayRaw)
      {
        return (double)arr[0];
      } else
      {
        double[] p1 = m_dblParams;
        // Two chained linear steps, both over the same full raw scale: the first with m_dblParams,
        // the second with scale and offset applied to its result.
        double realVal1 = OMeasurement.Linear(arr[0], getFullRaw(), p1[0], p1[1]);
        double realVal2 = OMeasurement.Linear(realVal1, getFullRaw(), scale, offset);

        return ULGHelp.roundTo(realVal2, getNumDecPlaces());
      }
   }
}
