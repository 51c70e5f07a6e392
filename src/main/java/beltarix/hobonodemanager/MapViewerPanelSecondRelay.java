package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the panel's geocode handler.
 */
final class MapViewerPanelSecondRelay implements ActionListener {

	private MapViewerPanel panel;

	MapViewerPanelSecondRelay(MapViewerPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		panel.helpButtonActionPerformed(actionEvent);
	}
}
