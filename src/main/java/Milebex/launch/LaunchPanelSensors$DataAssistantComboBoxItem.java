package Milebex.launch;

/**
 * Combo box entry pairing a display description with a scale value and units; the sensors argument
 * is not kept.
 */
public class LaunchPanelSensors$DataAssistantComboBoxItem {

	private String units;
	private String description;
	private float scaleValue;
	
	public LaunchPanelSensors$DataAssistantComboBoxItem(LaunchPanelSensors sensors, String description, String units, float scaleValue) {
		
		this.description = description;
		this.units = units;
		this.scaleValue = scaleValue;
		LaunchPanel.log.debug("Created a Data Assistant choice: " + description + ", " + scaleValue + " value, " + units);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public float getScaleValue() {
		return scaleValue;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/**
	 * List display override.
	 */
	@Override
	public String toString() {
		// Combo boxes render items through toString, so the list shows only the description.
		return description;
	}
}
