package Milebex.launch;

/**
 * An object passed to observers when a start option changes.
 * This object contains information about the event that occurred
 * in order to differentiate different scenarios.
 */
public class StartOptionChangeObject {

	/**
	 * CHANGED and OTHER let observers tell a real start option change apart from any other
	 * notification.
	 */
	public static enum START_CHANGE_EVENTS {
		CHANGED,
		OTHER
	}
	
	private START_CHANGE_EVENTS eventType;
	
	/**
	 * The start option is a plain int, and its meaning is up to whoever sends and receives the
	 * notification.
	 */
	private int startOption;
	
	public StartOptionChangeObject(START_CHANGE_EVENTS eventType, int startOption) {
		this.eventType = eventType;
		this.startOption = startOption;
	}

	public START_CHANGE_EVENTS getEventType() {
		return eventType;
	}

	public void setEventType(START_CHANGE_EVENTS eventType) {
		this.eventType = eventType;
	}

	public int getStartOption() {
		return startOption;
	}

	public void setStartOption(int startOption) {
		this.startOption = startOption;
	}
}
