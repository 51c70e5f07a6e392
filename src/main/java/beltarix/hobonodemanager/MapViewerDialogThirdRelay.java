package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the dialog's network map delete button handler.
 */
final class MapViewerDialogThirdRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogThirdRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		MapViewerDialog.restoreMapImageButtonActionPerformed(dialog, actionEvent);
	}
}
