/*
 * Forwards each action event to the main frame's zoom-in button handler, passing the event
 * unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInListener
        implements ActionListener {
    private MilebexFrame frame;

    ZoomInListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jButtonZoomInActionPerformed(evt);
    }
}
