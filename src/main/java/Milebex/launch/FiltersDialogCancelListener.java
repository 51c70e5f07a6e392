/*
 * Forwards the cancel button's action event to the dialog's cancelButtonActionPerformed, which
 * carries out the cancel.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FiltersDialogCancelListener implements ActionListener {

    private FiltersLaunchDialog dialog;

    FiltersDialogCancelListener(FiltersLaunchDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {

        dialog.cancelButtonActionPerformed(evt);
    }
}
