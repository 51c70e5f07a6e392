/*
 * Clears a text field's placeholder on click. The text turns black, and if the field still shows
 * the dialog's newTagLabel, it is emptied and the apply item is disabled.
 */
package beltarix.hobonodemanager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * A listener to clear the default place holder texts of various input
 * forms.
 */
final class PlaceholderClearListener extends MouseAdapter {

    private BeltarixManagerDialog dialog;

    PlaceholderClearListener(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        // A click from any component other than a JTextField would throw ClassCastException here.
        JTextField sourceTb = (JTextField) e.getComponent();
        sourceTb.setForeground(Color.black);

        if (sourceTb.getText().equals(dialog.newTagLabel)) {
            dialog.applyNewTagItem.setEnabled(false);
            sourceTb.setText("");
        }
    }
}
