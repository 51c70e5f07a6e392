/*
 * Action listener that adds an axis rule for the channel family selected in the combo box and,
 * when the rule is accepted, adds a matching row to the dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesDialogAddRuleListener implements ActionListener {
   private PreferencesDialog dialog;

   PreferencesDialogAddRuleListener(PreferencesDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      PreferencesDialog.ChannelFamilyValue family = (PreferencesDialog.ChannelFamilyValue)this.dialog.channelFamilyComboBox.getSelectedItem();
      // A family id other than -1 skips the range check and adds a row with flag false; id -1
      // needs both the min and max fields to be non-empty and adds its row with flag true. In both
      // cases a row is added only if addRuleToAxisRules returns true.
      if (family.getFamilyId() != -1) {
         if (this.dialog.addRuleToAxisRules(family)) {
            this.dialog.addAxisRuleRow(false);
         }
      } else if (!this.dialog.axisRuleMinField.getText().isEmpty() && !this.dialog.axisRuleMaxField.getText().isEmpty()) {
         if (this.dialog.addRuleToAxisRules(family)) {
            this.dialog.addAxisRuleRow(true);
         }
      } else {
         // Reached only for family id -1 when the min field, the max field, or both are empty.
         this.dialog.showEmptyAxisRangeMessage();
      }

   }
}
