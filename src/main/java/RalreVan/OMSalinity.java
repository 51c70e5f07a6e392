/*
 * Turns a pair of raw readings into a salinity value. Temperature comes from the second raw value
 * through OMTemp_U24.TempC and conductivity from OMConductivity.correctReading. Xfer then
 * compensates the conductivity linearly to 25 °C, forms a ratio from it and feeds that ratio into
 * a polynomial with a temperature correction term. In raw display mode the first raw value is
 * returned unchanged, and because only one unit exists, unit conversion is an identity.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMSalinity extends OMeasurement{

   public OMSalinity() {

     m_strLongProp = STR_SALINITY;
     m_strProp = STR_SHORT_SALINITY;

     // Percent-per-degree slope used by Xfer; it is assigned directly here, so the clamp in
     // setLinearCompensationFactor does not apply to this default.
     m_dLinearCompensationFactor = 2.1;

     if (m_bDisplayRaw) {
       m_strAllPossibleUnits = new String[1];
       m_strAllPossibleUnits[0] = olmessageBundle.getString( "raw" );
     }else {

         m_strAllPossibleUnits = new String[1];
         m_strAllPossibleUnits[0] = olmessageBundle.getString( "ppt" );
     }

     // Replaces the labels set at the start of the constructor with the bundle's "salinity" text.
     m_strLongProp = olmessageBundle.getString( "salinity" );
     m_strProp = olmessageBundle.getString( "salinity" );
     m_iCurrentUnitIndex = 0;
     m_iDefaultUSIndex = 0;
     m_iDefaultSIIndex = 0;

     m_strAllValuePatterns = new String[1];
     m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
     m_dblRoundingValues = new double[1];
     m_dblRoundingValues[0] = 0.0001;

     setAddonProp(STR_SALINITY);

   }

   protected static final String STR_SALINITY = olmessageBundle.getString( "salinity" );
   protected static final String STR_SHORT_SALINITY = olmessageBundle.getString( "salinity" );

   protected final double[] aConstants = { 8.0E-3, -0.1692, 25.3851,
					   14.0941, -7.0261, 2.7081 };
    
   protected final double[] bConstants = { 5.0E-4, -5.6E-3, -6.6E-3,
					   -3.75E-2, 6.36E-2, -1.44E-2 };
    
   protected final double[] cConstants = { 0.6766097, 2.00564E-2,
					   1.104259E-4, -6.9698E-7, 1.0031E-9 };

   protected final double kConstant = 0.0162;
   protected final double cSpecConductivityFactor = 42.914;
    
   protected double m_dLinearCompensationFactor;



   public void setLinearCompensationFactor(double m_dLinearCompensationFactor) {
      // Clamps to 0..10, so 12.5 becomes 10.0 and -1 becomes 0.0.
      if(m_dLinearCompensationFactor < 0.0)
         this.m_dLinearCompensationFactor = 0.0;
      else if(m_dLinearCompensationFactor > 10.0)
         this.m_dLinearCompensationFactor = 10.0;
      else
         this.m_dLinearCompensationFactor = m_dLinearCompensationFactor;
   }

   public double getLinearCompensationFactor() {
      return m_dLinearCompensationFactor;
   }

   public double Xfer(int[] iaRaw) {
   	if(m_bDisplayRaw) return(iaRaw[0]);
   	double dAdjTempC;
    
   	// Scaled offset from 15 °C that multiplies the b-coefficient correction below; at 25 °C it is
   	// 10 / (1 + 0.0162 * 10) ≈ 8.606.
   	dAdjTempC = (OMTemp_U24.TempC(iaRaw[1]) - 15.0) /
   		(1.0 + kConstant * (OMTemp_U24.TempC(iaRaw[1]) - 15.0));
    
   	double dCondMsPerCm;

   	// With the default 2.1 and a temperature of 15 °C the factor is 1 - 10 * 0.021 = 0.79, and at
   	// 25 °C it is exactly 1; the result is then divided by 1000 before the ratio is formed.
   	dCondMsPerCm = OMConductivity.correctReading(iaRaw) * (1.0 - (25.0 - OMTemp_U24.TempC(iaRaw[1])) * (m_dLinearCompensationFactor/100.0));
   	dCondMsPerCm = dCondMsPerCm / 1000.0;
    
   	double dTempC = OMTemp_U24.TempC(iaRaw[1]);
   	// Fourth-order polynomial in temperature; dividing the conductivity ratio dR by it gives dRt.
   	double c = cConstants[0] + cConstants[1] * dTempC
   			+ cConstants[2] * dTempC * dTempC
   			+ cConstants[3] * dTempC * dTempC * dTempC
   			+ cConstants[4] * dTempC * dTempC * dTempC * dTempC;
    
   	double dR = dCondMsPerCm / cSpecConductivityFactor;
   	double dRt = dR / c;
   	double dDelT = dAdjTempC;
    
   	double dGamma = dRt * dRt;
   	// dRt raised to the power 1.5
   	double dSourceFrequencySquared = Math.sqrt(dRt) * Math.sqrt(dRt) * Math.sqrt(dRt);
   	// Six-term series in powers of sqrt(dRt) from 0 to 2.5; at dRt = 1 the a constants sum to
   	// 35.0000.
   	double dSalinityPSU = aConstants[0] + aConstants[1] * Math.sqrt(dRt)
   			+ aConstants[2] * dRt + aConstants[3] * dSourceFrequencySquared
   			+ aConstants[4] * dGamma + aConstants[5] * dSourceFrequencySquared * dRt;
    
   	// The b constants sum to zero, so at dRt = 1 this correction adds nothing at any temperature.
   	dSalinityPSU += (dDelT * (bConstants[0] + bConstants[1] * Math.sqrt(dRt)
   			+ bConstants[2] * dRt + bConstants[3] * dSourceFrequencySquared
   			+ bConstants[4] * dGamma + bConstants[5] * dSourceFrequencySquared * dRt));
    
   	return (ULGHelp.roundTo(dSalinityPSU,getNumDecPlaces()));
   }


   /**
    * Identity because salinity has one unit; getSensorWorkingRange still routes its bounds through
    * convertFrom.
    */
   public double convertTo( double dVal, int iUnitIndex ) {
    	
   	return( dVal );

   }


   public double convertFrom( double dVal, int iUnitIndex ) {
    	
   	return( dVal );

   }

   public double[] getSensorWorkingRange() {
       double[] daSensorWorkingRange;
       // Index 1 gives 69..400, index 2 gives 69..850, and index 0 or any other value gives
       // 69..207.
       switch (m_iWorkingRangeIndex) {

           case 1:
               daSensorWorkingRange = new double[] {convertFrom(69.0, 0), convertFrom(400.0, 0)};
               break;
           case 2:
               daSensorWorkingRange = new double[] {convertFrom(69.0, 0), convertFrom(850.0, 0)};
               break;
           case 0:
           default:
               daSensorWorkingRange = new double[] {convertFrom(69.0, 0), convertFrom(207.0, 0)};
               break;
       }

       return daSensorWorkingRange;
   }

}
