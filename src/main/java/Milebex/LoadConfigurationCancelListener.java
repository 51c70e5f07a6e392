/*
 * Forwards each Cancel button action, with its event, to LoadConfigurationDialog's
 * jButtonCancelActionPerformed. The dialog reference is fixed when the listener is built.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LoadConfigurationDialog's Cancel button
 */

final class LoadConfigurationCancelListener implements ActionListener {

    private LoadConfigurationDialog d;

    LoadConfigurationCancelListener(LoadConfigurationDialog loadconfigDialog) {
        d = loadconfigDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        d.jButtonCancelActionPerformed(evt);
    }
}
