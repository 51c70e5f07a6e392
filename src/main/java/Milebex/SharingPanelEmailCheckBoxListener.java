package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for SharingPanel's email check box
 */

final class SharingPanelEmailCheckBoxListener implements ActionListener {

    /**
     * The panel's handlers are static and take the panel as their first argument.
     */
    private SharingPanel d;

    /**
     * Keeps the panel whose email handler runs on each action.
     */
    SharingPanelEmailCheckBoxListener(SharingPanel dialog) {
        d = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The panel handler is invoked twice per action event.
        SharingPanel.checkBoxEmailActionPerformed(d, evt);
        SharingPanel.checkBoxEmailActionPerformed(d, evt);
    }
}
