package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.util.swing.JComboBoxExt;

/**
 * The combo box of a date picker: it holds only the selected date, and its popup is the month
 * view set with setPopup.
 */
class DatePickerComboBox extends JComboBoxExt {

    DatePickerComboBox() {
        super();
        setModel(new SelectedItemComboModel());
    }

    /**
     * Any date is taken as the selection, editable or not, since the model holds no list of items
     * to choose from.
     */
    public void setSelectedItem(Object item) {
        // Skips JComboBox.setSelectedItem, which drops an item the model does not contain while
        // the combo box is not editable.
        dataModel.setSelectedItem(item);
    }
}
