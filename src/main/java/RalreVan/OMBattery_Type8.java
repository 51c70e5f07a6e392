/*
 * Converts raw battery readings to voltage for battery type 8 and classifies voltages into states.
 * The constructor sets the full-scale raw count to 256 and, outside raw display, a working range
 * of 1.0 to 4.0. Xfer returns the raw sample when m_bDisplayRaw is set, and otherwise maps it
 * through the linear Voltage and hands the result to ULGHelp.roundTo. The thresholds are static so
 * the static getBatteryState can use them.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMBattery_Type8 extends OMBattery_Type {

	public OMBattery_Type8() {
		setFullRaw(256);

    	if (!m_bDisplayRaw){
    		//Set min and max working values
    		m_dblMinWorkingReal = 1.0;
    		m_dblMaxWorkingReal = 4.0;
    	}
	}

    @Override
	public double Xfer(int[] data) {
		if (m_bDisplayRaw)
			return data[0];

		return ULGHelp.roundTo(Voltage(data[0], getFullRaw()), getNumDecPlaces());
	}// Xfer

    @Override
    public double Voltage(double data, double max) {
        // Linear and independent of max: raw 100 gives 2.578125. Raw 0 gives 0.0, which is the
        // value getBatteryState reports as BATTERY_BAD.
        return data * 0.02578125;
    }

    protected static final double DEAD_BATTERY_VOLTAGE = 1.80;
    protected static final double LOW_BATTERY_VOLTAGE = 2.20;
    protected static final double FULL_BATTERY_VOLTAGE = 3.00;

    protected static final double FOUR_LED_BATTERY_VOLTAGE = 2.90;
    protected static final double THREE_LED_BATTERY_VOLTAGE = 2.65;
    protected static final double TWO_LED_BATTERY_VOLTAGE = 2.45;
    protected static final double ONE_LED_BATTERY_VOLTAGE = 2.20;

    @Override
    public double getDeadBatteryVoltage() {
        return DEAD_BATTERY_VOLTAGE;
    }

    @Override
    public double getLowBatteryVoltage() {
        return LOW_BATTERY_VOLTAGE;
    }

    @Override
    public double getFullBatteryVoltage() {
        return FULL_BATTERY_VOLTAGE;
    }

    @Override
    public double getFourLEDBatteryVoltage() {
        return FOUR_LED_BATTERY_VOLTAGE;
    }

    @Override
    public double getThreeLEDBatteryVoltage() {
        return THREE_LED_BATTERY_VOLTAGE;
    }

    @Override
    public double getTwoLEDBatteryVoltage() {
        return TWO_LED_BATTERY_VOLTAGE;
    }

    @Override
    public double getOneLEDBatteryVoltage() {
        return ONE_LED_BATTERY_VOLTAGE;
    }

	public static final byte BATTERY_TYPE = 8;

    public static final int BATTERY_OK = 1;
    public static final int BATTERY_LOW = 2;
    public static final int BATTERY_VERY_LOW = 3;
    public static final int BATTERY_BAD = 4;

    /**
     * A value of 0 gives BATTERY_BAD, above 2.2 gives BATTERY_OK, and 1.8 through 2.2 inclusive
     * gives BATTERY_LOW. All other values give BATTERY_VERY_LOW. For example, raw 70 converts to
     * about 1.80 and is LOW, while raw 69 gives about 1.78 and is VERY_LOW.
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

    @Override
    public byte getBatteryType(){
    	return BATTERY_TYPE;
    }
}// class
