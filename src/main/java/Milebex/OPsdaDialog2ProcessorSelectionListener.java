/*
 * Hands each selection change of the processor list to the dialog, event included, including
 * changes that are still adjusting.
 */
package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class OPsdaDialog2ProcessorSelectionListener
    implements ListSelectionListener
{
    private OPsdaDialog2 dialog;

    OPsdaDialog2ProcessorSelectionListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e)
    {
        dialog.processorListValueChanged(e);
    }
}
