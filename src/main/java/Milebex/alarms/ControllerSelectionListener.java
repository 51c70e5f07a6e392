/*
 * Forwards every ListSelectionEvent unchanged to the controller's channelListValueChanged. It does
 * not check getValueIsAdjusting, so intermediate selection events reach the controller too.
 */
package Milebex.alarms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ControllerSelectionListener implements ListSelectionListener
{
    private AlarmsSettingsController controller;

    ControllerSelectionListener(AlarmsSettingsController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void valueChanged(ListSelectionEvent lse)
    {
        controller.channelListValueChanged(lse);
    }
}
