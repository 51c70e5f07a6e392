package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the restore button to the dialog's handler that restores the default map image.
 */
final class MapViewerDialogRestoreMapImageRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogRestoreMapImageRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// Static handler: the dialog bound at construction is passed on every click, with the
		// event unchanged.
		MapViewerDialog.restoreMapImageButtonActionPerformed(dialog, actionEvent);
	}
}
