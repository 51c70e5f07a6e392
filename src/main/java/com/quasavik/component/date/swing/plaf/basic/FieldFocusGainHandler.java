package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// delegating focus listener to request focus on the text field
final class FieldFocusGainHandler extends FocusAdapter {
    private final BasicDateFieldUI ui;

    private FieldFocusGainHandler(BasicDateFieldUI ui) {
        this.ui = ui;
    }

    public final void focusGained(FocusEvent e) {
        // Focus given to the field is passed on to its text field.
        ui.textField.requestFocus();
    }

    /**
     * The byte is ignored; it only exposes the private constructor.
     */
    FieldFocusGainHandler(BasicDateFieldUI ui, byte unused) {
        this(ui);
    }
}
