package RalreVan;

/**
 * Enhanced enum to hold different alarming possibilities for loggers.
 *
 */
public enum OLogger$ALARM_TYPE {
	MAINTAIN("Maintain Alarms Until"),
	HYSTERESIS("Sensor Alarm Mode Based Upon Logging Interval"),
	BATTERY("Battery Alarms"),
	RELAY("Relay Contacts"),
	MAINTAIN_W_BUTTON("Maintain Alarms Until w/ Button Option"),
    HYSTERESIS_FIXED("Sensor Alarm Mode Based On Fixed Screen Refresh Rate"),
    OUT_OF_RANGE_ALARM_SETTING("Only Out of Range Alarm Setting, No High And Low");

	private final String label;
	
	private OLogger$ALARM_TYPE(String l) {
		this.label = l;
	}
	/**
	 * toString returns the display label rather than the constant name, so anything that parses
	 * names with valueOf must not use this text.
	 */
	public final String toString() {return label;}
}
