/*
 * Forwards each action event to the main frame's page setup menu handler, passing the event
 * unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageSetupListener
        implements ActionListener {
    private MilebexFrame frame;

    PageSetupListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jMenuFilePageSetupActionPerformed(evt);
    }
}
