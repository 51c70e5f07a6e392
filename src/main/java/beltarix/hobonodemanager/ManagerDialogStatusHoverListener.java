package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the manager dialog's status handlers.
 * 
 * 
 */
final class ManagerDialogStatusHoverListener
extends MouseAdapter
{
	/**
	 * The listener is bound to a single dialog, and only enter and exit events go to the status
	 * handlers.
	 */
	private BeltarixManagerDialog dialog;
    
    ManagerDialogStatusHoverListener(final BeltarixManagerDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

	/**
	 * Forwards the mouse enter event to the dialog.
	 * 
	 * @param evt The mouse event.
	 */
	public final void mouseEntered(final MouseEvent evt)
	{
        // The enter event goes to the status-entered handler, which is a separate handler from the
        // one for the exit event.
        BeltarixManagerDialog.handleStatusEntered(this.dialog, evt);
	}
	
    /**
	 * Forwards the mouse exit event to the dialog.
	 * 
	 * @param evt The mouse event.
	 */
	public final void mouseExited(final MouseEvent evt)
	{
        // The exit event goes to its own handler, so the enter and exit handlers have to stay
        // paired.
        BeltarixManagerDialog.handleStatusExited(this.dialog, evt);
	}
}
