/*
 * Forwards each action event to the HWS configurator dialog's save-button handler, passing the
 * event unchanged to that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HwsSaveListener
        implements ActionListener {
    private HWSConfiguratorDialog dialog;

    HwsSaveListener(HWSConfiguratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtonSaveActionPerformed(evt);
    }
}
