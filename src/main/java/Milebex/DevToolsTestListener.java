/*
 * Forwards each action event to the main frame's developer-tools test menu handler, so the menu
 * item's behaviour lives in the frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsTestListener
        implements ActionListener {
    private MilebexFrame frame;

    DevToolsTestListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jMenuDevToolsTestActionPerformed(evt);
    }
}
