package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesLargeIconsToggleListener implements ActionListener
{
   // $FF: synthetic field
   private PreferencesDialog dialog;

   PreferencesLargeIconsToggleListener(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Passes the large icons toggle's current selected state to the dialog's handler.
    */
   public final void actionPerformed(ActionEvent event)
   {
      // Same as the icon text toggle: the already updated selected state goes to the dialog.
      this.dialog.setLargeIconsToggle(this.dialog.largeIconsToggle.isSelected());
   }
}
