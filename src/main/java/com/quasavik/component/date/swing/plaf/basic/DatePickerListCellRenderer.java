package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders the selected date text of the date picker.
 */
class DatePickerListCellRenderer extends DefaultListCellRenderer {

    /**
     * Reference to the outer UI delegate.
     */
    private final BasicDatePickerUI ui;

    /**
     * Create date picker renderer with given outer UI delegate.
     *
     * @param ui the outer UI delegate.
     */
    private DatePickerListCellRenderer(BasicDatePickerUI ui) {
        this.ui = ui;
    }

    /**
     * {@inheritDoc}
     * Sets the selected date as text of the
     * renderer, aligned like the date picker.
     * */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The list value is ignored. The label always shows the picker's selected date, aligned
        // the same way as the picker.
        JLabel renderer = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        renderer.setText(ui.datePicker.getSelectedDateAsText());
        renderer.setHorizontalAlignment(ui.datePicker.getHorizontalAlignment());
        return renderer;
    }

    /**
     * Package-visible constructor; the extra argument is ignored.
     */
    DatePickerListCellRenderer(BasicDatePickerUI ui, byte unused) {
        this(ui);
    }
}
