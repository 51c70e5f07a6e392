/*
 * Keeps the new-device popup preference in step with a "don't show again" checkbox whose action
 * events it receives.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class BeltarixManagerDialogDontShowAgainListener implements ActionListener {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogDontShowAgainListener(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event source must be a JCheckBox, or this cast throws ClassCastException.
        JCheckBox cb = (JCheckBox) e.getSource();
        // Stores the inverse of the checkbox, so checked saves false and the popup stays hidden.
        dialog.prefs.putBoolean("beltarix_show_new_device_popup", !cb.isSelected());
    }
}
