package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the log sender dialog when the secondary button is pressed.
 */
final class LogSenderSecondaryListener
implements ActionListener
{
    private LogSenderDialog dialog;

    LogSenderSecondaryListener(LogSenderDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        LogSenderDialog.cancel(dialog, evt);
    }
}
