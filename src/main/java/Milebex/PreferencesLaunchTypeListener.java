package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for PreferencesDialog's mode combo box;
 * the second mode forces the first launch type and locks its combo box.
 */

final class PreferencesLaunchTypeListener implements ActionListener {

    private PreferencesDialog p;

    PreferencesLaunchTypeListener(PreferencesDialog panel) {
        p = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Index 1 locks the launch type to the first entry; any other index only unlocks it.
        if (p.modeComboBox.getSelectedIndex() == 1) {
            p.launchTypeComboBox.setSelectedItem(PreferencesDialog.LAUNCH_TYPES[0]);
            p.launchTypeComboBox.setEnabled(false);
        } else {
            // Leaves the current launch type selection as it is when unlocking.
            p.launchTypeComboBox.setEnabled(true);
        }
    }
}
