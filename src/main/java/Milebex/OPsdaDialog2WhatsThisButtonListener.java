package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands What's This button actions, event included, to the dialog's handler.
 */
final class OPsdaDialog2WhatsThisButtonListener
    implements ActionListener
{
    private OPsdaDialog2 dialog;

    /**
     * Keeps one dialog for life; a null one is not checked and fails only when the first click
     * arrives.
     */
    OPsdaDialog2WhatsThisButtonListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        dialog.whatsThisButtonActionPerformed(actionEvent);
    }

}
