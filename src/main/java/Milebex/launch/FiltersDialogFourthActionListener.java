package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * <p>Title: FiltersDialogFourthActionListener class</p>
 * This class forwards action events to the FiltersLaunchDialog
 * @see FiltersLaunchDialog
 */
final class FiltersDialogFourthActionListener implements ActionListener
{
    private FiltersLaunchDialog postTWTLaunchDialog;

    /**
     * The dialog must be non-null, since it is dereferenced on every event.
     */
    FiltersDialogFourthActionListener(FiltersLaunchDialog dialog) {
        postTWTLaunchDialog = dialog;
    }
/**
 * @param evt ActionEvent
 */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Stateless relay; all handling of this event lives in the dialog's onFourthActionCommand
        // method.
        postTWTLaunchDialog.onFourthActionCommand(evt);
    }

}
