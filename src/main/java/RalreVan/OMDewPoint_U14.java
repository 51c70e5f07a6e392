/*
 * Computes a dew point from two raw channels, thermistor temperature in index 0 and relative
 * humidity in index 1, and rounds the result to the measurement's decimal places.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMDewPoint_U14 extends OMDewPoint_Sensirion {
	@Override
	public double Xfer(int iRaw[]) {
		double tempC  = OMTemp_Thermistor.StdTempC(iRaw[0]);
		double humRel = OMRH_U14.RH(iRaw[1]);
		
		double DP = OMDewPoint_KWon.StdDewPointC(tempC, humRel);

		return ULGHelp.roundTo(DP, getNumDecPlaces());
	}
	
	public double StdDewPointC(double tempC, double humRel){
		double DP = 0.0;
	   // Humidity near zero returns -273.0 and humidity above 100 returns the temperature; for
	   // example, 20 °C at 50 % gives Hgm ≈ 0.647 and DP ≈ 9.3.
	   if (humRel < 0.000001) 
	   	DP = -273.0;
	   else if (humRel > 100.0)
		DP = tempC;
	   else {
	      double Hgm = (17.27 * tempC / (237.7 + tempC)) + Math.log(humRel / 100.0);
	      DP = 237.7 * Hgm / (17.27 - Hgm);
	   }
	   return(DP);
	   }
}
