/*
 * Gives the save-name field placeholder behaviour: the localized new-saved-query text is cleared
 * when the field gains focus and restored when the field loses focus empty.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SavedQueryNameFocusListener implements FocusListener {

	private QueryBuilder builder;

	SavedQueryNameFocusListener(QueryBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		// Only the exact placeholder text is cleared, so a name already typed survives refocusing.
		if (builder.saveNameField.getText().equals(QueryBuilder.qbDialogBundle.getString("new.saved.query")))
			builder.saveNameField.setText("");
	}

	@Override
	public final void focusLost(FocusEvent fe) {
		if (builder.saveNameField.getText().equals("")) {
			builder.saveNameField.setText(QueryBuilder.qbDialogBundle.getString("new.saved.query"));
		}
	}
}
