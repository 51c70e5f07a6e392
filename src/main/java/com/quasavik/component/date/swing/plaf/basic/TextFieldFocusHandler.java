package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// focus handler of the editor
final class TextFieldFocusHandler extends FocusAdapter {
    private final DateEditorBinding handler;

    TextFieldFocusHandler(DateEditorBinding handler) {
        this.handler = handler;
    }

    /**
     * A temporary loss returns before anything is committed, so text, document and caret stay
     * untouched.
     */
    public final void focusLost(FocusEvent e) {
        // ignore temporary focus loss
        if (e.isTemporary()) {
            return;
        }

        // remember caret position
        int caretPosition = DateEditorBinding.getTextField(handler).getCaretPosition();

        // Without auto-validate the typed text is left uncommitted and only the caret is restored.
        if (DateEditorBinding.getDateComponent(handler).isAutoValidate()) {
            // interpret value
            handler.commitEdit();

            // if no date is selected, set the empty document,
            // otherwise the free text or the format document
            if (DateEditorBinding.getDateComponent(handler).getSelectedDate() == null) {
                DateEditorBinding.switchDocument(handler, DateEditorBinding.getEmptyDocument(handler));
            } else {
                if (DateEditorBinding.getDateComponent(handler).isFreeText()) {
                    DateEditorBinding.switchDocument(handler, DateEditorBinding.getFreeTextDocument(handler));
                } else {
                    DateEditorBinding.switchDocument(handler, DateEditorBinding.getFormatDocument(handler));
                }
            }
        }

        // restore the caret position
        try {
            DateEditorBinding.getTextField(handler).setCaretPosition(caretPosition);
        } catch (Exception ex) {
            // the old position is not valid for the new text
            DateEditorBinding.getTextField(handler).setCaretPosition(0);
        }

        // Reached after every permanent loss, whether or not auto-validate ran.
        DateEditorBinding.setActive(handler, true);
    }

    /**
     * Swaps the document on every gain, regardless of auto-validate.
     */
    public final void focusGained(FocusEvent e) {
        // if free text mode set free text document
        // otherwise set format document
        if (DateEditorBinding.getDateComponent(handler).isFreeText()) {
            DateEditorBinding.switchDocument(handler, DateEditorBinding.getFreeTextDocument(handler));
        } else {
            DateEditorBinding.switchDocument(handler, DateEditorBinding.getFormatDocument(handler));
        }
    }
}
