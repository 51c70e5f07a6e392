package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the map viewer panel.
 */
final class MapViewerRefreshNetworkListener implements ActionListener {

    private MapViewerPanel panel;

    /**
     * The panel is kept as given, without a null check; a null panel fails on the first event.
     */
    MapViewerRefreshNetworkListener(MapViewerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // All handling is delegated to the panel's refreshNetworkButtonActionPerformed.
        panel.refreshNetworkButtonActionPerformed(e);
    }
}
