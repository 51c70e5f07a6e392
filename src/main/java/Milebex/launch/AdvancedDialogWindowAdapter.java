/*
 * Relays the window-closing event to the dialog's thisWindowClosing handler, so the dialog alone
 * decides what closing its window does.
 */
package Milebex.launch;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AdvancedDialogWindowAdapter extends WindowAdapter {

    private AdvancedLaunchDialog dialog;

    AdvancedDialogWindowAdapter(AdvancedLaunchDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {

        dialog.thisWindowClosing(evt);
    }
}
