package BrinoRia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter 
{
	/**
	 * Forwards a window close to the traffic dialog, which keeps its own closing logic.
	 */
	WindowCloseAdapter(OCETrafficDialog dialog) 
	{
		super();
		this.dialog = dialog;
	}
	public final void windowClosing(WindowEvent e) 
	{
		// ---Call the close
		OCETrafficDialog.handleWindowClosing(this.dialog, e);
	}
	
	// ---The dialog whose close handler is called
	private OCETrafficDialog dialog;
}
