package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for SharingPanel's jComboBox1 combo box
 */

final class SharingPanelActionListener implements ActionListener {

    private SharingPanel d;

    /**
     * Keeps the panel whose combo box handler runs on each action.
     */
    SharingPanelActionListener(SharingPanel dialog) {
        d = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // The panel handler is invoked twice per action event.
        d.jComboBox1ActionPerformed(evt);
        d.jComboBox1ActionPerformed(evt);
    }
}
