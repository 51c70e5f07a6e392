package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the log when the primary button is pressed.
 */
final class LogSenderPrimaryListener
implements ActionListener
{
    private LogSenderDialog dialog;

    LogSenderPrimaryListener(LogSenderDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        LogSenderDialog.sendLog(dialog, evt);
    }
}
