package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the log when the Send button is pressed.
 */
final class LogSenderSendListener
implements ActionListener
{
    private LogSenderDialog dialog;

    LogSenderSendListener(LogSenderDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // This runs on the event thread. sendLog hands the mail itself to a new thread.
        LogSenderDialog.sendLog(dialog, evt);
    }
}
