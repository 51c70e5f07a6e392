/*
 * Moves keyboard focus from the date picker to its combo box: BasicDatePickerUI adds this handler
 * to the picker, and each focus gain requests focus on the combo.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ComboBoxFocusHandler extends FocusAdapter {
    
	private final BasicDatePickerUI datePickerUI;
    
    private ComboBoxFocusHandler(final BasicDatePickerUI ui) {
        super();
        datePickerUI = ui;
    }
    
	@Override
    public final void focusGained(final FocusEvent e) {
		datePickerUI.comboBox.requestFocus();
	}

	/**
	 * The byte argument is ignored; it only lets package code reach the private constructor.
	 */
	ComboBoxFocusHandler(final BasicDatePickerUI ui, final byte b) {
		this(ui);
	}
}
