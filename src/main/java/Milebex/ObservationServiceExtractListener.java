/*
 * Starts the dialog's file extraction worker on each action and does not examine the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ObservationServiceExtractListener
    implements ActionListener
{
    private ObservationServiceDialog dialog;

    ObservationServiceExtractListener(ObservationServiceDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        dialog.extractFileWorker();
    }
}
