/*
 * Clears QueryBuilder.groupsPopupOpen whenever the popup it listens to is hidden or canceled, so
 * the builder sees that popup as closed.
 */
package Milebex;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class FilterPopupListener implements PopupMenuListener {

	FilterPopupListener(QueryBuilder qb) {
		this.qb = qb;
	}

	/**
	 * Opening the popup sets nothing here.
	 */
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		qb.groupsPopupOpen = false;
	}

	public final void popupMenuCanceled(PopupMenuEvent e) {
		qb.groupsPopupOpen = false;
	}

	private QueryBuilder qb;
}
