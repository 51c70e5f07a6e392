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
    * Passes the primary toggle's current selected state to the dialog's private handler via its
    * accessor.
    */
   public final void actionPerformed(ActionEvent event)
   {
      PreferencesDialog.access$800(this.dialog, this.dialog.primaryToggle.isSelected());
   }
}
