/*
 * Action listener that passes each action event to the setup assistant's showScreen, which
 * receives the event so it can work from it.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetupAssistantScreenListener implements ActionListener
{
    private SetupAssistant owner;

    SetupAssistantScreenListener(SetupAssistant owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.showScreen(e);
    }
}
