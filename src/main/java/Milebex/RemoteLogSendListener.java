/*
 * Action listener that appends the remote connection dialog's current status label text to the
 * dialog's log through addToLog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoteLogSendListener implements ActionListener
{
    private RemoteConnectionDialog owner;

    RemoteLogSendListener(RemoteConnectionDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.addToLog(owner.statusLabel.getText());
    }
}
