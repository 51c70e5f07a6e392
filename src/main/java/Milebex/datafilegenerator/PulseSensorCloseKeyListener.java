package Milebex.datafilegenerator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases to the pulse sensor dialog's close key handler.
 */
final class PulseSensorCloseKeyListener extends KeyAdapter {

    private LDGPulseSensorDialog dialog;

    PulseSensorCloseKeyListener( LDGPulseSensorDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased( KeyEvent keyEvent )
    {
        dialog.debounceFieldKeyReleased( keyEvent );
    }

}
