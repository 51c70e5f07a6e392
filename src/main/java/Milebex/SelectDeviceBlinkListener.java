/*
 * Forwards the blink button action, with its event, to the device selection dialog's handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDeviceBlinkListener implements ActionListener {

	private SelectDeviceDialog2 owner;
	
	SelectDeviceBlinkListener( SelectDeviceDialog2 owner )
		{ this.owner = owner; }
	
	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonBlinkActionPerformed( e ); }
}
