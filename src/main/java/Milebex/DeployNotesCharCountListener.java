/*
 * Keeps a live character count for the deploy notes dialog by rewriting its size label from a
 * localized message pattern after each keystroke.
 */
package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

final class DeployNotesCharCountListener implements KeyListener
{
	private LaunchDialogHWS.DeployNotesDialog owner;
	DeployNotesCharCountListener( LaunchDialogHWS.DeployNotesDialog owner )
		{ this.owner = owner; }

	public final void keyPressed( KeyEvent e ){}
	/**
	 * Runs on release so the text already includes the key's effect; for example, 42 characters
	 * puts 42 in the pattern's {0}, and MessageFormat adds locale grouping, so 1234 becomes 1,234.
	 */
	public final void keyReleased( KeyEvent e ){
			owner.sizeLabel.setText(MessageFormat.format(
				LaunchDialog.launchBundle.getString("current.size.0.characters"),
				new Integer( owner.notesTextArea.getText().length() ) ) ); }
	public final void keyTyped( KeyEvent e ){}
}
