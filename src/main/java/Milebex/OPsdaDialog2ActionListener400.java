package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands button actions, event included, to the dialog's accessor method.
 */
final class OPsdaDialog2ActionListener400
    implements ActionListener
{
    private OPsdaDialog2 dialog;

    OPsdaDialog2ActionListener400(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        OPsdaDialog2.access$400(dialog, actionEvent);
    }

}
