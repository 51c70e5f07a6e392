/*
 * Forwards each action from SetupAssistant's device radio buttons to the wizard's
 * deviceRadioButtonStateChanged, ignoring the event. The wizard is fixed at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for SetupAssistant's Device radio buttons
 */

final class DeviceRadioChangeListener implements ActionListener {

    private SetupAssistant sa;

    DeviceRadioChangeListener(SetupAssistant wizard) {
        sa = wizard;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        sa.deviceRadioButtonStateChanged();
    }
}
