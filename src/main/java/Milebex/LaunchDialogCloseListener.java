/*
 * Forwards windowClosing to LaunchDialog's thisWindowClosing. All other window events fall through
 * to WindowAdapter's empty handlers.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Window close listener for LaunchDialog
 */

final class LaunchDialogCloseListener extends WindowAdapter {

    private LaunchDialog ld;

    LaunchDialogCloseListener(LaunchDialog launchDialog) {
        super();
        ld = launchDialog;
    }

    @Override
    public final void windowClosing(WindowEvent ev) {
        ld.thisWindowClosing(ev);
    }
}
