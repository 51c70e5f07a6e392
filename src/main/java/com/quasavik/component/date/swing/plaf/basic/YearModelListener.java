/*
 * On every month change, sets the year panel's label to the month's year as decimal text; for
 * example, year 2024 becomes "2024".
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;

// year model listener
final class YearModelListener extends MonthModelAdapter {
    private final JMonth month;
    private final YearHeaderPanel yearUI;

    YearModelListener(YearHeaderPanel yearUI, JMonth month) {
        this.yearUI = yearUI;
        this.month = month;
    }

    public final void monthChanged(MonthModelEvent e) {
        YearHeaderPanel.getYearLabel(yearUI).setText(
                new StringBuffer().append(month.getYear()).toString());
    }
}
