package RalreVan;

import Graphing.ULGHelp;

/**
 * <P>The OMDewPoint_Sensirion object is a calculated
 * object based on a OMTemp_Thermistor and OMRH_Sensirion object</P>
 *
 */
public class OMDewPoint_Sensirion
   extends OMTemp_Thermistor
{
   private OMTransfer_Function tempTransfer = null;
   private OMTransfer_Function rhTransfer = null;


   /**
    * Default constructor.
    */
   public OMDewPoint_Sensirion()
   {
      initProperties();
   }


   /**
    * Constructor that allows overriding the default calculation used
    * for temperature and/or RH calculations
    * @param tempTransfer the temperature calculation
    * @param rhTransfer the RH calculation
    */
   public OMDewPoint_Sensirion(OMTransfer_Function tempTransfer, OMTransfer_Function rhTransfer)
   {
     // Assigned before initProperties, which does not read them.
     this.tempTransfer = tempTransfer;
     this.rhTransfer = rhTransfer;

     initProperties();
   }

   /**
    * init the property strings
    */
   private void initProperties()
   {
      m_strLongProp = olmessageBundle.getString("dew.point.requires.temp.and.rh");
      m_strProp = olmessageBundle.getString("dewpt");

      // Units and three-decimal patterns are only set in raw display mode; otherwise the inherited
      // ones apply.
      if (m_bDisplayRaw)
      {
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "\u00B0C";
        m_strAllPossibleUnits[1] = "\u00B0F";
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 1;
        m_strAllValuePatterns = new String[2];
        m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
        m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
        m_dblRoundingValues = new double[2];
        m_dblRoundingValues[0] = 0.001;
        m_dblRoundingValues[1] = 0.001;
      }
   }


   /**
    * @param data Raw values of temp sensor, and RH sensor data to be
    * converted.
    * @return double, the dew point
    */
   public double Xfer( int[] data )
   {
      // Get temp
      double retTempVal;

      if (tempTransfer == null)
      {

         // The default temperature path ignores full raw, unlike OMDewPoint_Ohmic.
         retTempVal = OMTemp_Thermistor.StdTempC( data[0] );
      }
      else
      {
         retTempVal = tempTransfer.transferFunction(data[0], 0.0);
      }

      // Get relative Humidities from sensor
      double retRH;

      if (rhTransfer == null)
      {
         OMRH_Sensirion  oMRH = new OMRH_Sensirion();
         // A new RH object is created on every call; it takes raw temperature for compensation and
         // this object's full raw value.
         retRH = oMRH.RH(data[0], data[1], getFullRaw());
      }
      else
      {
         // The override gets raw temperature as its first argument and raw RH as its second.
         retRH = rhTransfer.transferFunction(data[0], data[1]);
      }

      // Calculate dew point from both data sets
      double retVal = OMDewPoint_KWon.StdDewPointC(retTempVal, retRH);
      retVal = ULGHelp.roundTo(retVal, getNumDecPlaces());

      return retVal;
   }


   /**
    * Allows this object to be cloned.
    * @return Object, a clone of this object
    */
   public Object clone()
   {
      OMDewPoint_Sensirion c = (OMDewPoint_Sensirion)super.clone();

      // The clone shares the same transfer function objects.
      c.tempTransfer = tempTransfer;
      c.rhTransfer = rhTransfer;

      return c;
   }


}
