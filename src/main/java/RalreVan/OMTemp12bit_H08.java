/*
 * Converts a two-byte raw temperature into a rounded value. Xfer expands each byte, combines the
 * two into one fractional raw count through StdTemp12bitC and passes that count to the inherited
 * TempC. initialize sets labels, patterns and a full scale of 255, then derives the working range
 * by running Xfer on the extreme raw pairs: the full-scale pair becomes the minimum and the zero
 * pair the maximum.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

public class OMTemp12bit_H08 extends OMTemp_H08 {

   protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle( "RalreVan/OLoggerSF" );

   public OMTemp12bit_H08() {

       m_strLongProp = oLoggerSFBundle.getString( "LongProp.Tempreture.HRes.H08" );
       m_strProp = oLoggerSFBundle.getString( "Prop.Tempreture.HRes.H08" );


   }

   public OMTemp12bit_H08(double[] daEEParams) {
      super(daEEParams);
   }

   @Override
   protected void initialize() {

       m_strLongProp = oLoggerSFBundle.getString( "LongProp.Tempreture.HRes.H08" );
       m_strProp = oLoggerSFBundle.getString( "Prop.Tempreture.HRes.H08" );


      setFullRaw(255.0);
      if(m_bDisplayRaw) {
         m_strAllValuePatterns
            = new String[]{"#,##0;-#,##0"};
         m_dblRoundingValues
            = new double[]{1.0};
      }
      else {
         // Both units round to the same step, read from the parameter array.
         m_strAllValuePatterns
            = new String[]{"#,##0.00;-#,##0.00", "#,##0.00;-#,##0.00"};
         m_dblRoundingValues
            = new double[]{m_dblParams[2], m_dblParams[2]};
      }

      int[] iaRawMax = new int[2];
      iaRawMax[0] = (int)getFullRaw();
      iaRawMax[1] = 240;
      m_dblMinWorkingReal = Xfer(iaRawMax);

      // The reset is required because Xfer overwrites the array it receives with the expanded
      // values.
      iaRawMax[0] = 0;
      iaRawMax[1] = 0;
      m_dblMaxWorkingReal = Xfer(iaRawMax);

   }


   public double Xfer(int[] iaRaw) {

      if(m_bDisplayRaw){
          double[] daResults = new double[1];
          daResults[0] = iaRaw[0];
          return (daResults[0]);
      }
      // Each byte b becomes (b << 8) - 128, with 0 treated as 1, so 0 and 1 both map to 128 and 10
      // maps to 2432.
      if (iaRaw[0] == 0) {
         iaRaw[0] = ((iaRaw[0]+1) << 8) - (1 <<7);
      }
      else {
         iaRaw[0] = (iaRaw[0] << 8) - (1 << 7);
      }

      if (iaRaw[1] == 0) {
         iaRaw[1] = (iaRaw[1] + 1) << 8;
         iaRaw[1] = iaRaw[1] - (1<<7);
      }
      else {
         iaRaw[1] = (iaRaw[1] << 8) - (1 << 7);
      }

      double dRaw, dRawTemp;
      double[] daResults = new double[1];

      dRaw = StdTemp12bitC(iaRaw[0], iaRaw[1]);
      if(dRaw < 0) {
         dRawTemp = -1.0;
      }
      else {
         dRawTemp = 1.0;
      }
      // Rounds the magnitude and then reapplies the sign, so negative values round the same way as
      // positive ones.
      dRaw = Math.abs(dRaw);
      daResults[0] = ULGHelp.roundTo(dRaw,getNumDecPlaces())*dRawTemp;
      return( daResults[0]);
   }

   public static double StdTemp12bitC(double dRaw, double dRawFrac) {

      // Example: bytes 255 and 240 expand to 65152 and 61312, giving 65152 - 128 + 61440 / 256 =
      // 65264.
      dRaw = dRaw - 128.0 + (dRawFrac + 128.0)/256.0;
      return ( TempC( dRaw, 10000.0 , Double.POSITIVE_INFINITY ) );

   }

   public double[] getSensorWorkingRange() {
       if (m_bDisplayRaw) {
           return (new double[]{ 0.0, getFullRaw()  });
       }
       else {
           double[] daSensorWorkingRange = new double[2];
           daSensorWorkingRange[0] = m_dblMinWorkingReal;
           daSensorWorkingRange[1] = m_dblMaxWorkingReal;

           return daSensorWorkingRange;
       }

   }


}//end class def
