/*
 * Routes the zoom-out button's action events to the map viewer panel, which does all the work.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the <code>MapViewerPanel</code>.
 */
final class MapViewerPanelZoomOutListener implements ActionListener {
    /**
     * Set at construction; the listener holds no other state.
     */
    private MapViewerPanel panel;

    MapViewerPanelZoomOutListener(final MapViewerPanel pnl) {
        panel = pnl;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        panel.zoomOutButtonActionPerformed(evt);
    }
}
