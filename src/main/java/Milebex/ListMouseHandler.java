/*
 * Keeps QueryBuilder's restoreButtonHover and restoreButtonPressed flags in step with the pointer,
 * and calls restoreButtonClicked on release.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListMouseHandler extends MouseAdapter {

	ListMouseHandler(QueryBuilder qb) {
		this.qb = qb;
	}

	public void mouseEntered(MouseEvent e) {
		qb.restoreButtonHover = true;
	}

	public void mouseExited(MouseEvent e) {
		qb.restoreButtonHover = false;
		qb.restoreButtonPressed = false;
	}

	public void mousePressed(MouseEvent e) {
		qb.restoreButtonPressed = true;
	}

	/**
	 * Press then release without leaving triggers the click; leaving first clears the pressed flag
	 * and cancels it.
	 */
	public void mouseReleased(MouseEvent e) {
		if (qb.restoreButtonPressed) {
			qb.restoreButtonPressed = false;
			qb.restoreButtonClicked();
		}
	}

	private QueryBuilder qb;
}
