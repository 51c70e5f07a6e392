package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts a shuttle task without saving; ignored while a readout has started.
 */
final class OpShuttleConfigStartListener implements ActionListener
{
    private OpShuttleConfigDialog owner;

    OpShuttleConfigStartListener(OpShuttleConfigDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Do not process start requests if a readout is in progress
        if (owner.readoutStarted) return;

        // Type 1 uses the onset path; any other type uses the average path with the offloaded
        // marker.
        if (owner.shuttleType == 1)
            OpShuttleConfigDialog.setAllBanksChecked(owner, false);
        else
            OpShuttleConfigDialog.setBanksCheckedByStatus(owner, false, OpShuttleConfigDialog.offloadedMarker);
    }
}
