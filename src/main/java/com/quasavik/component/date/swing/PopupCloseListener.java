package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.PopupEvent;
import com.quasavik.component.date.swing.event.PopupListener;

/**
 * Listener for processing popup's visibility change events.
 */
final class PopupCloseListener implements PopupListener {
    
    /**
     * Parent date picker component.
     */
    private final JDatePicker picker;
    
    /**
     * Editor related to current picker.
     */
    private final DatePickerCellEditor editor;

    /**
     * Listener created for cell editor parent and picker itself.
     * @param ceditor editor that uses picker.
     * @param spicker picker which popup has to be processed. 
     */
    PopupCloseListener(
            final DatePickerCellEditor ceditor, final JDatePicker spicker) {
        super();
        this.editor = ceditor;
        this.picker = spicker;
    }

    /**
     * {@inheritDoc}
     * @see com.quasavik.component.date.swing.event.PopupListener
     *          #popupWillBecomeVisible(
     *          com.quasavik.component.date.swing.event.PopupEvent)
     */
    public final void popupWillBecomeVisible(
            final PopupEvent pevent) {
    }

    /**
     * {@inheritDoc}
     * @see com.quasavik.component.date.swing.event.PopupListener
     *      #popupWillBecomeInvisible(
     *      com.quasavik.component.date.swing.event.PopupEvent)
     */
    public final void popupWillBecomeInvisible(
            final PopupEvent pevent) {
    }

    /**
     * {@inheritDoc}
     * @see com.quasavik.component.date.swing.event.PopupListener
     *      #visibleChanged(com.quasavik.component.date.swing.event.PopupEvent)
     */
    public final void visibleChanged(final PopupEvent pevent) {
        // Only the transition to hidden matters. Showing the popup does nothing here, and neither
        // do the two will-become callbacks above.
        if (!this.picker.getPopup().isVisible()) {
            // Hiding the popup ends the current cell edit through stopCellEditing. The editor may
            // refuse to stop, and that boolean result is ignored here.
            editor.stopCellEditing();
        }
    }
}
