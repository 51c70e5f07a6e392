package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the manager dialog's console handler.
 * 
 * 
 */
final class ManagerDialogConsoleForwarder
implements ActionListener
{
	/**
	 * The forwarder is bound to a single dialog, and each action is routed to that dialog's static
	 * console handler.
	 */
	private BeltarixManagerDialog dialog;
    
    /**
     * The constructor only stores the reference, so building the forwarder has no effect on the
     * dialog until an action fires.
     */
    ManagerDialogConsoleForwarder(final BeltarixManagerDialog dialog)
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
        // The dialog and event are passed through unchanged, so a null dialog reaches the handler
        // as null.
        BeltarixManagerDialog.handleConsole(this.dialog, evt);
	}
}
