package com.quasavik.component.date.swing;

import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * A date picker component. A popup displays a month view
 * to select dates.
 */
public class JDatePicker extends JDateEditComponent {

    protected JDatePicker$Popup popup;
    protected boolean isEditable;
    private static Class basicDatePickerUiClass;

    /* PickerUI Delegation Setup */

    static {
        // As for date fields, the basic picker UI is registered only if "DatePickerUI" has no
        // entry yet.
        if (UIManager.get("DatePickerUI") == null) {
            UIManager.put("DatePickerUI", (basicDatePickerUiClass == null ? basicDatePickerUiClass = loadClass("com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI") : basicDatePickerUiClass).getName());
        }
    }

    public JDatePicker() {
        this(false);
    }

    public JDatePicker(boolean editable) {
        // Runs after the superclass constructor has called updateUI, so a true value reaches the
        // installed UI as an "editable" property change; false matches the field default and fires
        // nothing.
        setEditable(editable);
    }
    
    static public  TableCellEditor createTableCellEditor() {
        return createTableCellEditor(new JDatePicker());
    }

    static public  TableCellEditor createTableCellEditor(JDatePicker picker) {
        // The editor wraps the given picker; the no-argument form builds a non-editable one.
        return new DatePickerCellEditor(picker);
    }
    
    /* Accessors */

    public String getUIClassID() {
        return "DatePickerUI";
    }

    public void setPopup(JDatePicker$Popup popup) {
        JDatePicker$Popup old = this.popup;
        this.popup = popup;
        firePropertyChange("popup", old, this.popup);
    }

    public JDatePicker$Popup getPopup() {
        return popup;
    }

    public void setEditable(boolean editable) {
        boolean old = isEditable;
        isEditable = editable;
        firePropertyChange("editable", old, isEditable);
    }

    public boolean isEditable() {
        return isEditable;
    }

    static private  Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
        	throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }
}
