package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionAdapter;
import com.quasavik.component.date.event.DateSelectionEvent;

import java.util.Date;

final class DateSelectionComboAdapter extends DateSelectionAdapter {

    /**
     * Reference to the UI delegate.
     */
    private final BasicDatePickerUI ui;

    /**
     * Create listener for given UI delegate.
     *
     * @param basicDatePickerUI the UI delegate.
     */
    private DateSelectionComboAdapter(BasicDatePickerUI basicDatePickerUI) {
        this.ui = basicDatePickerUI;
    }

    /**
     * Once date picker's selection has changed
     * update combo's selected date.
     *
     * @param e the event which caused the listener to be called.
     */
    public final void dateSelectionChanged(DateSelectionEvent e) {
        // The selected date may be null, and it is passed to the combo box as it is.
        Date date = ui.datePicker.getSelectedDate();
        ui.comboBox.setSelectedItem(date);
    }

    /**
     * Package-visible constructor; the extra argument is ignored.
     */
    DateSelectionComboAdapter(BasicDatePickerUI basicDatePickerUI, byte unused) {
        this(basicDatePickerUI);
    }
}
