package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the pulse sensor dialog's okSelected method.
 */
final class PulseSensorOkListener implements ActionListener {

    private LDGPulseSensorDialog dialog;

    PulseSensorOkListener( LDGPulseSensorDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        dialog.dataModeComboBoxActionPerformed( actionEvent );
    }

}
