package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands Create button actions to the same handler the processor list's double click uses.
 */
final class OPsdaDialog2CreateButtonListener
    implements ActionListener
{
    private OPsdaDialog2 dialog;

    OPsdaDialog2CreateButtonListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        // The event is passed through unchanged; a null dialog is not checked and fails on the
        // first click.
        dialog.createButtonActionPerformed(actionEvent);
    }

}
