/*
 * Routes property changes of the date component behind a DateEditorBinding to that binding's
 * static update methods. The new value is read back from the component, not taken from the event.
 * Other classes in the package create it through the byte-argument constructor; the private one
 * only stores the binding.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * {@code PropertyChangeListener} for the date component of a {@code DateEditorBinding}
 */
final class DateFieldPropertyListener implements PropertyChangeListener {
  private final DateEditorBinding pickerUI;

  private DateFieldPropertyListener(DateEditorBinding pickerUI) {
    this.pickerUI = pickerUI;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent e) {
    String property = e.getPropertyName();
    // dateFormat and timeZone both just re-render the text through updateText, and names that are
    // not listed here fall through with no action.
    if (property.equals("emptySelectionText"))
      DateEditorBinding.updateEmptyText(pickerUI, DateEditorBinding.getDateComponent(pickerUI).getEmptySelectionText());
    else if (property.equals("freeText"))
      DateEditorBinding.updateFreeTextMode(pickerUI, DateEditorBinding.getDateComponent(pickerUI).isFreeText());
    else if (property.equals("dateFormat"))
      DateEditorBinding.updateText(pickerUI);
    else if (property.equals("timeZone"))
      DateEditorBinding.updateText(pickerUI);
    else if (property.equals("dateModel"))
      DateEditorBinding.setDateModel(pickerUI, DateEditorBinding.getDateComponent(pickerUI).getDateModel());
    else if (property.equals("horizontalAlignment"))
      DateEditorBinding.updateAlignment(pickerUI, DateEditorBinding.getDateComponent(pickerUI).getHorizontalAlignment());
  }

  // package-level access to the private constructor
  DateFieldPropertyListener(DateEditorBinding pickerUI, byte unused) {
    // The byte argument is never read; it only gives this constructor a signature distinct from
    // the private one.
    this(pickerUI);
  }
}
