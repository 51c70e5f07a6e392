/*
 * Forwards the OK button action, with its event, to the device selection dialog's handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDeviceOKListener implements ActionListener {

	private SelectDeviceDialog2 owner;
	
	SelectDeviceOKListener( SelectDeviceDialog2 owner )
		{ this.owner = owner; }
	
	public final void actionPerformed( ActionEvent e )
		{ owner.jButtonOKActionPerformed( e ); }
}
