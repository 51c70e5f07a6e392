/*
 * Forwards the write-EEPROM button action, with its event, to the EEPROM dialog's write handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMU24WriteListener implements ActionListener
{
	private EEPROMU24Dialog owner;
	EEPROMU24WriteListener( EEPROMU24Dialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonWriteEEPROMActionPerformed( e ); }
}
