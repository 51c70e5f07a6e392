package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.PopupListener;

import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * A date picker component. A popup displays a month view
 * to select dates.
 */
public class JDatePicker extends JDateEditComponent {

    protected JDatePicker.Popup popup;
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

    public void setPopup(JDatePicker.Popup popup) {
        JDatePicker.Popup old = this.popup;
        this.popup = popup;
        firePropertyChange("popup", old, this.popup);
    }

    public JDatePicker.Popup getPopup() {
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

    /**
     * Used by <code>JDatePicker</code> components to provide a dropdown view for
     * selecting dates.
     */
    public interface Popup {

        /**
         * Returns the view to be displayed as the popup content.
         * @return <code>JMonthView</code> an implementation of <code>JMonthView</code>
         */
        JMonthView getMonthView();

        /**
         * Sets the <code>Popup</code> visible or invisible.
         * @param flag Sets the visibility <code>true</code> or invisibility <code>false</code> of the popup.
         * @see #isVisible
         */
        void setVisible(boolean flag);

        /**
         * Returns the visibility of the <code>Popup</code>.
         * @return <code>false</code> if its not visible, else <code>true</code>.
         * @see #setVisible
         */
        boolean isVisible();

        /**
         * Adds a <code>PopupListener</code> to the popup.
         * @param listener <code>PopupListener</code> to register
         */
        void addPopupListener(PopupListener listener);

        /**
         * Removes a <code>PopupListener</code> from the popup.
         * @param listener <code>PopupListener</code> to unregister
         */
        void removePopupListener(PopupListener listener);
    }
}
