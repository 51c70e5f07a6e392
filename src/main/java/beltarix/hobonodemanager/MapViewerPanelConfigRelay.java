package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the config button to the panel's handler that opens the map configuration dialog.
 */
final class MapViewerPanelConfigRelay implements ActionListener {

	private MapViewerPanel panel;

	MapViewerPanelConfigRelay(MapViewerPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// This is an instance call on the panel fixed at construction, so a null panel fails on
		// the first click.
		panel.configButtonActionPerformed(actionEvent);
	}
}
