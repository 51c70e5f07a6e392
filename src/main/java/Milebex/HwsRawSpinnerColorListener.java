/*
 * Whenever the watched component reports a state change, resets the configurator dialog's raw
 * spinners to white, whatever their colour was before.
 */
package Milebex;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class HwsRawSpinnerColorListener
        implements ChangeListener {
    private HWSConfiguratorDialog dialog;

    HwsRawSpinnerColorListener(HWSConfiguratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        this.dialog.setColorOfRawSpinners(Color.white);
    }
}
