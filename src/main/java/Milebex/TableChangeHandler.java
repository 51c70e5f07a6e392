/*
 * Handles edits to a table model's first column: it stores the selected devices, rebuilds the
 * devices table, refreshes the sensors and series tables and marks the query modified.
 */
package Milebex;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeHandler implements TableModelListener {

	TableChangeHandler(QueryBuilder qb) {
		this.qb = qb;
	}

	// Event: a cell in the first column changed
	public final void tableChanged(TableModelEvent e) {
		if (qb.updatingSelection)
			return;
		int col = e.getColumn();
		// Row-wide events report ALL_COLUMNS, which is -1, so they are ignored.
		if (col == 0) {
			QueryBuilder.storeSelectedDevices(qb);
			qb.rebuildDevicesTable();
			qb.updateSensorsTable(null);
			qb.updateSeriesTable(null);
			qb.markModified();
		}
	}

	private QueryBuilder qb;
}
