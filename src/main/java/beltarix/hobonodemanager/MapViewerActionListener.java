package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the map viewer panel.
 */
final class MapViewerActionListener implements ActionListener {

    private MapViewerPanel panel;

    MapViewerActionListener(MapViewerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // All handling is delegated to a static method of the panel, with the panel passed in.
        panel.refreshNetworkButtonActionPerformed(e);
    }
}
