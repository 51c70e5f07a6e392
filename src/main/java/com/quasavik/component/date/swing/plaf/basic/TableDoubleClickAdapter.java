package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

/**
 * Handles double-clicking a date in the table.
 * 
 */
final class TableDoubleClickAdapter extends MouseAdapter
{
	/** The <code>MonthTable</code> this listener manages double clicks for. */
	private final MonthTable table;

	/**
	 * Constructs a MouseAdapter that listens on a <code>MonthTable</code> and handles double click events.
	 * 
	 * @param mt - The <code>MonthTable</code> to manage double clicks for.
	 */
	TableDoubleClickAdapter(MonthTable mt)
	{
		super();
		table = mt;
	}

	/** {@inheritDoc} */
	public final void mousePressed(MouseEvent e)
	{
		// A press moves focus to the month component before any click is handled.
		MonthTable.getMonth(table).requestFocus();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If the left button is clicked twice on a selectable date, the action is forwarded via a call to
	 * {@link JDateView#fireActionEvent()}.
	 */
	public final void mouseClicked(MouseEvent e)
	{
		// Only left-button clicks are handled.
		if(!((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0))
		{
			return;
		}
		else if(e.getClickCount() == 2)
		{
			// Only a click count of exactly 2 fires, so a triple click does not. Table cells must
			// hold Date values for the cast below.
			Point p = e.getPoint();
			int row = table.rowAtPoint(p);
			int col = table.columnAtPoint(p);
			Date selected = (Date) table.getValueAt(row, col);

			// only bother firing action if the date is selectable
			if(MonthTable.getMonth(table).getDateSelectionModel().isDateSelectable(selected))
			{
				// The action fires only for a date the selection model accepts.
				MonthTable.getMonth(table).fireActionEvent();
			}
		}
	}
}// TableDoubleClickAdapter
