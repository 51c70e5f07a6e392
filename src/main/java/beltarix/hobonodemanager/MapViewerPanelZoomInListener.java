package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener that forwards events to the map viewer panel
 */
final class MapViewerPanelZoomInListener implements ActionListener {

    /**
     * Set once in the constructor and never replaced, so every click reaches the same panel.
     */
    private MapViewerPanel panel;

    MapViewerPanelZoomInListener(MapViewerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.zoomInButtonActionPerformed(e);
    }
}
