/*
 * Forwards each action event to the main frame's logger configurator menu handler, passing the
 * event unchanged to that frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggerConfiguratorListener
        implements ActionListener {
    private MilebexFrame frame;

    LoggerConfiguratorListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jMenuLoggerConfiguratorActionPerformed(evt);
    }
}
