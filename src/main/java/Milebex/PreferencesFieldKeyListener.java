/*
 * Extends KeyAdapter, so only key presses are handled, and typed and released keys fall to the
 * adapter's empty methods.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses to {@link PreferencesDialog#handleKeyPressed(KeyEvent)}.
 */
final class PreferencesFieldKeyListener extends KeyAdapter {
    private PreferencesDialog dialog;

    PreferencesFieldKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        dialog.handleKeyPressed(event);
    }
}
