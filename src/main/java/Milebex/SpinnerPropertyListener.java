/*
 * Forwards every property change event it is registered for to the panel's
 * jtfSpinnerPropertyChange handler, with no filtering of its own.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SpinnerPropertyListener implements PropertyChangeListener {
    private LaunchDialogEvtState.JEventChannelPanel panel;

    SpinnerPropertyListener(LaunchDialogEvtState.JEventChannelPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        panel.jtfSpinnerPropertyChange(e);
    }
}
