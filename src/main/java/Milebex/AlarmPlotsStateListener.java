/*
 * Calls PreferencesDialog.alarmPlotsRadioButtonStateChanged on every action, discarding the event
 * object.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmPlotsStateListener implements ActionListener
{
   // $FF: synthetic field
   private PreferencesDialog dialog;

   AlarmPlotsStateListener(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.alarmPlotsRadioButtonStateChanged();
   }
}
