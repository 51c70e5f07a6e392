package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for clicks on the tray icon; it opens the traffic log of the processed
 * messages, one window at a time.
 */
final class RightClickListener implements ActionListener
{
	private hoboCEServer server;
	private OCEShowTrafficLog trafficLog;

	/**
	 * The server gives the message log the traffic window shows.
	 */
	RightClickListener(hoboCEServer hoboServer)
	{
		super();
		this.server = hoboServer;
	}
	public final void actionPerformed(ActionEvent e)
	{
		System.out.println("An Action Event Has Been Performed - right-click!");
		// ---Show the traffic log unless its window is still open
		if (!server.isTrafficReportRunning() || !trafficLog.isAlive())
		{
			trafficLog = new OCEShowTrafficLog(server.getMessageLog().getListName(), server.getMessageLog());
			trafficLog.start();
			server.setTrafficReportRunning(true);
		}
	}
}
