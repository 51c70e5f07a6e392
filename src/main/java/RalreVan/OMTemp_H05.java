/*
 * Converts an 8-bit thermistor reading into temperature by table lookup. TempC scales the raw
 * value to an index, fits a cubic through four neighbouring table points (or a straight line for
 * two- or three-point tables) and rescales the result with fixed-point factors. The table and
 * scale parameters are static, so the most recent table-taking constructor run outside raw mode
 * supplies them to every instance. The fitted coefficients are also cached statically by table
 * segment. The constructor derives the working range by converting raw 255 and raw 0.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.util.ResourceBundle;

public class OMTemp_H05 extends OMTemp_Thermistor {

    public OMTemp_H05() {

    }

    protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

    /**
     * Element 0 of the minus and mult arrays turns the raw value into a table index, element 1
     * scales the interpolated result, and m_iDecimalPoints[0] picks a divisor from 1 to 10000.
     */
    protected static int[] m_iMinusParams     = new int[5];
    protected static int[] m_iMultParams      = new int[5];
    protected static int[] m_iDecimalPoints   = new int[5];
    protected static int   m_iTableSize;
    protected static double[] m_xValues, m_yValues;

    /**
     * Segment whose cubic is held in AAAAA..DDDDD; -1 forces a refit on the next lookup.
     */
    protected static int prevLoc = -1;
    protected static double AAAAA = 0.0;
    protected static double BBBBB = 0.0;
    protected static double CCCCC = 0.0;
    protected static double DDDDD = 0.0;
    protected static final int ORDER = 3;

    public OMTemp_H05(int[] iMinusParams,
                  int[] iMultParams,
                  int[] iDecimalPoints,
                  int iTableSize,
                  double[] dXValues,
                  double[] dYValues) {

       if ( !m_bDisplayRaw ) {
          m_iMinusParams = iMinusParams;
          m_iMultParams = iMultParams;
          m_iDecimalPoints = iDecimalPoints;
          m_iTableSize = iTableSize;
          m_xValues = dXValues;
          m_yValues = dYValues;
          // Forces a refit, since the cached coefficients belong to the previous table.
          prevLoc = -1;
       }

       m_strLongProp = oLoggerSFBundle.getString("LongProp.Tempreture.H05");
       m_strProp = oLoggerSFBundle.getString("Prop.Tempreture.H05");

       setFullRaw(255.0);
       if(m_bDisplayRaw) {
          m_strAllValuePatterns = new String[] {
             "#,##0;-#,##0"
          };
          m_dblRoundingValues = new double[] {
             1.0
          };
       }
       else {
          m_strAllValuePatterns = new String[] {
             "#,##0.00;-#,##0.00",
            "#,##0.00;-#,##0.00"
          };
          m_dblRoundingValues = new double[] {
              0.01,
              0.01
          };
       }

       // Only element 0 is read by Xfer; raw 255 becomes the minimum and raw 0 the maximum.
       int[] iaRawMax = new int[3];
       iaRawMax[0] = (int)getFullRaw();
       m_dblMinWorkingReal = Xfer(iaRawMax);

       iaRawMax[0] = 0;
       m_dblMaxWorkingReal = Xfer(iaRawMax);

    }


    public double Xfer(int[] iaRaw) {
       if (m_bDisplayRaw) {
          return iaRaw[0];
       }
       double dTempValue = TempC(iaRaw[0]);
       int dRawTemp;

       if(dTempValue < 0){
          dRawTemp = -1;
       }
       else dRawTemp = 1;

       dTempValue = Math.abs(dTempValue);
       // Rounding the magnitude and then restoring the sign makes negative readings round
       // symmetrically with positive ones.
       return (ULGHelp.roundTo(dTempValue, getNumDecPlaces())*dRawTemp);
    }


    public static double TempC(double dRaw) {
       double dRawTemp1;
       double dTempResult;
       int i, iCount;
       int index;

       dRawTemp1 = dRaw - m_iMinusParams [0];
       // The cast truncates toward zero, so a scaled value of 12.9 gives index 12.
       index = (int) (dRawTemp1 * m_iMultParams[0]);

       iCount = 0;
       if (m_iTableSize != 2 && m_iTableSize != 3) {
          // Stops at the first table x greater than index, or at m_iTableSize; iCount then serves
          // as the segment cache key.
          while (index >= m_xValues[iCount] && iCount < m_iTableSize)
             iCount++;
          // A lookup in the same segment as the previous call reuses the cached coefficients and
          // skips the solve.
          if (iCount != prevLoc) {
             prevLoc = iCount;
             double[] y = new double[10];
             double[] x = new double[10];
             double[] yVect;
             double[] xVect;

             // pick four neighbouring table points for the cubic fit
             if (iCount != 0 && iCount != 1) {
                // The last three segments take the final four points so that iCount + 2 stays
                // inside the table; with 10 points, segment 5 uses points 4..7 and segment 9 uses
                // 6..9.
                if (iCount != m_iTableSize && iCount != m_iTableSize - 1 &&
                    iCount != m_iTableSize - 2) {
                   y[0] = m_yValues[iCount - 1];
                   y[1] = m_yValues[iCount];
                   y[2] = m_yValues[iCount + 1];
                   y[3] = m_yValues[iCount + 2];
                   x[0] = m_xValues[iCount - 1];
                   x[1] = m_xValues[iCount];
                   x[2] = m_xValues[iCount + 1];
                   x[3] = m_xValues[iCount + 2];
                }
                else {
                   y[0] = m_yValues[m_iTableSize - 4];
                   y[1] = m_yValues[m_iTableSize - 3];
                   y[2] = m_yValues[m_iTableSize - 2];
                   y[3] = m_yValues[m_iTableSize - 1];
                   x[0] = m_xValues[m_iTableSize - 4];
                   x[1] = m_xValues[m_iTableSize - 3];
                   x[2] = m_xValues[m_iTableSize - 2];
                   x[3] = m_xValues[m_iTableSize - 1];
                }
             }
             else {
                // Segments 0 and 1 both use the first four points, so this path needs at least
                // four table points.
                y[0] = m_yValues[0];
                y[1] = m_yValues[1];
                y[2] = m_yValues[2];
                y[3] = m_yValues[3];
                x[0] = m_xValues[0];
                x[1] = m_xValues[1];
                x[2] = m_xValues[2];
                x[3] = m_xValues[3];
             }
             yVect = y;
             xVect = x;

             // Each row is [1, x, x², x³ | y], so solving the system gives the cubic a + b·x +
             // c·x² + d·x³ through the four points.
             double[][] augmentedCoeff = new double[ORDER + 1][ORDER + 2];
             for (i = 0; i < augmentedCoeff.length; i++) {
                augmentedCoeff[i][0] = 1;
                augmentedCoeff[i][1] = xVect[i];
                augmentedCoeff[i][2] = xVect[i] * xVect[i];
                augmentedCoeff[i][3] = xVect[i] * augmentedCoeff[i][2];
                augmentedCoeff[i][4] = yVect[i];
             }

             //Solving
             int m1;
             double temp4;
             double temp5, temp6 = 0;
             // Normalises each pivot row and clears the entries below it; rows are never swapped,
             // so every diagonal entry must be non-zero.
             for (m1 = 0; m1 < ORDER; m1++) {
                temp4 = augmentedCoeff[m1][m1];
                for (int i1 = m1; i1 < ORDER + 2; i1++)
                   augmentedCoeff[m1][i1] = augmentedCoeff[m1][i1] /
                       temp4;

                for (int k1 = m1 + 1; k1 < ORDER + 1; k1++) {
                   // The float casts here and in the back substitution narrow those values to
                   // single precision.
                   temp5 = (float) (-augmentedCoeff[k1][m1]);

                   for (int m2 = 0; m2 < ORDER + 2; m2++) {
                      augmentedCoeff[k1][m2] =
                          augmentedCoeff[k1][m2] +
                          temp5 * augmentedCoeff[m1][m2];
                   }
                }
             }
             temp6 = augmentedCoeff[ORDER][ORDER];
             for (int j = ORDER; j < ORDER + 2; j++) {
                augmentedCoeff[ORDER][j] =
                    augmentedCoeff[ORDER][j] / temp6;
             }
             // Back substitution from the last unknown upward; after normalisation, row 3 holds d
             // directly.
             DDDDD = augmentedCoeff[ORDER][ORDER + 1];
             CCCCC =
                 (float) (1 / augmentedCoeff[ORDER - 1][ORDER - 1]) *
                 (augmentedCoeff[ORDER - 1][ORDER + 1] -
                  DDDDD * augmentedCoeff[ORDER - 1][ORDER]);
             BBBBB = (float) (1 / augmentedCoeff[ORDER - 2][ORDER - 2]) *
                 (augmentedCoeff[ORDER - 2][ORDER + 1] -
                  (CCCCC * augmentedCoeff[ORDER - 2][ORDER - 1] +
                   DDDDD * augmentedCoeff[ORDER - 2][ORDER]));
             AAAAA = (float) (1 / augmentedCoeff[0][0]) *
                 (augmentedCoeff[0][ORDER + 1] -
                  (BBBBB * augmentedCoeff[0][1] + CCCCC * augmentedCoeff[0][2] +
                   DDDDD * augmentedCoeff[0][3]));
          }
          // The cubic is evaluated at the integer index, in the same units as the table x values.
          dTempResult = cubicValue(AAAAA, BBBBB, CCCCC, DDDDD, index);
       }
       else {
          // Line from the first to the last point with slope times index minus x[0];
          // equal end x values give 0.
          if ((m_xValues[m_iTableSize - 1] - m_xValues[0]) != 0)
             dTempResult = m_yValues[0] +
                 (m_yValues[m_iTableSize - 1] - m_yValues[0]) / (m_xValues[m_iTableSize - 1] - m_xValues[0]) * (index - m_xValues[0]);
          else
             dTempResult = 0.0;
       }
       // Example: a result of 65536 with minus 0, multiplier 100 and decimal index 2 gives 65536 ·
       // 100 / 32768 / 100 = 2.0; m_iDecimalPoints[0] must lie in 0..4.
       return ((dTempResult - m_iMinusParams[1]) * m_iMultParams[1]) /
           (1 << 15) / new double[] {1.0, 10.0, 100.0, 1000.0, 10000.0}[m_iDecimalPoints[0]];

    }


    private static double cubicValue(double a, double b, double c,
                                   double d,double x0) {
       return (a + b * x0 + c * x0 * x0 + d * x0 * x0 * x0);
    }



   public double[] getSensorWorkingRange() {
			if (m_bDisplayRaw) {
				return (new double[] { 0.0, getFullRaw() });
			} else {
				double[] daSensorWorkingRange = new double[2];
				daSensorWorkingRange[0] = m_dblMinWorkingReal;
				daSensorWorkingRange[1] = m_dblMaxWorkingReal;

				return daSensorWorkingRange;
			}

   }

}
