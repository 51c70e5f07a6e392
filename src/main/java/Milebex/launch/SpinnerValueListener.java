package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The Class SpinnerValueListener. Forwards spinner value changes to the dialog.
 */
final class SpinnerValueListener implements PropertyChangeListener { 
	
	/** The dialog. */
	private AdvancedLaunchDialog dialog;
	
	/**
	 * Instantiates a new spinner value listener.
	 * 
	 * @param dialog the dialog
	 */
	SpinnerValueListener(AdvancedLaunchDialog dialog) {
		this.dialog = dialog;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public final void propertyChange(PropertyChangeEvent evt) {
		// Only changes to the "value" property are passed on; any other property change is
		// ignored.
		if (evt.getPropertyName().equals("value")) {
			// 15 and 59 are passed through as given, together with the dialog's valueSpinner.
			dialog.jSpinnerValueChanged(evt,
			                            15,
			                            59,
			                            dialog.valueSpinner);
		}
	}
}
