/*
 * Maps property changes on a date picker to the matching update method of an AbstractDatePickerUI.
 * Each recognized name triggers its update, dateFormat and emptySelectionText also repaint the
 * combo box, and unmatched names do nothing.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A listener for the basic functionality of a {@code JDatePicker}
 */
final class DatePickerPropertyListener implements PropertyChangeListener {
  private final AbstractDatePickerUI pickerUI;

  private DatePickerPropertyListener(AbstractDatePickerUI pickerUI) {
    this.pickerUI = pickerUI;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent ev) {
    String property = ev.getPropertyName();
    if (property.equals("font")) {
      pickerUI.updateFont();
    } else if (property.equals("ToolTipText")) {
      // The name is compared case-sensitively, so it has to arrive spelled exactly as ToolTipText.
      pickerUI.updateToolTipText();
    } else if (property.equals("background")) {
      pickerUI.updateBackground();
    } else if (property.equals("JDatePicker.backgroundOnEditable")) {
      // This name is handled the same way as background, by recomputing it through
      // updateBackground.
      pickerUI.updateBackground();
    } else if (property.equals("foreground")) {
      pickerUI.updateForeground();
    } else if (property.equals("dateSelectionModel")) {
      pickerUI.updateDateSelectionModel();
    } else if (property.equals("enabled")) {
      pickerUI.updateEnabled();
    } else if (property.equals("locale")) {
      pickerUI.updateLocale();
    } else if (property.equals("editable")) {
      pickerUI.updateEditable();
    } else if (property.equals("dateFormat")) {
      pickerUI.updateDateFormat();
      // repaint so the box shows the new format
      pickerUI.comboBox.repaint();
    } else if (property.equals("timeZone")) {
      pickerUI.updateTimeZone();
    } else if (property.equals("emptySelectionText")) {
      // A change to the empty selection text only affects painting, so a repaint of the combo box
      // is all that happens here and no update method is called.
      pickerUI.comboBox.repaint();
    }
  }

  // package-level access to the private constructor
  DatePickerPropertyListener(AbstractDatePickerUI pickerUI, byte unused) {
    // The byte argument is never read; it only separates this constructor's signature from the
    // private one.
    this(pickerUI);
  }
}
