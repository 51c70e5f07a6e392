package Milebex.datafilegenerator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases to the pulse sensor dialog's OK key handler.
 */
final class PulseSensorKeyListener extends KeyAdapter {

    private LDGPulseSensorDialog dialog;

    PulseSensorKeyListener( LDGPulseSensorDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased( KeyEvent keyEvent )
    {
        dialog.dataValueFieldKeyReleased( keyEvent );
    }

}
