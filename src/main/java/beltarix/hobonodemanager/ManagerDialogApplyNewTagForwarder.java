package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the manager dialog.
 * 
 */
final class ManagerDialogApplyNewTagForwarder
implements ActionListener
{
	/**
	 * The forwarder keeps one dialog for its whole life; every event it receives goes to that same
	 * dialog through the static handler.
	 */
	private BeltarixManagerDialog dialog;
    
    /**
     * The constructor only stores the reference, so building the forwarder has no effect on the
     * dialog until an action fires.
     */
    ManagerDialogApplyNewTagForwarder(final BeltarixManagerDialog dialog)
    {
        this.dialog = dialog;
    }

	/**
	 * Forwards the action to the dialog.
	 * 
	 * @param evt The action event.
	 */
	public final void actionPerformed(final ActionEvent evt)
	{
        // The dialog is passed explicitly because the handler is static, so a null dialog reaches
        // the handler unchanged.
        BeltarixManagerDialog.handleApplyNewTag(this.dialog, evt);
	}
}
