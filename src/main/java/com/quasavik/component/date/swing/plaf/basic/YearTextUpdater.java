/*
 * Refreshes the year panel's label from the month's year when the "monthModel" property changes;
 * every other property name is ignored.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// property change listener for year text updates
final class YearTextUpdater implements PropertyChangeListener {
    private final JMonth month;
    private final YearHeaderPanel yearUI;

    YearTextUpdater(YearHeaderPanel yearUI, JMonth month) {
        this.yearUI = yearUI;
        this.month = month;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();
        if (propName.equals("monthModel")) {
            YearHeaderPanel.getYearLabel(yearUI).setText(
                    new StringBuffer().append(month.getYear()).toString());
        }
    }
}
