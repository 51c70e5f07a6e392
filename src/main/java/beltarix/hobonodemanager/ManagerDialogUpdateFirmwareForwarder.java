package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Forwards the "Update Firmware" menu item to the manager dialog held by the owning observer.
 * 
 * 
 */
final class ManagerDialogUpdateFirmwareForwarder
implements ActionListener
{
    /**
     * The owner's dialog is read when each event arrives, not when the forwarder is built, so a
     * later change to the owner's dialog takes effect.
     */
    private BrinoRiaObserver owner;

    /**
     * Only the owner is kept. A null owner is not rejected here, but the first event then fails
     * when the owner's dialog field is read.
     */
    ManagerDialogUpdateFirmwareForwarder(final BrinoRiaObserver owner)
    {
        this.owner = owner;
    }

    /**
     * Forwards the action to the dialog.
     *
     * @param evt The action event.
     */
    public final void actionPerformed(final ActionEvent evt)
    {
        // If the owner's dialog is still null when an event fires, null is passed to the handler.
        BeltarixManagerDialog.handleUpdateFirmware(this.owner.dialog, evt);
    }
}
