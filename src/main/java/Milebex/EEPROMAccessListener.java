/*
 * Forwards the access combo box action, with its event, to the EEPROM dialog's handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMAccessListener implements ActionListener
{
	private EEPROMU24Dialog owner;
	EEPROMAccessListener( EEPROMU24Dialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
		{ owner.comboAccessActionPerformed( e ); }
}
