/*
 * Keeps QueryBuilder's saveButtonHover and saveButtonPressed flags in step with the pointer, and
 * calls saveButtonClicked on release.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectorMouseHandler extends MouseAdapter {

	SelectorMouseHandler(QueryBuilder qb) {
		this.qb = qb;
	}

	public void mouseEntered(MouseEvent e) {
		qb.saveButtonHover = true;
	}

	public void mouseExited(MouseEvent e) {
		qb.saveButtonHover = false;
		qb.saveButtonPressed = false;
	}

	public void mousePressed(MouseEvent e) {
		qb.saveButtonPressed = true;
	}

	/**
	 * Press then release without leaving triggers the click; leaving first clears the pressed flag
	 * and cancels it.
	 */
	public void mouseReleased(MouseEvent e) {
		if (qb.saveButtonPressed) {
			qb.saveButtonPressed = false;
			qb.saveButtonClicked();
		}
	}

	private QueryBuilder qb;
}
