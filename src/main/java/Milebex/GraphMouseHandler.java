/*
 * Keeps QueryBuilder's groupsButtonHover and groupsButtonPressed flags in step with the pointer,
 * and calls tagsButtonClicked on release.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Track mouse events over the groups button */
final class GraphMouseHandler extends MouseAdapter {

	GraphMouseHandler(QueryBuilder qb) {
		this.qb = qb;
	}

	public void mouseEntered(MouseEvent e) {
		qb.groupsButtonHover = true;
	}

	public void mouseExited(MouseEvent e) {
		qb.groupsButtonHover = false;
		qb.groupsButtonPressed = false;
	}

	public void mousePressed(MouseEvent e) {
		qb.groupsButtonPressed = true;
	}

	/**
	 * A click fires only after a press with no exit in between, because mouseExited clears the
	 * pressed flag; the flag is reset before the call.
	 */
	public void mouseReleased(MouseEvent e) {
		if (qb.groupsButtonPressed) {
			qb.groupsButtonPressed = false;
			qb.tagsButtonClicked();
		}
	}

	private QueryBuilder qb;
}
