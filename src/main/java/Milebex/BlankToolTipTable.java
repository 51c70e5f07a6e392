/*
 * JXTable subclass that finds the row and column under the pointer but always returns null, so
 * Swing shows no cell tooltips.
 */
package Milebex;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

class BlankToolTipTable extends JXTable {

	BlankToolTipTable(QueryBuilder qb) {
	}

	public String getToolTipText(MouseEvent event) {
		StringBuffer returnString = new StringBuffer();
		Point mousePoint = event.getPoint();
		int row = rowAtPoint(mousePoint);
		int col = columnAtPoint(mousePoint);
		return null;
	}
}
