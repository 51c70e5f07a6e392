/*
 * Forwards each item state change to the main frame's view-points menu handler, passing the event
 * unchanged.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ViewPointsItemListener
        implements ItemListener {
    private MilebexFrame frame;

    ViewPointsItemListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        this.frame.jMenuViewPointsItemStateChanged(evt);
    }
}
