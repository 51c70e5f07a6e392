/*
 * Variant of OMPressure_Otter whose calibrated Xfer reads the temperature in r[1] as the bit
 * pattern of a float instead of a thermistor count. Constructors, unit tables and conversions are
 * inherited unchanged.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMPressure_Otter2 extends OMPressure_Otter {

    public OMPressure_Otter2() {
    }

    public OMPressure_Otter2(byte[] incheeper) {
        super(incheeper);
    }

    @Override
    public double Xfer(int[] r)
    {
        if (m_bDisplayRaw) {
            return r[0];
        }
        double rawDepth;
        double temperature;
        if (calibrated && flCoefficients != null) {
            rawDepth = r[0]; // Primary Sensor === Pressure
            // For example, Float.intBitsToFloat(Float.floatToIntBits(20.0f)) gives 20.0, so the
            // caller must pack degrees as float bits.
            temperature = Float.intBitsToFloat(r[1]);

            double xformedDepth = flCoefficients[0]
                    + flCoefficients[1] * temperature
                    + flCoefficients[2] * rawDepth
                    + flCoefficients[3] * temperature * temperature
                    + flCoefficients[4] * rawDepth * rawDepth
                    + flCoefficients[5] * temperature * rawDepth;
            //convert to kpa

            return (ULGHelp.roundTo(xformedDepth * 6.89475729316836, getNumDecPlaces()));
        } else {
            return r[0];
        }
    }// end of Xfer()
}
