/*
 * Lets the Enter key activate whichever button in the dialog's button list has focus; all keys are
 * ignored while the dialog is blocked.
 */
package Milebex;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Keystroke handling: the Return/Enter key selects the button that has focus.
 * 
 */
final class PreferencesPaneButtonKeyListener extends java.awt.event.KeyAdapter {

	private PreferencesDialog dialog;

	PreferencesPaneButtonKeyListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		Component theComponent;
		if (dialog.blocked) return;
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// The loop stops at the first focused button; if none has focus, Enter does nothing.
			for (int i = 0; i < dialog.buttonList.size(); i++) {
				theComponent = (Component) dialog.buttonList.get(i);
				if (theComponent.hasFocus()) {
					dialog.selectButton(theComponent);
					break;
				}
			}
		}
	}

}
