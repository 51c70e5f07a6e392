package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog action listener. The {@code actionPerformed} method merely forwards to
 * the scaling dialog.
 * 
 * 
 */
final class ScalingDialogOkListener
implements ActionListener
{
	/**
	 * The forwarder is bound to a single scaling dialog, and every action goes to its static
	 * handler.
	 */
	private ScalingDialog dialog;
    
    /**
     * The dialog is stored without a check and is the receiver of okButtonActionPerformed, so it
     * must be non-null before any event fires.
     */
    ScalingDialogOkListener(final ScalingDialog dialog)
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
        this.dialog.okButtonActionPerformed(evt);
	}
}
