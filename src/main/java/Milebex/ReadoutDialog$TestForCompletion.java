package Milebex;

import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;

/**
 * Waits for the messenger to report completion, then stops the timer and records the outcome on
 * the dialog.
 */
public class ReadoutDialog$TestForCompletion implements Runnable
{
    @Override
    public void run()
    {
        // Poll the messenger until the readout task reports completion
        label0:
        do
        {
            // The messenger's lock is held for each check, so the completion state cannot change
            // halfway through one.
            synchronized(messenger)
            {
                if(messenger.getTaskComplete() == false)
                    continue label0;
                if(dialog.timer.isRunning())
                    dialog.timer.stop();
                dialog.onsetSystem.writeLoggingMessage("TestForCompletion: Task is complete");
                int errorcode = messenger.getErrorCode();
                // Any non-zero code is recorded as a readout error and logged with its message
                // text.
                if(errorcode != 0)
                {
                    dialog.m_bReadoutError = true;
                    String errorReason = OMessageLibrary.getMessage(errorcode);
                    dialog.onsetSystem.writeLoggingMessage((new StringBuilder()).append("Readout message 2: ").append(errorReason).toString());
                }
                dialog.m_TaskComplete = true;
            }
            return;
        } while(true);
    }

    private OMessenger messenger;
    private ReadoutDialog dialog;

    public ReadoutDialog$TestForCompletion(ReadoutDialog inputDialog, OMessenger inputMessenger)
    {
        super();
        dialog = inputDialog;
        messenger = inputMessenger;
    }
}
