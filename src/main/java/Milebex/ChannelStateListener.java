/*
 * Forwards every item state change it receives to LaunchDialog.jComboBoxChannelStateChanged,
 * passing the event through unchanged and keeping no state.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ChannelStateListener implements ItemListener {
    private LaunchDialog dialog;

    ChannelStateListener(LaunchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        dialog.jComboBoxChannelStateChanged(e);
    }
}
