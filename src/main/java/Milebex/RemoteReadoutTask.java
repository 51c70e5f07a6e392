/*
 * Runnable that offloads a remote logger's data and logs the outcome. On success it asks for a
 * .dtf path and writes the bytes there. The block count, connection objects and startTime are read
 * from the dialog's fields, so they must be set before run. On each outcome branch, the end of the
 * task clears dialog.messenger.
 */
package Milebex;

import RalreVan.OIO;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;

final class RemoteReadoutTask implements Runnable
{
    private RemoteConnectionDialog dialog;

    RemoteReadoutTask(RemoteConnectionDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void run()
    {
        // Read the number of blocks from the spinner
        int blcks = ((Number)dialog.numBlocksSpinner.getValue()).intValue();

        // Offload the data
        byte[] data = dialog.onsetSystem.forceOffloadRemoteLogger(
            dialog.messenger, dialog.connection,
            dialog.responseData, blcks, dialog.self);

        // How long did the readout take?
        long timeFinished = Calendar.getInstance().getTimeInMillis();
        // Integer division drops any partial second; for example, a gap of 12750 ms gives 12
        // seconds.
        long seconds = (timeFinished - dialog.startTime) / 1000;

        // The error code is checked before the quit flag, so a readout that both failed and was
        // stopped is logged as an error.
        if (dialog.messenger.getErrorCode() != 0)
            dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("error.during.readout"));
        else if (dialog.messenger.getWorkerQuit())
            dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("readout.aborted"));
        else
        {
            dialog.addToLog(MessageFormat.format(
                RemoteConnectionDialog.remoteBundle.getString("readout.complete.0.seconds"),
                new Long(seconds)));

            // The save prompt starts in the stored data_directory preference, with
            // PreferencesDialog.strDATA_DIRECTORY as the default passed to get.
            String saveDir = dialog.owner.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
            String pathname = OSwingUtilities.saveFile(dialog.owner, saveDir,
                RemoteConnectionDialog.remoteBundle.getString("remote.connection.dtf"), "dtf", false, false);

            // Now we can save the file
            if (pathname != null)
            {
                // Create an instance of OIO to save the file
                OIO oio = new OIO(dialog.onsetSystem);

                // Get file to save to
                File saveFile = new File(pathname);

                // Make sure we can write to the file
                if (OSwingUtilities.replaceExistingFile(saveFile, true))
                {
                    // Set save directory
                    dialog.owner.getPreferences().put("data_directory",
                        saveFile.getParent());

                    // data_directory has already been updated to the chosen folder, so even a
                    // write that fails changes the next default save location.
                    try
                    {
                        // Save the data
                        oio.write(pathname, data, data.length);
                        dialog.addToLog(MessageFormat.format(
                            RemoteConnectionDialog.remoteBundle.getString("data.saved.to.0"), pathname));
                    }
                    catch (Exception ex)
                    {
                        // An exception of any type from the write ends up as this single log line.
                        dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("error.saving.file"));
                    }
                }
                else
                    dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("not.replacing.file"));
            }
            else
                dialog.addToLog(RemoteConnectionDialog.remoteBundle.getString("save.aborted"));
        }

        // This runs after every error, abort and save branch above, so the dialog holds no
        // messenger once the task finishes.
        dialog.messenger = null;
    }
}
