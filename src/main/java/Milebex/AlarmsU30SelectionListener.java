/*
 * Notifies the alarms dialog of every list selection change, still-adjusting ones included,
 * because the event is never inspected.
 */
package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AlarmsU30SelectionListener
    implements ListSelectionListener
{
    private AlarmsU30Dialog dialog;

    AlarmsU30SelectionListener(AlarmsU30Dialog dialog)
    {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e)
    {
        dialog.sensorSelectionChanged();
    }
}
