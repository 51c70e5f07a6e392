package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the manager dialog's run handler.
 * 
 * 
 */
final class ManagerDialogRunForwarder
implements ActionListener
{
	private BeltarixManagerDialog dialog;
    
    ManagerDialogRunForwarder(final BeltarixManagerDialog dialog)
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
        BeltarixManagerDialog.handleRun(this.dialog, evt);
	}
}
