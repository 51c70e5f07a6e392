/*
 * Moves the month view back by its scrolling delta in months. If the target month is not
 * selectable, the view moves to the month of the selection model's minimum allowed date instead.
 * Either way, focus then returns to the month view.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

// moves the month view back by the scrolling delta
final class ScrollMonthBackAction implements ActionListener {
    private final Calendar calendar;
    private final AbstractMonthViewUI monthUI;

    ScrollMonthBackAction(AbstractMonthViewUI monthUI, Calendar calendar) {
        this.monthUI = monthUI;
        this.calendar = calendar;
    }

    public final void actionPerformed(ActionEvent e) {
        int delta = monthUI.monthView.getScrollingDelta();

        // first day of the current month, moved back by delta months
        calendar.set(monthUI.monthView.getYear(),
                monthUI.monthView.getMonth(),
                1);
        // Calendar.add carries into the year: January 2024 with a delta of 3 gives October 2023,
        // and a delta of 0 leaves the month unchanged.
        calendar.add(Calendar.MONTH, -delta);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        if (BasicMonthUI.isMonthSelectable(monthUI.monthView, month, year)) {
            monthUI.monthView.setMonth(month);
            monthUI.monthView.setYear(year);
        } else {
            // Falling back to the minimum allowed date keeps a backward scroll from landing before
            // the selectable range.
            Calendar monthCal = monthUI.monthView.getCalendar();
            monthCal.setTime(
                    monthUI.monthView.getDateSelectionModel().getMinimumAllowed());
            monthUI.monthView.setMonth(monthCal.get(Calendar.MONTH));
            monthUI.monthView.setYear(monthCal.get(Calendar.YEAR));
        }
        monthUI.monthView.requestFocus();
    }
}
