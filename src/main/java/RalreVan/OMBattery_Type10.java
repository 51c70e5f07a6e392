/*
 * Converts a raw battery reading to a voltage for battery type 10 and sorts voltages into states.
 * The constructor fixes the full-scale raw count at 256 and, outside raw display, sets a working
 * range of 1.0 to 4.0. Xfer then either returns the raw sample or feeds it to Voltage and hands
 * the result to ULGHelp.roundTo. The thresholds are static so the static getBatteryState can
 * compare against them without an instance.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMBattery_Type10 extends OMBattery_Type {

	public OMBattery_Type10() {
		setFullRaw(256);

    	if (!m_bDisplayRaw){
    		//Set min and max working values
    		m_dblMinWorkingReal = 1.0;
    		m_dblMaxWorkingReal = 4.0;
    	}
	}

	public double Xfer(int[] data) {
		if (m_bDisplayRaw)
			return data[0];

		return ULGHelp.roundTo(Voltage(data[0], getFullRaw()), getNumDecPlaces());
	}// Xfer

    public double Voltage(double data, double max) {
        // The max argument is ignored, and the result is inversely proportional to the raw count:
        // raw 105 gives 306 / 105 ≈ 2.91.
        return 255.0 * (1.2 / data);
    }

    protected final float LOGGER_START_BATTERY = 2.5f;

    protected static final double DEAD_BATTERY_VOLTAGE = 2.5;
    protected static final double LOW_BATTERY_VOLTAGE = 2.7;
    protected static final double FULL_BATTERY_VOLTAGE = 2.9;

    protected static final double FOUR_LED_BATTERY_VOLTAGE = 2.925;
    protected static final double THREE_LED_BATTERY_VOLTAGE = 2.85;
    protected static final double TWO_LED_BATTERY_VOLTAGE = 2.775;
    protected static final double ONE_LED_BATTERY_VOLTAGE = 2.7;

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

	public static final byte BATTERY_TYPE = 10;

    public static final int BATTERY_OK = 1;
    public static final int BATTERY_LOW = 2;
    public static final int BATTERY_VERY_LOW = 3;
    public static final int BATTERY_BAD = 4;

    /**
     * Exactly 0 maps to BATTERY_BAD and anything above 2.7 to BATTERY_OK. Values from 2.5 through
     * 2.7 inclusive map to BATTERY_LOW, and anything lower, negatives included, to
     * BATTERY_VERY_LOW. For example, 2.6 is LOW.
     */
    public static int getBatteryState(double value) {
        int state = BATTERY_BAD;

        if (value == 0) {
            state = BATTERY_BAD;
        } else if (value > LOW_BATTERY_VOLTAGE) {
            state = BATTERY_OK;
        } else if (value >= DEAD_BATTERY_VOLTAGE) {
            state = BATTERY_LOW;
        } else {
            state = BATTERY_VERY_LOW;
        }
        return state;
    }

    public byte getBatteryType(){
    	return BATTERY_TYPE;
    }
}// class
