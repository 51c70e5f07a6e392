/*
 * Handles edits to a table model's first column: it stores the selected devices, refreshes the
 * sensors and series tables and marks the query modified, without rebuilding the devices table.
 */
package Milebex;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeRefresher implements TableModelListener {

	TableChangeRefresher(QueryBuilder qb) {
		this.qb = qb;
	}

	// Event: a cell in the first column changed
	public final void tableChanged(TableModelEvent e) {
		if (qb.updatingSelection)
			return;
		// Row-wide events report ALL_COLUMNS, which is -1, so they are ignored.
		int col = e.getColumn();
		if (col == 0) {
			QueryBuilder.storeSelectedDevices(qb);
			qb.updateSensorsTable(null);
			qb.updateSeriesTable(null);
			qb.markModified();
		}
	}

	private QueryBuilder qb;
}
