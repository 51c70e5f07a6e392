package Milebex;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;

import org.junit.Test;

import RalreVan.OLoggerUF769;
import RalreVan.OMessenger;

/**
 * The U30 session's keep-alive: an idle command about every 30 seconds, also after one that failed.
 */
public class U30KeepAliveThreadTest
{
	@Test(timeout = 90000)
	public void keepsSendingAfterAnIdleCommandFailed() throws Exception
	{
		AtomicInteger sent = new AtomicInteger();
		// the U30
		OLoggerUF769 logger = new OLoggerUF769()
		{
			public int writeIdleCommand()
			{
				// the first goes wrong, as when the connection drops for a moment
				if (sent.incrementAndGet() == 1)
				{
					throw new IllegalStateException("connection lost");
				}
				return 0;
			}
		};
		OMessenger messenger = new OMessenger(new JLabel());
		U30KeepAliveThread keepAlive = new U30KeepAliveThread(null, messenger, logger);
		keepAlive.start();
		try
		{
			long giveUp = System.currentTimeMillis() + 70000;
			while (sent.get() < 2 && System.currentTimeMillis() < giveUp)
			{
				Thread.sleep(500);
			}
			assertTrue(sent.get() + " idle commands", sent.get() >= 2);
		}
		finally
		{
			messenger.setWorkerQuit();
			keepAlive.join(5000);
		}
	}
}
