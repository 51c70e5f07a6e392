/*
 * Refills a channel's event label field in the launch dialog's state panel when the field loses
 * focus while empty. The text comes from the parent dialog's logger through getEventProperty, at
 * index 8 + 2 × channelIndex. For example, channel 0 reads property 8 and channel 2 reads property
 * 12.
 */
package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class LaunchChannelFocusListener extends FocusAdapter{
	
	// class variables	
	private LaunchDialogEvtState.JStateChannelPanel panel = null;
	
	
	// +=================================================================+
    // | Constructor                                                     |
    // +=================================================================+
	LaunchChannelFocusListener(LaunchDialogEvtState.JStateChannelPanel p)
	{
		super();
		panel = p;
	}
	
	// +=================================================================+
	// | focusLost                                                       |
	// +=================================================================+
	public final void focusLost(FocusEvent event) 
	{
		// restore the stored channel label when the field is left empty
		if ( panel.eventLabelField.getText().equals("") )
			panel.eventLabelField.setText( panel.parentDialog.logger.getEventProperty(8 + 2*panel.channelIndex) );
	}
}
