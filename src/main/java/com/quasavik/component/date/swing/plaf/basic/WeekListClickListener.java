/*
 * Turns a click in a week list into a selection on the month's WeekModel. With vertical date
 * orientation it selects the day of week at the clicked row; with horizontal orientation it
 * selects the week number shown there. Each happens only if the month allows that kind of
 * selection.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.WeekModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Selects the day of week or the week that was clicked in the list.
 */
final class WeekListClickListener extends MouseAdapter {
  private final MonthList weekList;

  /**
   * Creates the mouse listener.
   * @param weekList
   */
  WeekListClickListener(MonthList weekList) {
    this.weekList = weekList;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    JList list = (JList)e.getSource();
    int rowAtPoint = list.locationToIndex(e.getPoint());
    // locationToIndex gives -1 only for an empty list; a click below the last cell still maps to
    // the nearest row.
    if (rowAtPoint == -1) {
      return;
    }
    WeekModel model = MonthList.getMonth(weekList).getWeekModel();
    int orientation = MonthList.getMonth(weekList).getDatesOrientation();
    if (MonthList.getMonth(weekList).isDowSelectionAllowed() && orientation == SwingConstants.VERTICAL) {
      model.setSelectedDow(MonthList.getMonth(weekList).getMonth(), model.getDows()[rowAtPoint]);
    }
    if (MonthList.getMonth(weekList).isWeekSelectionAllowed() && orientation == SwingConstants.HORIZONTAL) {
      Object selectedElement = list.getModel().getElementAt(rowAtPoint);
      // The element's text is parsed as the week number, and the week is taken in the month's
      // current year.
      model.setSelectedWeek(MonthList.getMonth(weekList).getYear(), Integer.parseInt(selectedElement.toString()));
    }
  }
}
