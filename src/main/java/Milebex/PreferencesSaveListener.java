/*
 * Forwards a button's action event to the preferences dialog's save handler, so the save logic
 * stays inside the dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesSaveListener
	implements ActionListener
{

	private PreferencesDialog dialog;

	PreferencesSaveListener(PreferencesDialog dialog)
	{

		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.jButtonSavePreferences_actionPerformed(evt);

	}

}
