package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Collapse All button's action events to the collapse-all handler of the handler's map
 * panel.
 */
final class MapViewerCollapseAllListener implements ActionListener {
    
    private MapViewerMouseHandler handler;
    
    MapViewerCollapseAllListener(MapViewerMouseHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The map panel is looked up on the handler at each event, so a panel set later is used.
        handler.mapPanel.collapseAllButtonActionPerformed(e);
    }
}
