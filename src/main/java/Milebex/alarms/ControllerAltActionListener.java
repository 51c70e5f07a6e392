/*
 * Routes ActionEvents to the AlarmsSettingsController like ControllerActionListener, sharing its
 * out-of-range handler when outOfRangeSupported is set. Otherwise the event goes to
 * lowCheckBoxActionPerformed. The flag is read on each event.
 */
package Milebex.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerAltActionListener implements ActionListener
{
    private AlarmsSettingsController controller;

    ControllerAltActionListener(AlarmsSettingsController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        if (controller.outOfRangeSupported)
            controller.lowCheckBoxWithHighSpinnerActionPerformed(ae);
        else
            controller.lowCheckBoxActionPerformed(ae);
    }
}
