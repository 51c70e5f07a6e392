package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands button actions to the same accessor the single-list mouse listener uses.
 */
final class OPsdaDialog2ActionListener000
    implements ActionListener
{
    private OPsdaDialog2 dialog;

    OPsdaDialog2ActionListener000(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        OPsdaDialog2.access$000(dialog, actionEvent);
    }

}
