package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Moves the month view back by one year.
 * 
 * @see #actionPerformed(ActionEvent)
 */
final class PreviousMonthAction implements ActionListener
{

	private final Calendar calendar;

	private final AbstractMonthViewUI ui;

	/**
	 * Constructs a new PreviousMonthAction for the specified <code>ui</code> and <code>calendar</code>.
	 * 
	 * @param ui The {@link AbstractMonthViewUI} that uses this action.
	 * @param calendar The {@link Calendar} to use for computing the dates.
	 */
	PreviousMonthAction(AbstractMonthViewUI ui, Calendar calendar)
	{
		// The calendar is shared and is overwritten on every action.
		super();
		this.ui = ui;
		this.calendar = calendar;
	}

	/**
	 * Decreases the year of the month view by one.
	 */
	public final void actionPerformed(ActionEvent e)
	{

		// update calendar
		calendar.set(ui.monthView.getYear(), ui.monthView.getMonth(), 1);

		// subtract one year
		calendar.add(Calendar.YEAR, -1);

		// Day 1 avoids end-of-month clamping, so May 2024 becomes May 2023.
		int m = calendar.get(Calendar.MONTH);
		int y = calendar.get(Calendar.YEAR);

		// determine if this month should be selected
		if(BasicMonthUI.isMonthSelectable(ui.monthView, m, y))
		{
			// set month and year of the previous year
			ui.monthView.setMonth(m);
			ui.monthView.setYear(y);
		}
		// else move to the minimum selectable month/year
		else
		{
			// If the month one year back is not selectable, the view jumps to the month and year
			// of the minimum allowed date instead. This mutates the view's own calendar.
			Calendar c = ui.monthView.getCalendar();
			c.setTime(ui.monthView.getDateSelectionModel().getMinimumAllowed());
			ui.monthView.setMonth(c.get(Calendar.MONTH));
			ui.monthView.setYear(c.get(Calendar.YEAR));
		}

		// place focus on the month view
		ui.monthView.requestFocus();
	}
}// PreviousMonthAction
