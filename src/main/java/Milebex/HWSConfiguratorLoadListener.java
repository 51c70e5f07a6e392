/*
 * Connects an action event source to the configurator dialog's load handler and passes each event
 * on unchanged; its only state is the dialog set in the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls {@link HWSConfiguratorDialog#jButtonLoadActionPerformed(ActionEvent)}
 * when the "Load" button is pressed.
 */
final class HWSConfiguratorLoadListener implements ActionListener {
    private HWSConfiguratorDialog dialog;

    HWSConfiguratorLoadListener(HWSConfiguratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.jButtonLoadActionPerformed(event);
    }
}
