package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * The KeyListener which passes the text of a JTextField, including the typed character, to the
 * dialog.
 *
 *
 */
final class BeltarixManagerKeyListener extends KeyAdapter
{
	private BeltarixManagerDialog dialog = null;

	BeltarixManagerKeyListener(BeltarixManagerDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	/**
	 * keyTyped runs before the character reaches the field, so the typed character is appended to
	 * get the text the field is about to hold; a backspace is appended too.
	 */
	public final void keyTyped(KeyEvent pEvt)
	{
		char longValue = pEvt.getKeyChar();

		// Only valid for listeners attached to a JTextField.
		JTextField textField = (JTextField) pEvt.getComponent();

		String str = textField.getText();
		str = str + longValue;

		BeltarixManagerDialog.handleTextFields(dialog, str);
		dialog.repaint();
	}
}
