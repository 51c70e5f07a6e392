package beltarix.hobonodemanager;

import beltarix.utilities.EmbedJetty;

/**
 * Stops the network viewer's web server when the program exits while the manager is open, so
 * its port is given back.
 */
final class BeltarixManagerDialogHook extends Thread
{
	BeltarixManagerDialogHook(BeltarixManagerDialog dialog)
	{
		super("BeltarixManagerDialogHook");
		Runtime.getRuntime().addShutdownHook(this);
	}

	@Override
	public void run()
	{
		try
		{
			EmbedJetty jetty = EmbedJetty.getInstance();
			if (jetty.isRunning())
			{
				jetty.stopServer();
			}
		}
		catch (Exception e)
		{
			BeltarixManagerDialog.logger.error(e.getMessage());
		}
	}
}
