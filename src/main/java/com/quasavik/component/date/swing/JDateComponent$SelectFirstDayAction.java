package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

/**
 * Selects the first selectable day of the anchor date's month, keeping the anchor's time of day.
 * Beeps when no day qualifies.
 */
public class JDateComponent$SelectFirstDayAction extends JDateComponent$DateAction {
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

      // These are the actual bounds of that month, for example 1 to 29 for February of a leap
      // year.
      int min = calendar.getActualMinimum(Calendar.DATE);
      int max = calendar.getActualMaximum(Calendar.DATE);
      boolean validDateFound = false;

      for (int day = min; day <= max && !validDateFound; day++) {
        calendar.set(Calendar.DATE, day);
        selectedDate = calendar.getTime();

        if (model.isDateSelectable(selectedDate)) {
          validDateFound = true;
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
