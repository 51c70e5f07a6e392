package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;

public class JDateComponent$SelectTodayAction extends JDateComponent$DateAction {
  public void actionPerformed(ActionEvent e) {
    JDateComponent dateComponent = getDateComponent(e);

    if (dateComponent == null) {
      return;
    }

    Calendar calendar = dateComponent.getCalendar();
    // Today is read in the calendar's time zone.
    calendar.setTimeInMillis(System.currentTimeMillis());

    int todaysYear = calendar.get(Calendar.YEAR);
    int todaysMonth = calendar.get(Calendar.MONTH);
    int todaysDay = calendar.get(Calendar.DATE);

    DateSelectionModel model = dateComponent.getDateSelectionModel();

    if (model.getSelectedDates().length > 0) {
      // With a selection, the anchor's time-of-day fields are kept. With none, clear leaves them
      // at zero, which is midnight.
      calendar.setTime(model.getAnchorSelectionDate());
    } else {
      calendar.clear();
    }

    // Only year, month and day are replaced by today's values.
    calendar.set(todaysYear, todaysMonth, todaysDay);

    Date newTime = calendar.getTime();

    if (newTime != null) {
      // Beeps instead of selecting when today is not selectable.
      if (model.isDateSelectable(newTime)) {
        model.setDateSelectionIterval(newTime, newTime);
      } else {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }
}
