package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMWriteListener implements ActionListener
{
	private EEPROMU24Dialog owner;
	EEPROMWriteListener( EEPROMU24Dialog owner )
		{ this.owner = owner; }

	/**
	 * Passes the event to the EEPROM write handler.
	 */
	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonWriteEEPROMActionPerformed( e ); }
}
