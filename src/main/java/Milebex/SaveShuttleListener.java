package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves shuttle options to the directory typed in the dialog's field.
 */
final class SaveShuttleListener implements ActionListener {
    private OpShuttleSaveDialog dialog;

    SaveShuttleListener(OpShuttleSaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        OpShuttleSaveDialog.saveShuttleOptions(dialog, dialog.directoryField.getText());
    }
}
