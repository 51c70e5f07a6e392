package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

/**
 * Moves the anchor date one unit of calendarField forward or back, clamps it into the allowed
 * range, then selects the nearest selectable date.
 */
public class JDateComponent$RollDateAction extends JDateComponent$DateAction {
  private int calendarField;
  private boolean forward;

  public JDateComponent$RollDateAction(int calendarField, boolean forward) {
    this.calendarField = calendarField;
    this.forward = forward;
  }

  public void actionPerformed(ActionEvent e) {
    JDateComponent dateComponent = getDateComponent(e);

    if (dateComponent == null) {
      return;
    }

    DateSelectionModel model = dateComponent.getDateSelectionModel();
    Date selectedDate = model.getAnchorSelectionDate();

    if (selectedDate != null) {
      Calendar calendar = dateComponent.getCalendar();
      calendar.setTime(selectedDate);
      // Calendar.add keeps the day within the new month. For example, one MONTH forward from
      // January 31 gives the last day of February.
      calendar.add(calendarField, forward ? 1 : -1);
      selectedDate = calendar.getTime();

      Date minimumAllowed = model.getMinimumAllowed();

      // Out-of-range results are clamped to the limit with a beep. The clamped date still has to
      // pass isDateSelectable.
      if (minimumAllowed != null && minimumAllowed.after(selectedDate)) {
        selectedDate = minimumAllowed;
        Toolkit.getDefaultToolkit().beep();
      }

      Date maximumAllowed = model.getMaximumAllowed();

      if (maximumAllowed != null && maximumAllowed.before(selectedDate)) {
        selectedDate = maximumAllowed;
        Toolkit.getDefaultToolkit().beep();
      }

      if (model.isDateSelectable(selectedDate)) {
        model.setDateSelectionIterval(selectedDate, selectedDate);
      } else {
        boolean validDateFound = false;
        // search week by week when rolling weeks, otherwise day by day
        int stepField = (calendarField == Calendar.WEEK_OF_YEAR) ? Calendar.WEEK_OF_YEAR : Calendar.DATE;

        if (forward) {
          // The search stops on reaching the maximum. With no maximum, it runs until a selectable
          // date is found.
          while ((maximumAllowed == null || (maximumAllowed != null && selectedDate.before(maximumAllowed))) && !validDateFound) {
            calendar.add(stepField, +1);
            selectedDate = calendar.getTime();

            if (model.isDateSelectable(selectedDate)) {
              validDateFound = true;
            }
          }
        } else {
          while ((minimumAllowed == null || (minimumAllowed != null && selectedDate.after(minimumAllowed))) && !validDateFound) {
            calendar.add(stepField, -1);
            selectedDate = calendar.getTime();

            if (model.isDateSelectable(selectedDate)) {
              validDateFound = true;
            }
          }
        }

        if (validDateFound) {
          model.setDateSelectionIterval(selectedDate, selectedDate);
        } else {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    }
  }
}
