package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tray menu action that shuts the server down and then exits the process when the HOBOware client
 * interface is not open.
 */
final class ShutdownListener implements ActionListener
{
	private hoboCEServer server;
	
	ShutdownListener(hoboCEServer hoboServer)
	{
		this.server = hoboServer;
	}
	public final void actionPerformed(ActionEvent e)
	{
		// ---Shut down with a delay of 120
		this.server.shutdownCEServer(120, false);
		// ---If the client interface isn't running, make sure the app we're in comes down
		if(!this.server.getHoboCEServer().getOCEHOBOwareClient().getAppInterface().isOpen())
		{
			// The exit happens only after shutdownCEServer has returned.
			System.exit(0);
		}
	}
}
