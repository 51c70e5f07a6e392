package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Encapsulates menu listening routines for the Window menu.
 */
final class WindowMenuListener implements MenuListener {
	private MilebexFrame frame;
	
	WindowMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	/* Invoked when the menu selects. */
	@Override
	public final void menuSelected(MenuEvent e) {
		// The Window menu state is refreshed on select, cancel and deselect, so its entries match
		// the frame's current windows.
		frame.setWindowMenuState();
	}
	
	/* Invoked when the menu is cancelled. */
	@Override
	public final void menuCanceled(MenuEvent e) {
		frame.setWindowMenuState();
	}
	
	/* Invoked when the menu is deselected. */
	@Override
	public final void menuDeselected(MenuEvent e) {
		frame.setWindowMenuState();
	}
}
