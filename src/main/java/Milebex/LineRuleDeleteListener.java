/*
 * Deletes a line rule in PreferencesDialog; the action command must hold the rule index as an int,
 * or parseInt throws.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineRuleDeleteListener implements ActionListener
{
   private PreferencesDialog dialog;

   LineRuleDeleteListener(PreferencesDialog dialog)
   {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event)
   {
      this.dialog.deleteLineRule(Integer.parseInt(event.getActionCommand()));
   }
}
