package beltarix.hobonodemanager.alarms;

/**
 * A Class for managing custom items in the main Device/Deployment/Sensor Combo
 */
public class CustomComboBoxItem {
	/**
	 * Payload shown in the combo; subclasses cast it to a fixed type in toString.
	 */
	private Object object;
	/**
	 * New items start enabled; the flag is only stored here, and the renderer decides what
	 * disabled means.
	 */
	private boolean enabled;

	public CustomComboBoxItem(Object object) {
		this.object = object;
		enabled = true;
	}

	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setObject(Object object) {
		this.object = object;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
