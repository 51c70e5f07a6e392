package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Hands each selection change of the parameter set list to the dialog.
 */
final class OPsdaDialog2ParamSetSelectionListener
    implements ListSelectionListener
{
    private OPsdaDialog2 dialog;

    OPsdaDialog2ParamSetSelectionListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e)
    {
        // Adjusting events are not filtered here, so the dialog sees every intermediate step of a
        // drag.
        dialog.paramSetListValueChanged(e);
    }

}
