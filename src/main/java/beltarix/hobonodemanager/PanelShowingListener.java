/*
 * Listens for hierarchy changes on a map panel and starts a new background thread each time the
 * panel becomes visible.
 */
package beltarix.hobonodemanager;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Starts a {@link PanelShowThread} whenever the panel becomes showing.
 */
final class PanelShowingListener implements HierarchyListener {

    final MapViewerPanel panel;

    PanelShowingListener(MapViewerPanel panelSet) {
        panel = panelSet;
    }

    @Override
    public final void hierarchyChanged(HierarchyEvent e) {
        // The bitmask test skips unrelated hierarchy events, and isShowing skips the panel being
        // hidden.
        if ((HierarchyEvent.SHOWING_CHANGED & e.getChangeFlags()) != 0 && panel.isShowing()) {
            PanelShowThread t = new PanelShowThread(this);
            t.start();
        }
    }
}
