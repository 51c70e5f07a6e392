package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

/**
 * Selects the last selectable day of the anchor date's month, keeping its time of day. Beeps when
 * no day qualifies.
 */
public class JDateComponent$SelectLastDayAction extends JDateComponent$DateAction {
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

      int min = calendar.getActualMinimum(Calendar.DATE);
      int max = calendar.getActualMaximum(Calendar.DATE);
      boolean validDateFound = false;

      // The scan runs backwards from the actual month length, for example 30 for April, down to
      // the first day.
      for (int day = max; day >= min && !validDateFound; day--) {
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
