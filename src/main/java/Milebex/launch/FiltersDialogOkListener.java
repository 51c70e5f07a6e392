package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the FiltersLaunchDialog.
 * @see FiltersLaunchDialog
 */
final class FiltersDialogOkListener implements ActionListener
{
    /**
     * Set once in the constructor, so one listener instance serves a single dialog.
     */
    private FiltersLaunchDialog filtersLaunchDialog;

    /**
     * The dialog must be non-null, since it is dereferenced on every event.
     */
    FiltersDialogOkListener(FiltersLaunchDialog filtersLaunchDialog) {
        // Null is not checked here; a null dialog only fails on the first OK click.
        this.filtersLaunchDialog = filtersLaunchDialog;
    }
/**
 * @param evt ActionEvent
 */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Stateless relay; all handling of this event lives in the dialog's
        // okButtonActionPerformed.
        filtersLaunchDialog.okButtonActionPerformed(evt);
    }
}
