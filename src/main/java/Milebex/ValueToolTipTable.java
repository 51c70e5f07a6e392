/*
 * JXTable whose cell tooltips are built by QueryBuilder.buildTooltipText from the hovered row's
 * values in model columns 2 and 7.
 */
package Milebex;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

class ValueToolTipTable extends JXTable {

	ValueToolTipTable(QueryBuilder qb) {
		this.qb = qb;
	}

	//Implement table cell tool tips.
	public String getToolTipText(MouseEvent e) {
		Point p = e.getPoint();	// position in Table
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		if (row < 0 || col < 0)
			return null;
		// Model column indexes are mapped to view indexes, so the lookup reads the same data after
		// the user reorders columns.
		String skey = (String) getValueAt(row, convertColumnIndexToView(2));
		Long stime = (Long) getValueAt(row, convertColumnIndexToView(7));
		String result = QueryBuilder.buildTooltipText(qb, skey, stime);
		return result;
	}

	private QueryBuilder qb;
}
