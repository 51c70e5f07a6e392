package Milebex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Mouse handler, allows selecting a sensor row by clicking its checkbox in the first column.
 * 
 */
final class ResultsTableMouseListener extends java.awt.event.MouseAdapter {
  private QueryBuilder builder;

  ResultsTableMouseListener(QueryBuilder builder) {
    this.builder = builder;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    Point p = e.getPoint();
    // The press cell is stashed in minimumSize as (width = view column, height = view row) so
    // mouseReleased can check the release landed in the same cell.
    builder.minimumSize = new Dimension(builder.sensorsTable.columnAtPoint(p), builder.sensorsTable.rowAtPoint(p));
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    Point p = e.getPoint();
    int col = builder.sensorsTable.columnAtPoint(p);
    int row = builder.sensorsTable.rowAtPoint(p);
    if ((col == -1) || (row == -1)) return;
    int xformCol = builder.sensorsTable.convertColumnIndexToModel(col);
    int xformRow = builder.sensorsTable.convertRowIndexToModel(row);
    // If mouse moved out of cell wherein press occurred, ignore. Otherwise
    // fall through to check what cell the click was in.
    if (col != builder.minimumSize.width || row != builder.minimumSize.height) return;
    // Ignore any clicks that are outside of the correct checkbox column, or
    // outside of the range of sensor rows.
    if (xformCol != 0 || xformRow < 0 || xformRow >= builder.sensorsTable.getRowCount())
      return;
    // Columns 2 and 7 of the model hold the sensor key and start time; both must match to identify
    // one SensorRow.
    String tableHash = (String) builder.sensorsTable.getModel().getValueAt(xformRow, 2);
    Long tableTime = (Long) builder.sensorsTable.getModel().getValueAt(xformRow, 7);
    // Only the first row matching both key and start time is selected; with no match, nothing is
    // selected but the refresh below still runs.
    for (SensorRow sr : builder.sensorRows) {
      if (!sr.sensorKey.equals(tableHash)) continue;
      if (sr.startTime.equals(tableTime)) {
        sr.selected = true;
        break;
      }
    }
    // Clearing attached and selected rows after marking a selection forces the builder to
    // recompute them.
    builder.updateSensorsTable(null);
    builder.updateSeriesTable(null);
    builder.markModified();
  }
}
