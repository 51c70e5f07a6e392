package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards map actions to the panel's map action handler.
 */
final class MapViewerPanelEventRelay implements ActionListener {

	private MapViewerPanel panel;

	MapViewerPanelEventRelay(MapViewerPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		panel.configButtonActionPerformed(actionEvent);
	}
}
