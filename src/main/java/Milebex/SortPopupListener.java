package Milebex;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Clears QueryBuilder.restorePopupOpen whenever the popup it listens to is hidden or canceled, so
 * the builder sees that popup as closed.
 */
final class SortPopupListener implements PopupMenuListener {

	SortPopupListener(QueryBuilder qb) {
		this.qb = qb;
	}

	/**
	 * Opening the popup sets nothing here.
	 */
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		qb.restorePopupOpen = false;
	}

	public final void popupMenuCanceled(PopupMenuEvent e) {
		qb.restorePopupOpen = false;
	}

	private QueryBuilder qb;
}
