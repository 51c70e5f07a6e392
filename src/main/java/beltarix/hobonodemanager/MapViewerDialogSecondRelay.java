package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the dialog's network map rename handler.
 */
final class MapViewerDialogSecondRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogSecondRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		MapViewerDialog.cancelButtonActionPerformed(dialog, actionEvent);
	}
}
