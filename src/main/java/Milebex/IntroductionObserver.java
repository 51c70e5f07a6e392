/*
 * Reacts to notifications from the introduction dialog by reading the clicked button from an
 * "introductionClick" entry in a map argument. Cancel and Continue both log the click, dispose the
 * dialog and record on the frame whether migration should continue. Help opens a context help page
 * and leaves the dialog open.
 */
package Milebex;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

final class IntroductionObserver
      implements Observer
{
   private JDialog dialog;
   private MilebexFrame frame;


   IntroductionObserver(MilebexFrame frame,
                        JDialog dialog)
   {
      this.frame = frame;
      this.dialog = dialog;
   }


   public final void update(Observable o,
                            Object arg)
   {
      // The argument must be a HashMap or this cast throws. Values are compared ignoring case, so
      // "CANCEL" and "cancel" match alike, and an unknown value or a missing key does nothing.
      Map map = ((HashMap) arg);
      
      if (map.containsKey("introductionClick"))
      {
         if (((String) map.get("introductionClick")).equalsIgnoreCase("cancel"))
         {
            frame.m_OSystem.writeLoggingMessage("Notified of 'Cancel' click.");
            dialog.dispose();
            frame.setMigrationContinue(false);
            return;
         }

         if (((String) map.get("introductionClick")).equalsIgnoreCase("continue"))
         {
            frame.m_OSystem.writeLoggingMessage("Notified of 'Continue' click.");
            dialog.dispose();
            frame.setMigrationContinue(true);
            return;
         }

         if (((String) map.get("introductionClick")).equalsIgnoreCase("help"))
         {
            frame.m_OSystem.writeLoggingMessage("Notified of 'Help' click.");
            try
            {
               MilebexFrame.showWebHelp("HOBOware"
                     + System.getProperty("file.separator")
                     + "CSH"
                     + System.getProperty("file.separator")
                     + "csh-hnm-db-backup.htm", "Backup_Database");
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
