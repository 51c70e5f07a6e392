package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.event.ActionEvent;

public class JDateComponent$SelectNoneAction extends JDateComponent$DateAction {
  public void actionPerformed(ActionEvent e) {
    JDateComponent dateComponent = getDateComponent(e);

    if (dateComponent == null) {
      return;
    }

    DateSelectionModel model = dateComponent.getDateSelectionModel();
    // This calls the model directly, without the isEmptySelectionAllowed check that
    // setSelectedDate makes.
    model.removeAllDates();
  }
}
