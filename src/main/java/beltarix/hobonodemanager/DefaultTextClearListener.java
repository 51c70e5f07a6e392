/*
 * Placeholder-text behaviour for a text field: on each click the text turns black, and the field
 * is emptied only if its text still equals the dialog's searchLabel.
 */
package beltarix.hobonodemanager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

final class DefaultTextClearListener extends MouseAdapter {

    private BeltarixManagerDialog dialog;
    
    DefaultTextClearListener(BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Reset the text colour, and remove default text.
     * @param event {@inheritDoc}
     */
    public final void mouseClicked(final MouseEvent event) {
        JTextField component = (JTextField) event.getComponent(); 
        component.setForeground(Color.black);
        // Typed text is kept; only an exact match with searchLabel is cleared.
        if (component.getText().equals(dialog.searchLabel)) {
            component.setText("");
        }
    }    
    
}
