/*
 * Dispatches JMonth property changes to the matching no-argument update method of an
 * AbstractMonthUI, then repaints the month. The chain tests names in order and stops at the first
 * match, so each event runs at most one update. Names outside the list only cause the repaint.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This property listener handles updates of JMonth properties
 */
final class MonthPropertyListener implements PropertyChangeListener {
  private final AbstractMonthUI monthUI;

  private MonthPropertyListener(AbstractMonthUI monthUI) {
    this.monthUI = monthUI;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent e) {
    String property = e.getPropertyName();
    // None of the update methods receives the event's old or new value; only the property name
    // chooses which one runs.
    if (property.equals("weekNumbersVisible"))
      monthUI.updateWeekNumbersVisible();
    else if (property.equals("weekNamesVisible"))
      monthUI.updateWeekNamesVisible();
    else if (property.equals("monthModel"))
      monthUI.updateMonthModel();
    else if (property.equals("weekModel"))
      monthUI.updateWeekModel();
    else  if (property.equals("timeZone"))
      monthUI.updateTimeZone();
    else if (property.equals("datesOrientation"))
      monthUI.updateDatesOrientation();
    else if (property.equals("locale"))
      monthUI.updateLocale();
    else if (property.equals("font"))
      monthUI.updateFont();
    else if (property.equals("gridColor"))
      monthUI.updateGridColor();
    else if (property.equals("foreground"))
      monthUI.updateForeground();
    else if (property.equals("monthBackground"))
      monthUI.updateMonthBackground();
    else if (property.equals("titleBackground"))
      monthUI.updateTitleBackground();
    else if (property.equals("titleForeground"))
      monthUI.updateTitleForeground();
    else if (property.equals("trailingForeground"))
      monthUI.updateTrailingForeground();
    else if (property.equals("horizontalLinesVisible"))
      monthUI.updateHorizontalLinesVisible();
    else if (property.equals("verticalLinesVisible"))
      monthUI.updateVerticalLinesVisible();
    else if (property.equals("enabled"))
      monthUI.updateEnabled();

    // Runs after every event, matched or not, so even a property with no update method here still
    // repaints the month component.
    monthUI.month.repaint();
  }

  // package-level access to the private constructor
  MonthPropertyListener(AbstractMonthUI monthUI, byte unused) {
    // The byte argument is never read; it only gives this constructor a signature distinct from
    // the private one.
    this(monthUI);
  }
}
