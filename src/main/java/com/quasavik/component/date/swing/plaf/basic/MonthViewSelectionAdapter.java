/*
 * Reacts to events from the month view's selection model: a selection change scrolls the view to
 * the event's first date, and a change to whether an empty selection is allowed refreshes the none
 * button's visibility.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

/** Handles scrolling to selected dates and the visibility of the none button. */
final class MonthViewSelectionAdapter extends DateSelectionAdapter
{
	private final BasicMonthViewUI ui;

	private MonthViewSelectionAdapter(BasicMonthViewUI ui)
	{
		this.ui = ui;
	}

	public final void dateSelectionChanged(DateSelectionEvent e)
	{
		ui.monthView.scrollDateToVisible(e.getFirstDate());
	}

	public final void emptySelectionAllowedChanged(DateSelectionEvent e)
	{
		ui.updateNoneButtonVisible();
	}

	MonthViewSelectionAdapter(BasicMonthViewUI ui, byte b)
	{
		this(ui);
	}
}// MonthViewSelectionAdapter
