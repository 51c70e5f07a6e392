package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the sensor config dialog's cancel handler.
 * 
 * 
 */
final class SensorConfigCancelForwarder
implements ActionListener
{
	/**
	 * The forwarder is bound to a single sensor config dialog, and every action goes to its static
	 * cancel handler.
	 */
	private SensorConfigDialog dialog;
    
    /**
     * The dialog is stored without a check and is the receiver of cancelButtonActionPerformed, so
     * it must be non-null before any event fires.
     */
    SensorConfigCancelForwarder(final SensorConfigDialog dialog)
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
