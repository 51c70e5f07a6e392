/*
 * Converter and state classifier for battery type 9. The constructor sets the full-scale raw count
 * to 256 and, when not in raw display, a working range of 1.0 to 4.0. Xfer returns the raw sample
 * in raw display mode, or converts it through Voltage and passes it to ULGHelp.roundTo with
 * getNumDecPlaces(). Static thresholds let the static getBatteryState work without an instance.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMBattery_Type9 extends OMBattery_Type {

	public OMBattery_Type9() {
		setFullRaw(256);

        if( !m_bDisplayRaw )
        {
    		//Set min and max working values for this register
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
        // Inversely proportional to the raw count, with max ignored: raw 110 gives 312.375 / 110 ≈
        // 2.84.
        return 255.0 * (1.225 / data);
    }

    protected static final float LOGGER_START_BATTERY = 2.5f;

    protected static final double DEAD_BATTERY_VOLTAGE = 2.50;
    protected static final double LOW_BATTERY_VOLTAGE = 2.70;
    protected static final double FULL_BATTERY_VOLTAGE = 2.90;

    protected static final double FOUR_LED_BATTERY_VOLTAGE = 2.925;
    protected static final double THREE_LED_BATTERY_VOLTAGE = 2.85;
    protected static final double TWO_LED_BATTERY_VOLTAGE = 2.775;
    protected static final double ONE_LED_BATTERY_VOLTAGE = 2.70;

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

	public static final byte BATTERY_TYPE = 9;

    public static final int BATTERY_OK = 1;
    public static final int BATTERY_LOW = 2;
    public static final int BATTERY_VERY_LOW = 3;
    public static final int BATTERY_BAD = 4;

    /**
     * A value of 0 yields BATTERY_BAD, above 2.70 yields BATTERY_OK, and 2.50 through 2.70
     * inclusive yields BATTERY_LOW. Any other value yields BATTERY_VERY_LOW. For example, raw 120
     * converts to about 2.60 (LOW), and raw 130 to about 2.40 (VERY_LOW).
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
