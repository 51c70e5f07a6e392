/*
 * Action listener whose every firing calls activateHOBOware(true) on the HOBOware client, which it
 * reaches through the server given at construction.
 */
package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HoboWareActivationListener implements ActionListener
{
	private hoboCEServer server;
	
	HoboWareActivationListener(hoboCEServer hoboServer)
	{
		this.server = hoboServer;
	}	
	/**
	 * The event argument is never read.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// ---Activate HOBOware
		this.server.getHoboCEServer().getOCEHOBOwareClient().activateHOBOware(true);
	}
}
