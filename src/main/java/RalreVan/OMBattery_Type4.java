/*
 * Converter for battery type 4. Its conversion and thresholds match type 3 exactly, and only
 * getBatteryType differs, reporting 4. Xfer returns the raw sample when m_bDisplayRaw is set, and
 * otherwise converts it through Voltage and passes it to ULGHelp.roundTo.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMBattery_Type4 extends OMBattery_Type {

    protected static final byte BATTERY_TYPE = 4;

	public double Xfer(int[] data) {
		if (m_bDisplayRaw)
			return data[0];

		return ULGHelp.roundTo(Voltage(data[0], getFullRaw()), getNumDecPlaces());
	}// Xfer

    public double Voltage(double data, double max) {
        // Linear in the raw count, with max unused: raw 0 gives 0.5 × 0.014141176 ≈ 0.007, and raw
        // 254 gives ≈ 3.60.
        return 0.014141176 * (data + 0.5);
    }

    protected final double DEAD_BATTERY_VOLTAGE = 3.10;
    /**
     * Matches DEAD_BATTERY_VOLTAGE, leaving no gap between the two levels.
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
