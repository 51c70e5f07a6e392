package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Encapsulates menu listening routines for the View menu.
 */
final class ViewMenuListener implements MenuListener {
	private MilebexFrame frame;
	
	ViewMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
	/* Invoked when the menu selects. */
	@Override
	public final void menuSelected(MenuEvent e) {
		// The View menu state is refreshed on select, cancel and deselect, so its items match the
		// frame each time the menu opens or closes.
		frame.setViewMenuState();
	}
	
	/* Invoked when the menu is cancelled. */
	@Override
	public final void menuCanceled(MenuEvent e) {
		frame.setViewMenuState();
	}
	
	/* Invoked when the menu is deselected. */
	@Override
	public final void menuDeselected(MenuEvent e) {
		frame.setViewMenuState();
	}
}
