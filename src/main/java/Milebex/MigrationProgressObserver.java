/*
 * Watches the migration progress dialog, reading a map argument whose keys are checked in order:
 * "migrationComplete", then "error", then "migrationClick". Completion closes the progress dialog.
 * An error closes it and passes the Exception to the frame. A cancel click closes it and tells the
 * frame not to continue, and a help click opens a context help page. Once an earlier key is
 * handled, later keys are ignored.
 */
package Milebex;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

final class MigrationProgressObserver
      implements Observer
{
   private JDialog dialog;
   private MilebexFrame frame;


   MigrationProgressObserver(MilebexFrame frame,
                             JDialog progressDialog)
   {
      this.frame = frame;
      this.dialog = progressDialog;
   }


   public final void update(Observable o,
                            Object arg)
   {
      // A non-HashMap argument makes this cast throw, and a map without any of the three keys
      // leaves the dialog untouched.
      Map map = ((HashMap) arg);
      
      if (map.containsKey("migrationComplete"))
      {
         dialog.dispose();
         return;
      }
      
      if (map.containsKey("error"))
      {
         frame.m_OSystem.writeLoggingMessage("Notified of error.");
         dialog.dispose();
         frame.setMigrationException((Exception) map.get("error"));
         return;
      }
      
      if (map.containsKey("migrationClick"))
      {
         if (((String) map.get("migrationClick")).equalsIgnoreCase("cancel"))
         {
            frame.m_OSystem.writeLoggingMessage("Notified of 'Cancel' click.");
            dialog.dispose();
            frame.setMigrationContinue(false);
            return;
         }

         if (((String) map.get("migrationClick")).equalsIgnoreCase("help"))
         {
            frame.m_OSystem.writeLoggingMessage("Notified of 'Help' click.");
            try
            {
               MilebexFrame.showWebHelp("HOBOware" + System.getProperty("file.separator")
                     + "CSH" + System.getProperty("file.separator")
                     + "csh-hnm-migration.htm", "HNM_migration");
               return;
            }
            catch (Exception ex)
            {
               MilebexFrame.logger.error("Error opening help page for database migration.");
               OSwingUtilities.printStackTrace(ex, MilebexFrame.logger);
            }
         }
      }
   }

}
