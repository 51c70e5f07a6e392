package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks the banks for the Uncheck All button (for shuttle types other than 1 only the offloaded
 * ones); ignored while a readout has started.
 */
final class OpShuttleConfigUncheckAllListener implements ActionListener
{
    private OpShuttleConfigDialog owner;

    OpShuttleConfigUncheckAllListener(OpShuttleConfigDialog owner)
    {
        this.owner = owner;
    }

    /**
     * Mirrors the Check All listener with false; shuttleType is read at click time, so a type
     * change applies on the next click.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Do not process uncheck requests if a readout is in progress
        if (owner.readoutStarted) return;

        // Type 1 uses the onset path; any other type uses the average path with the offloaded
        // marker.
        if (owner.shuttleType == 1)
            OpShuttleConfigDialog.setAllBanksChecked(owner, false);
        else
            OpShuttleConfigDialog.setBanksCheckedByStatus(owner, false, OpShuttleConfigDialog.offloadedMarker);
    }
}
