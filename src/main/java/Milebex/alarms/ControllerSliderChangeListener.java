/*
 * Forwards every ChangeEvent it receives, unfiltered, to the controller's lowSpinnerStateChanged;
 * which component it listens to depends on where it is registered.
 */
package Milebex.alarms;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ControllerSliderChangeListener implements ChangeListener
{
    private AlarmsSettingsController controller;

    ControllerSliderChangeListener(AlarmsSettingsController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void stateChanged(ChangeEvent ce)
    {
        controller.lowSpinnerStateChanged(ce);
    }
}
