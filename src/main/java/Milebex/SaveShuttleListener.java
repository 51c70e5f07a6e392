package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user choose a save folder, starting from the directory typed in the dialog's field.
 */
final class SaveShuttleListener implements ActionListener {
    private OpShuttleSaveDialog dialog;

    SaveShuttleListener(OpShuttleSaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        OpShuttleSaveDialog.chooseFolder(dialog, dialog.directoryField.getText());
    }
}
