/*
 * Reports a temperature spread: Xfer converts iaRaw[0] and iaRaw[0]-iaRaw[1] with the inherited
 * thermistor TempC and returns their absolute difference, rounded.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMTemp_ThermistorStdDev extends OMTemp_Thermistor {

  public OMTemp_ThermistorStdDev() {
  }

  public OMTemp_ThermistorStdDev(double dblFullRaw, int iWorkingRangeIndex) {
    super(dblFullRaw, iWorkingRangeIndex);
  }

  public OMTemp_ThermistorStdDev(double[] dblParams) {
    super(dblParams);
  }

  public OMTemp_ThermistorStdDev(double dblLogResistance, double dblResistance, int iWorkingRangeIndex) {
    super(dblLogResistance, dblResistance, iWorkingRangeIndex);
  }

  /** {@inheritDoc} */
  @Override
  public double Xfer(int[] iaRaw){
    if (m_bDisplayRaw) {
      return iaRaw[0];
    }

    // Without params no conversion is possible, so the raw count is returned as is.
    if (getParams() == null) {
      return iaRaw[0];
    }

    double dblTempC1 = TempC(iaRaw[0], getFullRaw(), getParams()[0], getParams()[1]);
    // For example, iaRaw {2000, 10} compares the temperatures at counts 2000 and 1990.
    double dblTempC2 = TempC(iaRaw[0] - iaRaw[1], getFullRaw(), getParams()[0], getParams()[1]);

    return ULGHelp.roundTo(Math.abs(dblTempC2 - dblTempC1), getNumDecPlaces());
  }


}
