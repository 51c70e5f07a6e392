/*
 * Forwards every property change from the component it watches to the slider panel's
 * jftfPropertyChange, together with the event.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class OSliderPropertyListener implements PropertyChangeListener {
	
	// class variables	
	private OSliderPanel panel = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OSliderPropertyListener(OSliderPanel p)
	{
		panel = p;
	}

	// +=================================================================+
	// | propertyChange                                                  |
	// +=================================================================+
	public final void propertyChange(PropertyChangeEvent e)
	{
		// Changes of any property name are forwarded; any filtering has to happen in
		// jftfPropertyChange.
		panel.jftfPropertyChange(e); 
	}
}
