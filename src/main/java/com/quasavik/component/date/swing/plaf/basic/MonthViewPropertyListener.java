/*
 * Routes each property change of the UI's month view to the matching update method on
 * AbstractMonthViewUI, chosen by property name. The names are tested in sequence with equals, so
 * at most one branch runs. A name that matches none of them only triggers the final repaint.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// forwards property changes of the month view to its UI
final class MonthViewPropertyListener implements PropertyChangeListener {
    private final AbstractMonthViewUI monthViewUI;

    private MonthViewPropertyListener(AbstractMonthViewUI monthViewUI) {
        this.monthViewUI = monthViewUI;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        if (name.equals("font")) {
            monthViewUI.updateFont();
        } else if (name.equals("JMonth.isWeekLabelsHighlighted")) {
            monthViewUI.updateWeekLabelsHighlight();
        } else if (name.equals("JMonthView.monthUI")) {
            monthViewUI.updateMonthUI();
        } else if (name.equals("gridColor")) {
            monthViewUI.updateGridColor();
        } else if (name.equals("foreground")) {
            monthViewUI.updateForeground();
        } else if (name.equals("monthBackground")) {
            monthViewUI.updateMonthBackground();
        } else if (name.equals("titleBackground")) {
            monthViewUI.updateTitleBackground();
        } else if (name.equals("titleForeground")) {
            monthViewUI.updateTitleForeground();
        } else if (name.equals("trailingForeground")) {
            monthViewUI.updateTrailingForeground();
        } else if (name.equals("trailingNextEnabled")) {
            monthViewUI.updateTrailingNextEnabled();
        } else if (name.equals("trailingPreviousEnabled")) {
            monthViewUI.updateTrailingPreviousEnabled();
        } else if (name.equals("dateSelectionModel")) {
            monthViewUI.updateDateSelectionModel();
        } else if (name.equals("toggleDateSelectionEnabled")) {
            monthViewUI.updateToggleDateSelectionEnabled();
        } else if (name.equals("monthModel")) {
            monthViewUI.updateMonthModel();
        } else if (name.equals("weekModel")) {
            monthViewUI.updateWeekModel();
        } else if (name.equals("enabled")) {
            monthViewUI.updateEnabled();
        } else if (name.equals("weekNumbersVisible")) {
            monthViewUI.updateWeekNumbersVisible();
        } else if (name.equals("weekNamesVisible")) {
            monthViewUI.updateWeekNamesVisible();
        } else if (name.equals("statusVisible")) {
            // statusVisible is the only name that updates two features and then revalidates the
            // month view, so its layout is recomputed.
            monthViewUI.updateDisplayToday();
            monthViewUI.updateNoneButtonVisible();
            monthViewUI.monthView.revalidate();
        } else if (name.equals("todayButtonVisible")) {
            monthViewUI.updateDisplayToday();
        } else if (name.equals("noneButtonVisible")) {
            monthViewUI.updateNoneButtonVisible();
        } else if (name.equals("horizontalLinesVisible")) {
            monthViewUI.updateHorizontalLinesVisible();
        } else if (name.equals("verticalLinesVisible")) {
            monthViewUI.updateVerticalLinesVisible();
        } else if (name.equals("locale")) {
            monthViewUI.updateLocale();
        } else if (name.equals("timeZone")) {
            monthViewUI.updateTimeZone();
        } else if (name.equals("dateRenderer")) {
            monthViewUI.updateRenderer();
        } else if (name.equals("rows")) {
            // rows and columns share one handler, so a change to either rebuilds with both values.
            monthViewUI.updateRowsColumns();
        } else if (name.equals("columns")) {
            monthViewUI.updateRowsColumns();
        } else if (name.equals("datesOrientation")) {
            monthViewUI.updateDatesOrientation();
        }
        // Runs after every event, whether or not a branch matched.
        monthViewUI.monthView.repaint();
    }

    /**
     * Package-level constructor that delegates to the private one; the byte argument is ignored.
     */
    MonthViewPropertyListener(AbstractMonthViewUI monthViewUI, byte unused) {
        this(monthViewUI);
    }
}
