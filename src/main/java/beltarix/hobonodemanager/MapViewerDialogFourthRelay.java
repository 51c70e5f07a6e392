package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the dialog's handler for locating a network map file.
 */
final class MapViewerDialogFourthRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogFourthRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		MapViewerDialog.mapImageUploadButtonActionPerformed(dialog, actionEvent);
	}
}
