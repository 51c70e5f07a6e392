package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog unless a readout has started or a running save asks to stay open.
 */
final class OpShuttleConfigCancelListener implements ActionListener
{
    private OpShuttleConfigDialog owner;

    OpShuttleConfigCancelListener(OpShuttleConfigDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Do not process cancel requests if a readout is in progress
        if (owner.readoutStarted) return;

        // If a save is in progress, keep the dialog open when
        // the user wants to save first
        if (owner.saveInProgress)
        {
            if (OpShuttleConfigDialog.userWantsToSave(owner)) return;
        }

        // Close the configuration dialog
        owner.closeDialog();
    }
}
