package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the manager dialog's tags handler.
 * 
 * 
 */
final class ManagerDialogTagsForwarder
implements ActionListener
{
	private BeltarixManagerDialog dialog;
    
    ManagerDialogTagsForwarder(final BeltarixManagerDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

	/**
	 * Forwards the action to the dialog.
	 * 
	 * @param evt The action event.
	 */
	public final void actionPerformed(final ActionEvent evt)
	{
        // The handler is static, so the dialog goes along as its first argument; a null dialog is
        // passed on as null.
        BeltarixManagerDialog.handleTags(this.dialog, evt);
	}
}
