package Milebex;

final class RelayStateActionListener implements java.awt.event.ActionListener 
{
	private MilebexFrame frame;

	RelayStateActionListener(MilebexFrame frame) {
		super();
		this.frame = frame;
	}

	public final void actionPerformed(java.awt.event.ActionEvent evt) 
	{
		// Acts only when the default relay state is not already normally open; otherwise the press
		// does nothing.
		if (frame.defaultRelayNormallyOpen == false) 
		{
			if (frame.m_OLogger.writeSetDefaultRelayStateCommand(true) == false) 
			{
				javax.swing.JOptionPane.showMessageDialog(null,
						frame.uimessageBundle.getString("relay.state.open.error"),
						frame.uimessageBundle.getString("relay.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}

			// if the connection was opened here, close it now that we have set the relay state
			if (frame.relayOpenedHere) 
			{
				frame.m_OLogger.getOConnect().close();
				frame.relayOpenedHere = false;
			}
		}
	}
} //end RelayStateActionListener
