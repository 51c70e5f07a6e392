/*
 * Forwards each action event to MilebexFrame.moreOptionPressedRedo, passing the event through
 * unchanged; the listener keeps no state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoreOptionRedoListener implements ActionListener {
    private MilebexFrame frame;

    MoreOptionRedoListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.moreOptionPressedRedo(e);
    }
}
