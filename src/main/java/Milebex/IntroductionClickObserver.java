/*
 * Reacts to clicks reported through an Observable: the notification argument is a map whose
 * "introductionClick" entry, compared case-insensitively, selects cancel, continue or help. Cancel
 * and continue both log the click, dispose the dialog and then record the choice on the frame with
 * setMigrationContinue, while help opens a help page and leaves the dialog open.
 */
package Milebex;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

final class IntroductionClickObserver
        implements Observer {
    private JDialog dialog;
    private MilebexFrame frame;

    IntroductionClickObserver(MilebexFrame frame, JDialog dialog) {
        this.frame = frame;
        this.dialog = dialog;
    }

    @Override
    public final void update(Observable o, Object arg) {
        // The observable must pass a HashMap; a map without the key, or with any other value,
        // leaves everything unchanged.
        HashMap hash = (HashMap) arg;
        if (hash.containsKey("introductionClick")) {
            if (((String) hash.get("introductionClick")).equalsIgnoreCase("cancel")) {
                this.frame.m_OSystem.writeLoggingMessage("Notified of 'Cancel' click.");
                this.dialog.dispose();
                this.frame.setMigrationContinue(false);
            } else if (((String) hash.get("introductionClick")).equalsIgnoreCase("continue")) {
                this.frame.m_OSystem.writeLoggingMessage("Notified of 'Continue' click.");
                this.dialog.dispose();
                this.frame.setMigrationContinue(true);
            } else if (((String) hash.get("introductionClick")).equalsIgnoreCase("help")) {
                this.frame.m_OSystem.writeLoggingMessage("Notified of 'Help' click.");
                try {
                    MilebexFrame.showWebHelp("HOBOware" + System.getProperty("file.separator") + "CSH" + System.getProperty("file.separator") + "csh-hnm-db-backup.htm", "Backup_Database");
                } catch (Exception ex) {
                    MilebexFrame.logger.error("Error opening help page for " + "database migration.");
                    OSwingUtilities.printStackTrace(ex, MilebexFrame.logger);
                }
            }
        }
    }
}
