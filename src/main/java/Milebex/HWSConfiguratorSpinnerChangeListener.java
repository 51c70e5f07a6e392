package Milebex;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the color of the raw spinners to white when a value is changed.
 */
final class HWSConfiguratorSpinnerChangeListener implements ChangeListener {
    private HWSConfiguratorDialog dialog;

    HWSConfiguratorSpinnerChangeListener(HWSConfiguratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        // Any spinner change resets the raw spinners to white, dropping whatever highlight color
        // they had.
        dialog.setColorOfRawSpinners(Color.white);
    }
}
