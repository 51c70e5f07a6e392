/*
 * Opens a file on its own thread after a two-second pause, then stops the shared progress panel
 * whether or not the open threw.
 */
package Milebex;

final class DelayedFileOpenThread
extends Thread
{
    private String fileName;
    private PreferencesDialog dialog;

    DelayedFileOpenThread(PreferencesDialog dialog, String strFileName)
    {
        super();
        this.dialog = dialog;
        fileName = strFileName;
    }

    @Override
    public final void run()
    {
        // Wait two seconds before opening the file
        try {
            // An interrupted sleep is ignored, so the open still goes ahead, only sooner.
            sleep(2000);
        } catch (Exception e) {
        }
        try
        {
            PreferencesDialog.openFile(dialog, fileName);
        }
        catch (Exception e)
        {
            // Stopped here as well, so a failed open does not leave the progress indicator
            // running.
            ProgressPanel.getInstance().stop();
            return;
        }
        ProgressPanel.getInstance().stop();
    }
}
