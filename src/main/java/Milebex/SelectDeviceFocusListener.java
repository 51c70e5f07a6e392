/*
 * Forwards both focus gain and focus loss on the logger button to the matching handlers in the
 * device selection dialog.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SelectDeviceFocusListener implements FocusListener
{
	private SelectDeviceDialog2 owner;
	
	SelectDeviceFocusListener( SelectDeviceDialog2 owner )
		{ this.owner = owner; }
	
	public final void focusLost( FocusEvent e )
		{ owner.loggerButtonFocusLost( e ); }
	
	public final void focusGained( FocusEvent e )
		{ owner.loggerButtonFocusGained( e ); }
}
