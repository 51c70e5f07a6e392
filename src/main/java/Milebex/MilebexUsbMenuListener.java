/*
 * Action listener that passes each action event to the main frame's jMenuItemUsbActionPerformed,
 * so the frame does all of the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexUsbMenuListener implements ActionListener
{
    private MilebexFrame owner;

    MilebexUsbMenuListener(MilebexFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jMenuItemUsbActionPerformed(e);
    }
}
