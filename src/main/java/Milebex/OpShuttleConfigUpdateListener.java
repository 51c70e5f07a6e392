package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards launch clicks to the configuration dialog, ignoring them while a readout has started.
 */
final class OpShuttleConfigUpdateListener implements ActionListener
{
    private OpShuttleConfigDialog owner;

    OpShuttleConfigUpdateListener(OpShuttleConfigDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Do not process update requests if a readout is in progress
        if (owner.readoutStarted) return;

        OpShuttleConfigDialog.launchShuttle(owner);
    }
}
