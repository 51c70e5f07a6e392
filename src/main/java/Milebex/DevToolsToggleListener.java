/*
 * Passes every action event unchanged to a handler method on the MilebexFrame given at
 * construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsToggleListener implements ActionListener {

	private MilebexFrame	frame;
	
	DevToolsToggleListener(MilebexFrame frame) {
		super();
		// A null frame is not rejected here; it fails only when the first event arrives.
		this.frame	= frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		frame.jMenuDevToolsToggleVisibilityActionPerformed(event);
	}	
}
