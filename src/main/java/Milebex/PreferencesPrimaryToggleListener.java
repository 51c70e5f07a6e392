package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesPrimaryToggleListener implements ActionListener
{
   // $FF: synthetic field
   private PreferencesDialog dialog;

   PreferencesPrimaryToggleListener(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   /**
    * Passes the primary toggle's current selected state to the dialog's handler.
    */
   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.setPrimaryToggle(this.dialog.primaryToggle.isSelected());
   }
}
