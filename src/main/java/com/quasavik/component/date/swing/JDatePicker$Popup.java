package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.PopupListener;

/**
 * Used by <code>JDatePicker</code> components to provide a dropdown view for
 * selecting dates.
 */
public interface JDatePicker$Popup {

    /**
     * Returns the view to be displayed as the popup content.
     * @return <code>JMonthView</code> an implementation of <code>JMonthView</code>
     */
    JMonthView getMonthView();

    /**
     * Sets the <code>JDatePicker$Popup</code> visible or invisible.
     * @param flag Sets the visibility <code>true</code> or invisibility <code>false</code> of the popup.
     * @see #isVisible
     */
    void setVisible(boolean flag);

    /**
     * Returns the visibility of the <code>JDatePicker$Popup</code>.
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
