package Milebex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QueryTableMouseListener extends MouseAdapter {
  private QueryBuilder owner;
	QueryTableMouseListener(QueryBuilder owner_){owner=owner_;}
	//on mousepress, remember the cell for the check on mouserelease
	@Override
	public final void mousePressed(MouseEvent e) {
		Point pt = e.getPoint();
		// maximumSize is reused to hold the pressed cell, with width as the column and height as
		// the row, for the check on release.
		owner.maximumSize = new Dimension(owner.seriesTable.columnAtPoint(pt), owner.seriesTable.rowAtPoint(pt));
	}
	@Override
	public final void mouseReleased(MouseEvent e) {
		Point pt = e.getPoint();
		int mouseCol = owner.seriesTable.columnAtPoint(pt);
		int mouseRow = owner.seriesTable.rowAtPoint(pt);

	//dunno why, but the following check was necessary to avoid  a nuisance java AIOOBE
		if (mouseCol == -1 || mouseRow == -1) {
			return;
		}

	//Figure out which checkbox should be 'removed' based on up/ down and mouse release event.
	int modelCol = owner.seriesTable.convertColumnIndexToModel(mouseCol);
	int modelRow = owner.seriesTable.convertRowIndexToModel(mouseRow);

	//if press and release happened on the same cell
	if (mouseCol == owner.maximumSize.width && mouseRow == owner.maximumSize.height) {
		//if we are in the first column (check box column)
		if (modelCol == 0) {

			// The model row is checked against the view row count, which matches only when no rows
			// are filtered out.
			if (modelRow >= 0	&& modelRow < owner.seriesTable.getRowCount()) {

			//Get information about the item being operated on:
			String selectedSensorKey = (String) owner.seriesTable.getModel().getValueAt(
					modelRow, 2);

				Long selectedStartTime = (Long) owner.seriesTable.getModel().getValueAt(
						modelRow, 7);

			 //Deselect the matching sensor.
				for(final SensorRow s : owner.sensorRows) {
					//If they serial and sensor numbers are equal, and the start times are equal, then we can consider the sensor 'identical'.
				    if(s.sensorKey.equals(selectedSensorKey) && s.startTime.equals(selectedStartTime)) {
						s.selected = false;
						// Only the first matching sensor is deselected, since key plus start time
						// is taken as unique.
						break;
				    }
			}

			// After the selection changes, the group and device tree is rebuilt and the query is
			// marked as modified.
			owner.updateSensorsTable(null);
			owner.updateSeriesTable(null);
			owner.markModified();
	    	}
		}
	}

	}
}
