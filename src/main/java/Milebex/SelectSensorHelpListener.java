/*
 * Forwards each action event to the select-sensor dialog's help-button handler, passing the event
 * unchanged to that dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSensorHelpListener
        implements ActionListener {
    private SelectSensorDialog dialog;

    SelectSensorHelpListener(SelectSensorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.dialog.jButtonHelpActionPerformed(evt);
    }
}
