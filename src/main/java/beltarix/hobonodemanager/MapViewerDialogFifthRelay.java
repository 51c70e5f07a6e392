package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the dialog's cancel button handler.
 */
final class MapViewerDialogFifthRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogFifthRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		MapViewerDialog.okButtonActionPerformed(dialog, actionEvent);
	}
}
