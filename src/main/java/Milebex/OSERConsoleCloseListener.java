/*
 * Action listener that passes each action event to the command console's
 * jButtonCloseActionPerformed, so the console does all of the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OSERConsoleCloseListener implements ActionListener
{
    private OSERCommandConsole owner;

    OSERConsoleCloseListener(OSERCommandConsole owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jButtonCloseActionPerformed(e);
    }
}
