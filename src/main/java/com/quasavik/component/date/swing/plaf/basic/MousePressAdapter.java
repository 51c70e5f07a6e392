package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hides date popup when mouse is pressed.
 */
final class MousePressAdapter extends MouseAdapter {

    private final DatePopupController owner;

    MousePressAdapter(DatePopupController datePopupController) {
        this.owner = datePopupController;
    }

    /**
     * Hides popup.
     *
     * @param e the event which caused this listener to be called.
     */
    public final void mousePressed(MouseEvent e) {
        // Hides on press rather than click, so the popup is gone before the mouse button is
        // released.
        owner.hide();
    }
}
