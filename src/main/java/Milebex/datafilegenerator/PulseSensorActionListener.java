package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the pulse sensor dialog as a file extension selection.
 */
final class PulseSensorActionListener implements ActionListener {

    private LDGPulseSensorDialog dialog;

    PulseSensorActionListener( LDGPulseSensorDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        dialog.okButtonActionPerformed( actionEvent );
    }

}
