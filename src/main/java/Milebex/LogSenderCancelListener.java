package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the log sender dialog when the Cancel button is pressed.
 */
final class LogSenderCancelListener
implements ActionListener
{
    /**
     * Cancelling only disposes the dialog. A send already started keeps running on its own thread.
     */
    private LogSenderDialog dialog;

    LogSenderCancelListener(LogSenderDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        LogSenderDialog.cancel(dialog, evt);
    }
}
