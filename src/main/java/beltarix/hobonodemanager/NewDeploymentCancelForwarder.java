package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the new deployment dialog's cancel handler.
 * 
 * 
 */
final class NewDeploymentCancelForwarder
implements ActionListener
{
	/**
	 * The forwarder is bound to a single new deployment dialog, and every action goes to its
	 * static cancel handler.
	 */
	private CreateNewDeploymentDialog dialog;
    
    NewDeploymentCancelForwarder(final CreateNewDeploymentDialog dialog)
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
        this.dialog.cancelButtonActionPerformed(evt);
	}
}
