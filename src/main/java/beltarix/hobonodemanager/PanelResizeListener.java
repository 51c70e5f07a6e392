/*
 * Relays each resize of the component it listens to into mapPanelResized on the MapViewerPanel
 * given at construction; move, show and hide events do nothing.
 */
package beltarix.hobonodemanager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PanelResizeListener
        extends ComponentAdapter {

        private MapViewerPanel panel;

        PanelResizeListener(MapViewerPanel panel) {
                this.panel = panel;
        }

        @Override
        public final void componentResized(ComponentEvent e) {
                panel.mapPanelResized(e);
        }

}
