/*
 * Forwards the open-calibration-file button action, with its event, to the EEPROM dialog's
 * handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EEPROMOpenCalFileListener implements ActionListener
{
	private EEPROMU24Dialog owner;
	EEPROMOpenCalFileListener( EEPROMU24Dialog owner )
		{ this.owner = owner; }

	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonOpenCalFileActionPerformed( e ); }
}
