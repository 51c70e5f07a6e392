/*
 * Lets the user pick an export folder, starting from the path already in the dialog's folder
 * field, and writes the choice back into that field.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OExportDialogFormatListener
    implements ActionListener
{
    private OExportDialog dialog;

    OExportDialogFormatListener(OExportDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        String newFolderName;

        // On a null result the field keeps its current text.
        if ((newFolderName = dialog.frame.chooseExportDirectory(
                dialog.folderField.getText())) != null) {

            // set the new folder name
            dialog.folderField.setText(newFolderName);
        }
    }
}
