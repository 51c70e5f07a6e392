/*
 * Converter for battery type 2. The constructor sets the full-scale raw count to 256. Xfer returns
 * the raw sample in raw display mode, or otherwise scales it through Voltage and passes it to
 * ULGHelp.roundTo. The getters expose this type's fixed thresholds, and isStateBattery answers
 * true.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMBattery_Type2 extends OMBattery_Type {

	public OMBattery_Type2() {
		setFullRaw(256);
	}

	public double Xfer(int[] data) {
		if (m_bDisplayRaw)
			return data[0];

		return ULGHelp.roundTo(Voltage(data[0], getFullRaw()), getNumDecPlaces());
	}// Xfer

    public double Voltage(double data, double max) {
        // Inversely proportional to the raw count, with 256 as max: raw 177 gives 640 / 177.5 ≈
        // 3.61, near FULL_BATTERY_VOLTAGE.
        return 2.5 * max / (data + 0.5);
    }

    protected final double DEAD_BATTERY_VOLTAGE = 3.10;
    /**
     * Equal to DEAD_BATTERY_VOLTAGE, so there is no band between the low and dead thresholds for
     * this type.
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

	protected static final byte BATTERY_TYPE = 2;

	public boolean isStateBattery() {
		return true;
	}

    public byte getBatteryType(){
    	return BATTERY_TYPE;
    }
}// class
