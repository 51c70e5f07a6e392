/*
 * Watches property changes on a launch dialog spinner. Only changes named "value" are passed, with
 * the event, to the spinner panel's jSpinnerMinValueChanged.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LaunchSpinnerValueListener implements PropertyChangeListener {
	
	// class variables	
	private LaunchDialog.JSpinnerPanel panel = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LaunchSpinnerValueListener(LaunchDialog.JSpinnerPanel p)
	{
		panel = p;
	}

	// +=================================================================+
	// | propertyChange                                                  |
	// +=================================================================+
	public final void propertyChange(PropertyChangeEvent pce) 
	{
		// Any other property name is ignored, so the panel reacts only to value changes.
		if ( pce.getPropertyName().equals("value") )
			panel.jSpinnerMinValueChanged(pce); 
	}
}
