/*
 * Routes ActionEvents to the AlarmsSettingsController. When the controller's outOfRangeSupported
 * flag is set, the event goes to lowCheckBoxWithHighSpinnerActionPerformed, otherwise to
 * highCheckBoxActionPerformed. The flag is read on each event.
 */
package Milebex.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerActionListener implements ActionListener
{
    private AlarmsSettingsController controller;

    ControllerActionListener(AlarmsSettingsController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        if (controller.outOfRangeSupported)
            controller.lowCheckBoxWithHighSpinnerActionPerformed(ae);
        else
            controller.highCheckBoxActionPerformed(ae);
    }
}
