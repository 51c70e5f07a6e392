package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the help button to the panel's help handler.
 */
final class MapViewerPanelHelpRelay implements ActionListener {

	private MapViewerPanel panel;

	MapViewerPanelHelpRelay(MapViewerPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// This is an instance call on the panel bound at construction; the event is passed on
		// unchanged.
		panel.helpButtonActionPerformed(actionEvent);
	}
}
