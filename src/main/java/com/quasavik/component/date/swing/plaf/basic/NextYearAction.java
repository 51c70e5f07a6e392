/*
 * Moves the month view forward one year. It computes the first of the same month a year later and
 * moves there if BasicMonthUI reports that month as selectable. Otherwise it moves to the month of
 * the selection model's maximum allowed date. Focus then returns to the month view.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

// moves the month view one year forward
final class NextYearAction implements ActionListener {
    private final Calendar calendar;
    private final AbstractMonthViewUI monthUI;

    NextYearAction(AbstractMonthViewUI monthUI, Calendar calendar) {
        this.monthUI = monthUI;
        this.calendar = calendar;
    }

    public final void actionPerformed(ActionEvent e) {

        // Setting day 1 means adding a year keeps the month, so March 2023 becomes March 2024. The
        // shared calendar is overwritten on each call.
        calendar.set(monthUI.monthView.getYear(),
                monthUI.monthView.getMonth(),
                1);
        calendar.add(Calendar.YEAR, 1);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        if (BasicMonthUI.isMonthSelectable(monthUI.monthView, month, year)) {
            monthUI.monthView.setMonth(month);
            monthUI.monthView.setYear(year);
        } else {
            // The fallback takes its month and year from the maximum allowed date.
            Calendar monthCal = monthUI.monthView.getCalendar();
            monthCal.setTime(
                    monthUI.monthView.getDateSelectionModel().getMaximumAllowed());
            monthUI.monthView.setMonth(monthCal.get(Calendar.MONTH));
            monthUI.monthView.setYear(monthCal.get(Calendar.YEAR));
        }
        monthUI.monthView.requestFocus();
    }
}
