/*
 * When a channel panel's first state description field loses focus while empty, fills it with the
 * logger's event description for that channel.
 */
package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ChannelDescriptionFocusListener extends FocusAdapter 
{
	private LaunchDialogEvtState.JStateChannelPanel m_JChannelPanel = null;
	
	
	ChannelDescriptionFocusListener( LaunchDialogEvtState.JStateChannelPanel l_JChannelPanel )
	{
		m_JChannelPanel = l_JChannelPanel;
	}
	
	@Override
    public final void focusLost(FocusEvent l_FocusEvent)
	{
		/* get our event channel description */
		if ( 
				( m_JChannelPanel.firstStateDescription.getText().equals( "" ) ==  true ) 
			)			
		{
			// The first state of channel n reads event index n*2+8, so channel 0 reads 8 and
			// channel 1 reads 10; the second-state listener reads the odd index after each.
			m_JChannelPanel.firstStateDescription.setText( 
					m_JChannelPanel.parentDialog.logger.getEventDescription( m_JChannelPanel.channelIndex * 2 + 8 )
					);
		}
	}
}
