/*
 * Passes each action event unchanged to jButtonRmvActionPerformed on the owning JIntervalPanel,
 * the panel class nested in LaunchDialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchIntervalRemoveListener implements ActionListener
{
    private LaunchDialog.JIntervalPanel owner;

    LaunchIntervalRemoveListener(LaunchDialog.JIntervalPanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jButtonRmvActionPerformed(e);
    }
}
