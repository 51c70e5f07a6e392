package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/**
 * This combo editor only supplies the binding's component. The item, selection and action-listener
 * methods do nothing, and getItem always returns null.
 */
final class PickerComboEditor implements ComboBoxEditor {

    private DateEditorBinding host;

    /**
     * Simple constructor of holder.
     * 
     * @param hl
     *            holder
     */
    public PickerComboEditor(final DateEditorBinding hl) {
        host = hl;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.ComboBoxEditor#getEditorComponent()
     */
    public final Component getEditorComponent() {
        // Asks the binding on every call, so nothing is cached in this editor.
        return host.getComponent();
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.ComboBoxEditor#setItem(java.lang.Object)
     */
    public final void setItem(Object anObject) {
        // not applicable
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.ComboBoxEditor#getItem()
     */
    public final Object getItem() {
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.ComboBoxEditor#selectAll()
     */
    public final void selectAll() {
        // not applicable
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.ComboBoxEditor
     *      #addActionListener(
     *      java.awt.event.ActionListener)
     */
    public final void addActionListener(final ActionListener lstnr) {
        // not applicable
    }

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.ComboBoxEditor
     *      #removeActionListener(
     *      java.awt.event.ActionListener)
     */
    public final void removeActionListener(final ActionListener lstnr) {
        // not applicable
    }
}
