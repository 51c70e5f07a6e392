/*
 * Sets the shuttle configuration dialog's status text to the entry chosen by an index given at
 * construction. Each instance serves one fixed index.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleStatusListener implements ActionListener {

	// class variables	
	private OpShuttleConfigDialog dialog = null;
	/**
	 * Set from the constructor argument. It is the only data the dialog receives on each action.
	 */
	private int index = -1;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	OpShuttleStatusListener(OpShuttleConfigDialog d, int i)
	{
		dialog = d;
		index = i;
	}

	// +=================================================================+
	// | actionPerformed                                                 |
	// +=================================================================+
	public final void actionPerformed(ActionEvent e) 
	{
		// The event is ignored, and the same index is used every time this listener fires.
		dialog.setStatusText(index);
	}
}
