package Milebex;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

class BlankToolTipGrid extends JXTable {

	BlankToolTipGrid(QueryBuilder qb) {
	}

	//Implement table cell tool tips.
	public String getToolTipText(MouseEvent event) {
		// Every cell returns null, so the table shows no tooltips; the row and column below are
		// computed but unused.
		StringBuffer returnString = new StringBuffer();
		//Get the event location.
		Point mousePoint = event.getPoint();
		//Get the row index at the given point in the JXTable's
		//coordinate space.
		int row = rowAtPoint(mousePoint);
		//Get the column index at the given point in the JXTable's
		//coordinate space.
		int col = columnAtPoint(mousePoint);
		return null;
	}
}
