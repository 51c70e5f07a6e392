/*
 * Extends WindowAdapter, so only the closing notification reaches the scale dialog's handler, and
 * opened, activated and other window events are ignored.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Calls {@link ScaleRawDialog#thisWindowClosing(WindowEvent)} when the
 * window is closing.
 */
final class ScaleRawWindowCloseListener extends WindowAdapter {
    private ScaleRawDialog dialog;

    ScaleRawWindowCloseListener(ScaleRawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.thisWindowClosing(event);
    }
}
