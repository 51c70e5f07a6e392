/*
 * Lets a JDatePicker act as a Swing cell editor. It gives DefaultCellEditor a throwaway
 * JTextField, then replaces the inherited editorComponent and delegate with the picker and a
 * delegate that reads and writes the picker's selected Date. Editing can end in two ways: a
 * PopupCloseListener on the picker's popup, or an Enter action in the text field of the picker's
 * combo box.
 */
package com.quasavik.component.date.swing;

import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * A cell editor that displays a <code>JDatePicker</code>.
 *
 */
class DatePickerCellEditor extends DefaultCellEditor {

    public DatePickerCellEditor() {
        this(new JDatePicker());
    }

    public DatePickerCellEditor(final JDatePicker editorComponent) {
        // DefaultCellEditor's constructors only accept a JTextField, JCheckBox or JComboBox, so a
        // dummy text field satisfies the superclass before the fields are swapped.
        super(new JTextField());
        this.editorComponent = editorComponent;
        // A single click starts editing.
        clickCountToStart = 1;
        delegate = new EditorDelegate() {
                public void setValue(Object e) {
                    // Cell values must be Date or null; any other type throws ClassCastException.
                    editorComponent.setSelectedDate((Date)e);
                }

                public Object getCellEditorValue() {
                    return editorComponent.getSelectedDate();
                }

                public boolean stopCellEditing() {
                    // Typed text is committed to the picker before the base call fires
                    // editingStopped, so getCellEditorValue then returns the typed date.
                    if (editorComponent.isEditable()) {
                        editorComponent.commitEdit();
                    }
                    return super.stopCellEditing();
                }
            };
        editorComponent.getPopup().addPopupListener(new PopupCloseListener(this, editorComponent));
        
        // This relies on the picker's first child being a JComboBox whose editor is a JTextField;
        // any other layout throws ClassCastException here.
        JComboBox combo = (JComboBox)editorComponent.getComponent(0);
        JTextField textField = (JTextField)combo.getEditor().getEditorComponent();
        textField.addActionListener(delegate);
    }

    /**
     * Returns the delegate of the given editor.
     */
    static DefaultCellEditor.EditorDelegate getDelegate(DatePickerCellEditor editor) {
        // Gives code in this package access to the protected delegate.
        return editor.delegate;
    }

}
