/*
 * When a channel panel's second state description field loses focus while empty, fills it from the
 * logger's event descriptions.
 */
package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DescriptionFillFocusListener extends FocusAdapter 
{
	private LaunchDialogEvtState.JStateChannelPanel m_JChannelPanel = null;
	
	
	DescriptionFillFocusListener( LaunchDialogEvtState.JStateChannelPanel l_JChannelPanel )
	{
		m_JChannelPanel = l_JChannelPanel;
	}
	
	@Override
    public final void focusLost( FocusEvent l_FocusEvent )
	{
		/* get our event channel description */
		if ( 
				( m_JChannelPanel.secondStateDescription.getText().equals( "" ) ==  true ) 
			)			
		{
			// The second state reads the odd index channelIndex*2+9, so channel 0 reads 9 and
			// channel 2 reads 13.
			m_JChannelPanel.secondStateDescription.setText( 
					m_JChannelPanel.parentDialog.logger.getEventDescription( m_JChannelPanel.channelIndex * 2 + 9 ) 
					);
		}
	}
}
