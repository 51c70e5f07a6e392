/*
 * Tests how JMonthView handles date selection. Dates set on the model from getDateSelectionModel
 * reach listeners added to the view in one event, with the view as source, and the view's
 * getSelectedDates and shown month follow the model. A second test checks that removing an
 * interval drops whole days whatever their time of day. A third checks that
 * MonthModel.isTrailingNext keeps the later hours of the month's last day inside the month. Each
 * test builds its own JMonthView, so no state is shared between them.
 */
package com.quasavik.component.date.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * A date range selected in a month view through its own selection model reaches the view's
 * DateSelectionListeners, with the view as the source, and the view shows the range's month.
 */
public class JMonthViewSelectionTest
{
	@Test
	public void selectedRangeReachesTheListenersOfTheView()
	{
		JMonthView monthView = new JMonthView();
		final List<DateSelectionEvent> events = new ArrayList<DateSelectionEvent>();
		monthView.addDateSelectionListener(new DateSelectionAdapter()
		{
			public void dateSelectionChanged(DateSelectionEvent e)
			{
				events.add(e);
			}
		});

		// clear() zeroes every field, so the dates built below fall at midnight in the view's zone
		// and carry no time from the moment the test runs.
		Calendar calendar = Calendar.getInstance(monthView.getTimeZone());
		calendar.clear();
		calendar.set(2011, Calendar.FEBRUARY, 26);
		Date start = calendar.getTime();
		calendar.set(2011, Calendar.MARCH, 2);
		Date end = calendar.getTime();

		DateSelectionModel model = monthView.getDateSelectionModel();
		model.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_INTERVAL);
		// The interval is set on the model, not on the view, yet the listener registered on the
		// view must get exactly one event for it.
		model.setDateSelectionIterval(start, end);

		assertEquals(1, events.size());
		DateSelectionEvent event = events.get(0);
		assertSame(monthView, event.getSource());
		assertEquals(start, event.getFirstDate());
		assertEquals(end, event.getLastDate());

		// 26, 27, 28 February and 1, 2 March
		Date[] selected = monthView.getSelectedDates();
		// February 2011 has 28 days, so the range holds 3 days of February plus 2 of March.
		assertEquals(5, selected.length);
		assertEquals(start, selected[0]);
		assertEquals(end, selected[4]);

		// the view moved to the first date of the range
		assertEquals(Calendar.FEBRUARY, monthView.getMonth());
		assertEquals(2011, monthView.getYear());
	}

	@Test
	public void removedIntervalDeselectsItsDaysWhateverTheirTime()
	{
		JMonthView monthView = new JMonthView();
		Calendar calendar = Calendar.getInstance(monthView.getTimeZone());
		calendar.clear();
		// The selected dates are at 9:30 but the bounds below are at midnight. Comparing exact
		// instants would keep 2 March 9:30, which is later than the end of 2 March 0:00, so the
		// assertion shows removal works by whole days.
		calendar.set(2011, Calendar.MARCH, 1, 9, 30);
		Date first = calendar.getTime();
		calendar.set(2011, Calendar.MARCH, 2, 9, 30);
		Date second = calendar.getTime();
		calendar.set(2011, Calendar.MARCH, 3, 9, 30);
		Date third = calendar.getTime();
		calendar.set(2011, Calendar.MARCH, 1, 0, 0);
		Date start = calendar.getTime();
		calendar.set(2011, Calendar.MARCH, 2, 0, 0);
		Date end = calendar.getTime();

		DateSelectionModel model = monthView.getDateSelectionModel();
		model.setSelectionMode(DateSelectionModel.SelectionMode.MULTIPLE_INTERVAL);
		model.setSelectedDates(new Date[] {first, second, third});
		model.removeDateSelectionInterval(start, end);

		// 1 and 2 March are removed although selected at 9:30; 3 March stays
		assertArrayEquals(new Date[] {third}, model.getSelectedDates());
	}

	@Test
	public void lastDayOfTheMonthIsNotTrailingNextLaterInTheDay()
	{
		JMonthView monthView = new JMonthView();
		MonthModel monthModel = monthView.getMonthModel();
		// February 2012 is a leap month, so its last day is the 29th.
		monthModel.setMonth(Calendar.FEBRUARY, 2012);

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// 15:00 on 29 February is past that day's midnight but still in February; midnight of 1
		// March is the first instant counted as the next month.
		calendar.set(2012, Calendar.FEBRUARY, 29, 15, 0);
		assertFalse(monthModel.isTrailingNext(calendar.getTime()));
		calendar.set(2012, Calendar.MARCH, 1, 0, 0);
		assertTrue(monthModel.isTrailingNext(calendar.getTime()));
	}
}
