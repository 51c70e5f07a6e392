package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Restores the default units when the scaled units field loses focus while empty.
 *
 */
final class DefaultTextFocusListener extends FocusAdapter {
	
	private ScaleRawDialog dialog;
	
	DefaultTextFocusListener( ScaleRawDialog dialog ) {
		this.dialog = dialog;
	}
	
	@Override
	public final void focusLost(FocusEvent e) {
		// Only an empty field is reset, so units the user typed survive losing focus.
		if (dialog.scaledUnitsField.getText().equals("")) {
			dialog.scaledUnitsField.setText(ScaleRawDialog.defaultUnits);
		}
	}
}
