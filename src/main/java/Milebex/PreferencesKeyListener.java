package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses to {@link PreferencesDialog#handleKeyPressed(KeyEvent)}.
 */
final class PreferencesKeyListener extends KeyAdapter {
    private PreferencesDialog dialog;

    PreferencesKeyListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        // Only key presses are forwarded; typed and released keys are ignored.
        dialog.handleKeyPressed(event);
    }
}
