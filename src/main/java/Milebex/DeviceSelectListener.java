/*
 * Forwards each action event to MilebexFrame.jButtonSelectDevMouseClicked, passing the event
 * through unchanged; the listener keeps no state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceSelectListener implements ActionListener {
    private MilebexFrame frame;

    DeviceSelectListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.jButtonSelectDevMouseClicked(e);
    }
}
