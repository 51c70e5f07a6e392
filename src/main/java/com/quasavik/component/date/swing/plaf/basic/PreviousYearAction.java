package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;

/**
 * {@code PreviousYearAction} moves the {@code JMonth} to the previous year,
 * or to the minimum allowed date if that month is not selectable.
 */
class PreviousYearAction extends AbstractAction {
  private final DefaultMonthUI monthUI;

  PreviousYearAction(DefaultMonthUI ui) {
    this.monthUI = ui;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The same month one year earlier is kept when it is selectable. Otherwise the view jumps to
    // the month and year of the minimum allowed date.
    int previousYear = monthUI.month.getYear() - 1;
    int currentMonth = monthUI.month.getMonth();
    // Check whether we may keep the same month
    if (BasicMonthUI.isMonthSelectable(monthUI.month, currentMonth, previousYear)) {
      monthUI.month.setYear(previousYear);
    } else {
      // Month is set before year, both taken from the minimum allowed date. For example, a minimum
      // in March 2020 shows March 2020.
      Calendar oldCal = monthUI.month.getCalendar();
      oldCal.setTime(monthUI.month.getDateSelectionModel().getMinimumAllowed());
      monthUI.month.setMonth(oldCal.get(Calendar.MONTH));
      monthUI.month.setYear(oldCal.get(Calendar.YEAR));
    }
  }
}
