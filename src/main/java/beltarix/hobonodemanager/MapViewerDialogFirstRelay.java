package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the map viewer dialog's OK handler.
 */
final class MapViewerDialogFirstRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogFirstRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		MapViewerDialog.pathColorButtonActionPerformed(dialog, actionEvent);
	}
}
