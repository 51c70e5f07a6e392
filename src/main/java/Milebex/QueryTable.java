/*
 * Query table whose cell tooltips come from QueryBuilder.buildTooltipText, using the hovered row's
 * sensor key and start time.
 */
package Milebex;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.JXTable;

class QueryTable extends JXTable
{

    private QueryBuilder owner;

    QueryTable(QueryBuilder qb_)
    {
	super();
	owner = qb_;
    }

    //configure tooltip method
    @Override
    public String getToolTipText(MouseEvent event)
    {
	Point point = event.getPoint();
	int rowIndex = this.rowAtPoint(point);
	int colIndex = this.columnAtPoint(point);

	// rowAtPoint and columnAtPoint give -1 outside the cells, and returning null shows no tooltip.
	if (rowIndex < 0 || colIndex < 0)
	    {
		return null;
	    }

	//Return the tooltip:
	String sensorKey = (String) this.getValueAt(rowIndex, this.convertColumnIndexToView(2));

	// Model columns 2 and 7 are mapped to view positions, so the lookup still works after the
	// columns are reordered. Column 7 must hold a Long.
	Long sensorStartTime = (Long) this.getValueAt(rowIndex, this.convertColumnIndexToView(7));

	String r_val = QueryBuilder.buildTooltipText(owner, sensorKey, sensorStartTime);
	return r_val;
    }
}
