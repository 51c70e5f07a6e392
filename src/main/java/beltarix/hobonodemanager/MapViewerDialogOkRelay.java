package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the OK button to the dialog's OK handler.
 */
final class MapViewerDialogOkRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogOkRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// The static handler receives the dialog bound at construction and the unchanged event.
		MapViewerDialog.okButtonActionPerformed(dialog, actionEvent);
	}
}
