/*
 * Forwards every action event to the sensor dialog's productComboBoxActionPerformed and ignores
 * the event's contents.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorConfigActionListener implements ActionListener {

    private SensorConfigDialog dialog;

    SensorConfigActionListener(final SensorConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.dialog.productComboBoxActionPerformed();
    }
}
