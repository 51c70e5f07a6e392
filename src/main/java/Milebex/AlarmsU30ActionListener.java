/*
 * Routes each action event from its source to the alarms dialog's relay toggle and ignores the
 * event's contents.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30ActionListener
    implements ActionListener
{
    private AlarmsU30Dialog dialog;

    AlarmsU30ActionListener(AlarmsU30Dialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e1)
    {
        dialog.toggleRelay();
    }
}
