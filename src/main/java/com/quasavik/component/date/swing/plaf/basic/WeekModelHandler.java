package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.event.WeekModelAdapter;
import com.quasavik.component.date.swing.event.WeekModelEvent;

/**
 * Handles changes in week model
 */
final class WeekModelHandler extends WeekModelAdapter {
  /**
   * Maps week model events onto the month UI's day grid.
   */
  private final BasicMonthUI monthUI;

  private WeekModelHandler(BasicMonthUI monthUI) {
    this.monthUI = monthUI;
  }

  @Override
  public final void selectedDowChanged(WeekModelEvent ev) {
    // this is not very precise - it could only repaint some sub-area
    monthUI.dayGrid.repaint();
  }

  @Override
  public final void selectedWeekChanged(WeekModelEvent ev) {
    // A change of selection only needs a repaint, because the grid contents stay the same.
    monthUI.dayGrid.repaint();
  }

  @Override
  public final void weekNumbersChanged(WeekModelEvent ev) {
    monthUI.dayGrid.refreshRowLayout();
  }

  @Override
  public final void dowFirstChanged(WeekModelEvent ev) {
    // rebuild the header and the dates
    monthUI.dayGrid.refreshTableLayout();
    // A new first day of week shifts every date into a different column, so the dates are rebuilt
    // after the header.
    monthUI.dayGrid.updateTableColumns();
  }

  @Override
  public final void dowNamesChanged(WeekModelEvent ev) {
    // update the table header
    monthUI.dayGrid.refreshTableLayout();
  }

  // package-level access to the private constructor
  WeekModelHandler(BasicMonthUI monthUI, byte unused) {
    // The byte argument is ignored. It only separates this signature from the private constructor.
    this(monthUI);
  }
}
