/*
 * Reacts to month model events for a BasicMonthViewUI. A month change refreshes the month dates
 * and a today change updates the today status, both through static methods of the UI.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.event.MonthModelAdapter;
import com.quasavik.component.date.swing.event.MonthModelEvent;

final class MonthViewModelListener extends MonthModelAdapter {
  private final BasicMonthViewUI monthViewUI;

  private MonthViewModelListener(BasicMonthViewUI monthViewUI) {
    this.monthViewUI = monthViewUI;
  }

  @Override
  public final void monthChanged(MonthModelEvent ev) {
    BasicMonthViewUI.refreshMonthDates(monthViewUI);
  }

  @Override
  public final void todayChanged(MonthModelEvent ev) {
    BasicMonthViewUI.updateTodayStatus(monthViewUI);
  }

  // package-level access to the private constructor
  MonthViewModelListener(BasicMonthViewUI monthViewUI, byte unused) {
    // The byte argument is never read; it only separates this constructor's signature from the
    // private one.
    this(monthViewUI);
  }
}
