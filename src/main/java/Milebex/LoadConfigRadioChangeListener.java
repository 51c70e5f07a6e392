/*
 * On any action, asks the load-configuration dialog to update itself for the radio selection; the
 * event itself is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigRadioChangeListener
        implements ActionListener {
    private LoadConfigurationDialog dialog;

    LoadConfigRadioChangeListener(LoadConfigurationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.updateOnRadioChange();
    }
}
