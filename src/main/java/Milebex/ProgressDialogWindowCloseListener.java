/*
 * Extends WindowAdapter, so only the window-closing notification is forwarded to the progress
 * dialog, with the event unchanged; all other window events are ignored.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Calls
 * {@link ProgressDialog#thisWindowClosing(WindowEvent)} when the window is
 * closing.
 */
final class ProgressDialogWindowCloseListener extends WindowAdapter {
    private ProgressDialog dialog;

    ProgressDialogWindowCloseListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.thisWindowClosing(event);
    }
}
