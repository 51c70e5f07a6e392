/*
 * Forwards every ChangeEvent it receives, unfiltered, to the controller's highSpinnerStateChanged;
 * which component it listens to depends on where it is registered.
 */
package Milebex.alarms;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ControllerValueChangeListener implements ChangeListener
{
    private AlarmsSettingsController controller;

    ControllerValueChangeListener(AlarmsSettingsController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void stateChanged(ChangeEvent ce)
    {
        controller.highSpinnerStateChanged(ce);
    }
}
