package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Save Checked button action to the save dialog.
 */
final class OpShuttleSaveCheckedListener implements ActionListener
{
    private OpShuttleSaveDialog owner;

    OpShuttleSaveCheckedListener(OpShuttleSaveDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Unlike the config dialog's listeners, no readout check is made before saving.
        OpShuttleSaveDialog.saveFiles(owner);
    }
}
