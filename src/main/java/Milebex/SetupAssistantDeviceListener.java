/*
 * Action listener that calls the setup assistant's deviceRadioButtonStateChanged each time the
 * registered device control fires, and ignores the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAssistantDeviceListener implements ActionListener
{
    private SetupAssistant owner;

    SetupAssistantDeviceListener(SetupAssistant owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.deviceRadioButtonStateChanged();
    }
}
