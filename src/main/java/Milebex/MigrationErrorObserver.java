/*
 * Handles migration notifications by checking keys in a map argument in a fixed order. A
 * "migrationComplete" entry just disposes the dialog. An "error" entry logs, disposes the dialog
 * and hands the exception to the frame. Otherwise a "migrationClick" value of cancel stops
 * migration, and help opens a context help page. Each handled case returns, so only the first
 * matching key takes effect.
 */
package Milebex;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

final class MigrationErrorObserver
      implements Observer
{
   private JDialog dialog;
   private MilebexFrame frame;


   MigrationErrorObserver(MilebexFrame frame,
                          JDialog dialog)
   {
      this.frame = frame;
      this.dialog = dialog;
   }


   public final void update(Observable o,
                            Object arg)
   {
      Map map = ((HashMap) arg);
      
      if (map.containsKey("migrationComplete"))
      {
         dialog.dispose();
         return;
      }
      
      if (map.containsKey("error"))
      {
         frame.m_OSystem.writeLoggingMessage("Notified of migration error.");
         dialog.dispose();
         // The error value is cast to Exception, so a value of any other type throws
         // ClassCastException here.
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
