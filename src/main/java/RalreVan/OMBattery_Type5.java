/*
 * Converter for battery type 5, with the same thresholds as type 1. It uses the type 1 curve plus
 * a fixed 0.050 offset. Xfer returns the raw sample in raw display mode, or converts it through
 * Voltage and passes it to ULGHelp.roundTo.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMBattery_Type5 extends OMBattery_Type {

	/**
	 * Sets no full-scale raw count, so Voltage scales by whatever getFullRaw() returns from the
	 * superclass.
	 */
	public OMBattery_Type5() {
	}

	public double Xfer(int[] data) {
		if (m_bDisplayRaw)
			return data[0];

		return ULGHelp.roundTo(Voltage(data[0], getFullRaw()), getNumDecPlaces());
	}// Xfer

    public double Voltage(double data, double max) {
        // With max 256, raw 139 gives 419.84 / 139.5 + 0.05 ≈ 3.06.
        return 1.64 * max / (data + 0.5) + 0.050;
    }

    protected final double DEAD_BATTERY_VOLTAGE = 2.70;
    protected final double LOW_BATTERY_VOLTAGE = 2.85;
    protected final double FULL_BATTERY_VOLTAGE = 3.00;

    protected final double FOUR_LED_BATTERY_VOLTAGE = 2.95;
    protected final double THREE_LED_BATTERY_VOLTAGE = 2.85;
    protected final double TWO_LED_BATTERY_VOLTAGE = 2.77;
    protected final double ONE_LED_BATTERY_VOLTAGE = 2.715;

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

}// class
