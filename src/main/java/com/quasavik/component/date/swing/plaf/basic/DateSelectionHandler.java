package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

/**
 * Listens for selection changes and passes the selected date to the binding.
 */
final class DateSelectionHandler extends DateSelectionAdapter {
  private final DateEditorBinding pickerUI;

  private DateSelectionHandler(DateEditorBinding pickerUI) {
    this.pickerUI = pickerUI;
  }

  @Override
  public final void dateSelectionChanged(DateSelectionEvent e) {
    // The date comes from the component, not from the event, so the display always shows the
    // component's current selected date.
    DateEditorBinding.showDate(pickerUI, DateEditorBinding.getDateComponent(pickerUI).getSelectedDate());
  }

  // package-level access to the private constructor
  DateSelectionHandler(DateEditorBinding pickerUI, byte unused) {
    // The byte argument is ignored. It only separates this signature from the private constructor.
    this(pickerUI);
  }
}
