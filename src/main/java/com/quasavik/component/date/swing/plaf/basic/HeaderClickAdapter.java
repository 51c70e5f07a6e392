package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.WeekModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * This mouse-listener manages clicking on columns and corresponding them to days of the week.
 * 
 */
final class HeaderClickAdapter extends MouseAdapter
{

	private final MonthTable owner;

	/**
	 * Constructs a HeaderClickAdapter for the specified <code>owner</code>.
	 * 
	 * @param owner The {@link MonthTable} this listener is for.
	 */
	HeaderClickAdapter(MonthTable owner)
	{
		super();
		this.owner = owner;
	}

	/** {@inheritDoc} */
	public final void mouseClicked(MouseEvent e)
	{

		/* obtain the column and the column model from the event */
		JTableHeader header = (JTableHeader) e.getSource();
		JTable table = header.getTable();
		TableColumnModel cm = table.getColumnModel();
		// A value of -1 means the x position lies beyond the last column.
		int column = cm.getColumnIndexAtX(e.getX());

		if(column == -1)
		{
			return;
		}

		WeekModel wm = MonthTable.getMonth(owner).getWeekModel();

		// check weekday selection
		if(MonthTable.getMonth(owner).isDowSelectionAllowed() && MonthTable.getMonth(owner).getDatesOrientation() == 0)
		{
			wm.setSelectedDow(MonthTable.getMonth(owner).getMonth(), (wm.getDows())[column]);
		}
		// check week of year selection
		if(MonthTable.getMonth(owner).isWeekSelectionAllowed() && MonthTable.getMonth(owner).getDatesOrientation() == 1)
		{
			// A non-numeric column name throws NumberFormatException.
			wm.setSelectedWeek(MonthTable.getMonth(owner).getYear(), Integer.parseInt(table.getColumnName(column)));
		}
	}

}// HeaderClickAdapter
