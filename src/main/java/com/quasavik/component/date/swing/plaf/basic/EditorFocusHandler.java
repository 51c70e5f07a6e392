/*
 * Handles left-button presses on the date picker when its combo box is enabled. An editable box
 * sends focus to its editor component, and a non-editable box focuses itself. Either way the popup
 * is then toggled.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

// on left press focuses the combo box (or its editor) and toggles the popup
final class EditorFocusHandler extends MouseAdapter {
    private final DatePickerPopup pickerUI;

    EditorFocusHandler(DatePickerPopup pickerUI) {
        this.pickerUI = pickerUI;
    }

    public final void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (!DatePickerPopup.getComboBox(pickerUI).isEnabled()) {
            return;
        }
        if (DatePickerPopup.getComboBox(pickerUI).isEditable()) {
            Component comp = DatePickerPopup.getComboBox(pickerUI).getEditor().getEditorComponent();
            // An editor that is not a JComponent has no request-focus flag, so it is always
            // focused; a JComponent is focused only when isRequestFocusEnabled is true.
            if (!(comp instanceof JComponent)
                    || ((JComponent) comp).isRequestFocusEnabled()) {
                comp.requestFocus();
            }
        } else {
            if (DatePickerPopup.getComboBox(pickerUI).isRequestFocusEnabled()) {
                DatePickerPopup.getComboBox(pickerUI).requestFocus();
            }
        }
        // Reached for both editable and non-editable boxes; other buttons and disabled boxes have
        // already returned.
        pickerUI.toggle();
    }
}
