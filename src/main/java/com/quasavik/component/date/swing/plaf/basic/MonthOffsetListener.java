package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;

import java.util.Calendar;

/**
 * Listens for {@link JMonth} month changes and sets the month model of the month view to the changed month minus a
 * fixed offset.
 * 
 */
final class MonthOffsetListener extends MonthModelAdapter
{
	/**
	 * Positive values move the month view back and negative values move it forward.
	 */
	private int monthOffset;

	private final BasicMonthViewUI ui;

	/**
	 * Constructs a MonthOffsetListener to offset the month from the current one by the value of <code>monthOffset</code>.
	 * 
	 * @param ui The {@link BasicMonthViewUI} whose month view is updated.
	 * @param monthOffset The number of months to subtract.
	 */
	public MonthOffsetListener(BasicMonthViewUI ui, int monthOffset)
	{
		super();
		this.ui = ui;
		this.monthOffset = monthOffset;
	}

	/** {@inheritDoc} */
	public final void monthChanged(MonthModelEvent ev)
	{

		// we are provided the JMonth that has fired the event
		JMonth jm = (JMonth) ev.getSource();

		// we have the declared month and year from the JMonth
		// we now need to adjust the MonthModel to obtain the
		// properly offset month and year
		Calendar c = ui.monthView.getCalendar();

		// reset the time to match the JMonth's
		c.set(jm.getYear(), jm.getMonth(), 1);
		// Day 1 is set first so that month arithmetic never starts from a day that overflows the
		// target month. For example, March 2024 with an offset of 2 gives January 2024, and
		// February 2024 with an offset of 3 gives November 2023. This mutates the month view's own
		// calendar.
		c.add(Calendar.MONTH, -monthOffset);
		// set the month on the MonthModel of the dates component
		ui.monthView.getMonthModel().setMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR));
	}
}// MonthOffsetListener
