package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the path color button to the map viewer dialog's path color handler.
 */
final class MapViewerDialogPathColorRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogPathColorRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Static handler: the dialog bound at construction is passed on every click, with the
		// event unchanged.
		MapViewerDialog.pathColorButtonActionPerformed(dialog, actionEvent);
	}
}
