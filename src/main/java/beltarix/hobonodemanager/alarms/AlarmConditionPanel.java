package beltarix.hobonodemanager.alarms;

import javax.swing.JPanel;

/**
 * Common base class for alarm condition panels.
 */
public class AlarmConditionPanel extends JPanel {
	
	private boolean requiresNotify;

	/**
	 * A flag for subclasses and callers; this class itself does not use it.
	 */
	public boolean isRequiresNotify() {
		return requiresNotify;
	}

	public void setRequiresNotify(boolean requiresNotify) {
		this.requiresNotify = requiresNotify;
	}

	/* Nothing to validate in the base panel */
	public void validateInputs() {}
	
}
