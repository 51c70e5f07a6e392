/*
 * On any action, checks every save-file box in the shuttle configuration dialog, unless readout
 * has already started.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleCheckAllSaveListener
        implements ActionListener {
    private OpShuttleConfigDialog dialog;

    OpShuttleCheckAllSaveListener(OpShuttleConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Once readout is under way, the boxes stay as they are.
        if (this.dialog.readoutStarted) {
            return;
        }
        OpShuttleConfigDialog.setAllSaveFilesChecked(this.dialog, true);
    }
}
