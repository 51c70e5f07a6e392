package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands Edit button actions to the same handler the double-click listener uses.
 */
final class OPsdaDialog2EditButtonListener
    implements ActionListener
{
    private OPsdaDialog2 dialog;

    /**
     * Keeps one dialog for its lifetime; a null one is not checked and fails on the first click.
     */
    OPsdaDialog2EditButtonListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        dialog.editButtonActionPerformed(actionEvent);
    }

}
