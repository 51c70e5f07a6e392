/*
 * Converter for battery type 3. Xfer returns the raw sample in raw display mode and otherwise maps
 * it through a linear Voltage, passing the result to ULGHelp.roundTo with getNumDecPlaces(). The
 * getters return fixed thresholds, and getBatteryType reports 3.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMBattery_Type3 extends OMBattery_Type {

    protected static final byte BATTERY_TYPE = 3;

	public double Xfer(int[] data) {
		if (m_bDisplayRaw)
			return data[0];

		return ULGHelp.roundTo(Voltage(data[0], getFullRaw()), getNumDecPlaces());
	}// Xfer

    public double Voltage(double data, double max) {
        // Rises with the raw count and ignores max, so getFullRaw() has no effect here. Raw 254
        // gives 254.5 × 0.014141176 ≈ 3.60, and raw 255 gives ≈ 3.61.
        return 0.014141176 * (data + 0.5);
    }

    protected final double DEAD_BATTERY_VOLTAGE = 3.10;
    /**
     * Same value as DEAD_BATTERY_VOLTAGE, so low and dead coincide.
     */
    protected final double LOW_BATTERY_VOLTAGE = 3.10;
    protected final double FULL_BATTERY_VOLTAGE = 3.60;

    protected final double FOUR_LED_BATTERY_VOLTAGE = 2.95;
    protected final double THREE_LED_BATTERY_VOLTAGE = 2.85;
    protected final double TWO_LED_BATTERY_VOLTAGE = 2.75;
    protected final double ONE_LED_BATTERY_VOLTAGE = 2.7;

    public double getDeadBatteryVoltage() {
        return DEAD_BATTERY_VOLTAGE;
    }

    public double getLowBatteryVoltage() {
        return LOW_BATTERY_VOLTAGE;
    }

    public double getFullBatteryVoltage() {
        return FULL_BATTERY_VOLTAGE;
    }

    public double getFourLEDBatteryVoltage() {
        return FOUR_LED_BATTERY_VOLTAGE;
    }

    public double getThreeLEDBatteryVoltage() {
        return THREE_LED_BATTERY_VOLTAGE;
    }

    public double getTwoLEDBatteryVoltage() {
        return TWO_LED_BATTERY_VOLTAGE;
    }

    public double getOneLEDBatteryVoltage() {
        return ONE_LED_BATTERY_VOLTAGE;
    }

    public byte getBatteryType(){
    	return BATTERY_TYPE;
    }

}// class
