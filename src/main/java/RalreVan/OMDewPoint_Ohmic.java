package RalreVan;

/**
 * <P>The OMDewPoint_Ohmic object is a calculated
 * object based on a OMTemp_Thermistor and OMRH_Ohmic objects</P>
 */
public class OMDewPoint_Ohmic extends OMTemp_Thermistor
{
   private OMTransfer_Function tempTransfer = null;
   private OMTransfer_Function rhTransfer = null;


   /**
    * Default constructor.
    */
   public OMDewPoint_Ohmic()
   {
      initProperties();
      setDisplayPrecision();
   }


   /**
    * Constructor taking fullraw
    * @param dblFullRaw the full raw value of this object/.
    */
   public OMDewPoint_Ohmic(double dblFullRaw)
   {
     // Full raw is set before setDisplayPrecision, which picks the decimals from it.
     initProperties();
      setFullRaw(dblFullRaw);

      setDisplayPrecision();
   }


   /**
    * Constructor that allows overriding the default calculation used
    * for temperature and/or RH calculations
    * @param tempTransfer the temperature calculation
    * @param rhTransfer the RH calculation
    */
   public OMDewPoint_Ohmic(OMTransfer_Function tempTransfer, OMTransfer_Function rhTransfer)
   {
     initProperties();
     this.tempTransfer = tempTransfer;
     this.rhTransfer = rhTransfer;

     setDisplayPrecision();
   }

   /**
    * init the property strings
    */
   private void initProperties()
   {
      m_strLongProp = olmessageBundle.getString("dew.point");
      m_strProp = olmessageBundle.getString("dewpt");

      // Units are only set in raw display mode; otherwise the inherited units are kept.
      if (m_bDisplayRaw)
      {
        m_strAllPossibleUnits = new String[2];
        m_strAllPossibleUnits[0] = "\u00B0C";
        m_strAllPossibleUnits[1] = "\u00B0F";
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 1;
      }
   }

   /**
    * Set the display and rounding precision based on the full raw value.
    */
   public void setDisplayPrecision()
   {
      // Finer sensors get more decimals: full raw up to 256 gives 0.1, up to 1024 gives 0.01, and
      // larger values give 0.001.
      if (getFullRaw() <= 256)
      {
         m_strAllValuePatterns = new String[2];
         m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
         m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
         m_dblRoundingValues = new double[2];
         m_dblRoundingValues[0] = 0.10;
         m_dblRoundingValues[1] = 0.10;
      }
      else if (getFullRaw() <= 1024)
      {
         m_strAllValuePatterns = new String[2];
         m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
         m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
         m_dblRoundingValues = new double[2];
         m_dblRoundingValues[0] = 0.01;
         m_dblRoundingValues[1] = 0.01;
      }
      else
      {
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

         // With no override, the standard thermistor curve is scaled by this object's full raw
         // value.
         retTempVal = OMTemp_Thermistor.StdXBitTempC( data[0], getFullRaw() );
      }
      else
      {
         retTempVal = tempTransfer.transferFunction(data[0], 0.0);
      }

      // Get relative Humidities from sensor
      double retRH;

      if (rhTransfer == null)
      {
         OMRH_Ohmic  oMRH = new OMRH_Ohmic();
         // The RH calculation also takes raw temperature for compensation.
         retRH = oMRH.RH(data[0], data[1], getFullRaw());
      }
      else
      {
         retRH = rhTransfer.transferFunction(data[0], data[1]);
      }

      // Calculate dew point from both data sets
      double retVal = OMDewPoint_KWon.StdDewPointC(retTempVal, retRH);

      // Unlike the other dew point types, this result is not rounded here.
      return retVal;
   }


   /**
    * Allows this object to be cloned.
    * @return Object, a clone of this object
    */
   public Object clone()
   {
      OMDewPoint_Ohmic c = (OMDewPoint_Ohmic)super.clone();

      // The transfer functions are shared with the clone, not copied.
      c.tempTransfer = tempTransfer;
      c.rhTransfer = rhTransfer;

      return c;
   }


}
