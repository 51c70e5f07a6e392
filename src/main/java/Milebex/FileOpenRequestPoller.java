/*
 * Polls the user preference "file_ready" once a second while the main frame is open. Each pass
 * takes the first file name from it, writes the rest back, brings the frame to the front and opens
 * the file according to its extension. The queue is one string of names joined by
 * PreferencesDialog.FILE_READY_SEPARATOR, so each pass consumes at most one name. When the frame
 * reports closed, the loop ends, logs the shutdown and clears app.pollingFileOpenRequests.
 */
package Milebex;

import java.util.prefs.Preferences;

final class FileOpenRequestPoller
implements Runnable
{
    private Milebex app;

    FileOpenRequestPoller(Milebex appRef)
    {
        app = appRef;
    }

    @Override
    public final void run()
    {
        try
        {
            while (!app.frame.m_bClosed)
            {
                Thread.sleep(1000L);

                Preferences p;
                String strReady;
                // Skipped while the frame blocks all input or nothing is queued; the queue is left
                // as it is, so a pending name is taken on a later pass.
                if ((app.frame.m_bBlockAll) || (
                        (strReady = (p = HOBOware.getUserPreferences()).get("file_ready", PreferencesDialog.strFILE_READY)) == null) || (strReady.equals(
                                ""))) {
                    continue;
                }
                String strFileName = strReady;
                int i;
                // Only a separator past position 0 splits: "a.hobo" SEP "b.dtf" opens a.hobo and
                // leaves b.dtf queued. With a leading separator or none, the queue is emptied and
                // the whole string is used as one name.
                if ((i = strReady.indexOf(PreferencesDialog.FILE_READY_SEPARATOR)) > 0)
                {
                    strFileName = strReady.substring(0, i);
                    p.put("file_ready", strReady.substring(strReady.indexOf(
                            PreferencesDialog.FILE_READY_SEPARATOR) + 1, strReady.length()));
                }
                else
                {
                    p.put("file_ready", "");
                }
                app.frame.toFront();

                // Includes the dot; a name with no dot gets an empty extension and is not opened.
                String strExt = (strFileName.lastIndexOf('.') < 0) ? "" : strFileName.substring(strFileName.lastIndexOf('.'), strFileName.length());
                String strExtLower = strExt.toLowerCase();

                // Each test looks for the first two letters of the word anywhere in the lowercased
                // extension, so ".hobo" and ".HSEC" match here; order counts, since an extension
                // holding both "ho" and "hp" takes this branch.
                if ((strExtLower.indexOf("hobo".substring(0, 2)) != -1) || (strExtLower.indexOf("hsec".substring(0, 2)) != -1))
                {
                    app.frame.handleOpenFilePC(strFileName, 0);

                    continue;
                }

                if (strExtLower.indexOf("hproj".substring(0, 2)) != -1)
                {
                    app.frame.handleOpenFilePC(strFileName, 4);

                    continue;
                }

                // Extensions containing "dt" or "ds" open only when MilebexFrame.ENABLE_SERIAL is
                // set; any other extension is dropped, though it has already been taken off the
                // queue.
                if (((strExtLower.indexOf("dtf".substring(0, 2)) == -1) && (strExtLower.indexOf("dsec".substring(0, 2)) == -1)) || (!MilebexFrame.ENABLE_SERIAL))
                    continue;

                app.frame.handleOpenFilePC(strFileName, 0);
            }

            app.frame.m_OSystem.writeLoggingMessage("pollFileOpenRequest is shutting down");
            app.pollingFileOpenRequests = false;
        }
        catch (InterruptedException ex)
        {
            // An interrupt ends polling after logging, without writing the shutdown message or
            // clearing pollingFileOpenRequests.
            OSwingUtilities.printStackTrace(ex, app.frame.m_OSystem);
        }
    }
}
