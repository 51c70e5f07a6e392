package beltarix.hobonodemanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The listener on the dialog close.
 * 
 * 
 */
final class SensorConfigWindowCloseListener
extends WindowAdapter
{
	/**
	 * The listener is bound to a single sensor config dialog, and only the window-closing event is
	 * forwarded.
	 */
	private SensorConfigDialog dialog;
    
    SensorConfigWindowCloseListener(final SensorConfigDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

	/**
	 * Forwards the window closing event to the dialog.
	 * 
	 * @param evt The window event.
	 */
	public final void windowClosing(final WindowEvent evt)
	{
        // Whether the window actually closes depends on the dialog's close operation and this
        // handler.
        this.dialog.thisWindowClosing(evt);
	}
}
