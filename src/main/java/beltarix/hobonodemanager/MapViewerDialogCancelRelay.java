/*
 * Adapts the dialog's static cancel handler to ActionListener, passing the stored dialog along
 * with each event.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MapViewerDialogCancelRelay implements ActionListener {

	private MapViewerDialog dialog;

	MapViewerDialogCancelRelay(MapViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		MapViewerDialog.cancelButtonActionPerformed(dialog, actionEvent);
	}
}
