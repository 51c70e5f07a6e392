/*
 * Action listener that passes each action event to the main frame's
 * jMenuLoggerSelectDeviceActionPerformed, so the frame does all of the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexLoggerSelectListener implements ActionListener
{
    private MilebexFrame owner;

    MilebexLoggerSelectListener(MilebexFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jMenuLoggerSelectDeviceActionPerformed(e);
    }
}
