/*
 * Forwards each action event to the main frame's TSR help menu handler, passing the event
 * unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TsrHelpListener
        implements ActionListener {
    private MilebexFrame frame;

    TsrHelpListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jMenuHelpTSRActionPerformed(evt);
    }
}
