package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the upload button to the dialog's handler for choosing a map image file.
 */
final class MapViewerDialogMapImageUploadRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogMapImageUploadRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Static handler: the bound dialog is the first argument and the event is passed unchanged
		// as the second.
		MapViewerDialog.mapImageUploadButtonActionPerformed(dialog, actionEvent);
	}
}
