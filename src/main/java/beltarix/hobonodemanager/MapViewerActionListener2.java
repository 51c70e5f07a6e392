package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events to the radio menu item handler of the handler's map panel.
 */
final class MapViewerActionListener2 implements ActionListener {
    
    private MapViewerMouseHandler handler;
    
    MapViewerActionListener2(MapViewerMouseHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        handler.mapPanel.collapseAllButtonActionPerformed(e);
    }
}
