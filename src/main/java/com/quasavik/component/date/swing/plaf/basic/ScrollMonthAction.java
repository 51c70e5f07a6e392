/*
 * Moves the month view by its scrolling delta, using the shared Calendar to compute the target
 * month. If the target month cannot be selected, it falls back to the month of the maximum allowed
 * date.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Scrolls the month view by its scrolling delta.
 */
final class ScrollMonthAction implements ActionListener {
  private final AbstractMonthViewUI monthViewUI;
  private final Calendar calendar;

  ScrollMonthAction(AbstractMonthViewUI monthViewUI, Calendar calendar) {
    this.monthViewUI = monthViewUI;
    this.calendar = calendar;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    int scrollBy = monthViewUI.monthView.getScrollingDelta();
    // Setting the day to 1 together with year and month means no leftover day of month can push
    // the start into the following month. For example, month 10 with a delta of 2 gives month 0 of
    // the next year.
    calendar.set(monthViewUI.monthView.getYear(), monthViewUI.monthView.getMonth(), 1);
    calendar.add(Calendar.MONTH, scrollBy);
    int month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);
    if (BasicMonthUI.isMonthSelectable(monthViewUI.monthView, month, year)) {
      monthViewUI.monthView.setMonth(month);
      monthViewUI.monthView.setYear(year);
    } else {
      // fall back to the maximum allowed date
      Calendar oldCal = monthViewUI.monthView.getCalendar();
      // The view's own calendar is reused here, so the fallback takes its month and year from the
      // maximum allowed date.
      oldCal.setTime(monthViewUI.monthView.getDateSelectionModel().getMaximumAllowed());
      monthViewUI.monthView.setMonth(oldCal.get(Calendar.MONTH));
      monthViewUI.monthView.setYear(oldCal.get(Calendar.YEAR));
    }
    // Focus returns to the month view on both paths.
    monthViewUI.monthView.requestFocus();
  }
}
