package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards typed keys to the sensor config dialog.
 * 
 * 
 */
final class SensorConfigKeyListener
extends KeyAdapter
{
	/**
	 * The listener is bound to a single sensor config dialog. Only typed keys are forwarded, not
	 * key presses or releases.
	 */
	private SensorConfigDialog dialog;
    
    SensorConfigKeyListener(final SensorConfigDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

	/**
	 * Forwards the key event to the dialog.
	 * 
	 * @param evt The key event.
	 */
	public final void keyTyped(final KeyEvent evt)
	{
        // The dialog and event are passed through unchanged, so a null dialog reaches the handler
        // as null.
        this.dialog.labelFieldKeyReleased(evt);
	}
}
