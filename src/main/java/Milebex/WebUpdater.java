package Milebex;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Asks the update server (hoboware.webupdates.test.url, from hoboware.properties) for the latest
 * version and shows the update dialog when it is newer than this one. The server answers in
 * properties form: version, summary, and url (the page the dialog's button opens). With no URL set
 * or no answer the check ends; only a check the user asked for says so.
 */
public class WebUpdater implements Runnable
{
	private static Logger log = Logger.getLogger(WebUpdater.class);

	protected static ResourceBundle updaterBundle = ResourceBundle.getBundle("Milebex/WebUpdater");

	/**
	 * Milliseconds; the connect and read limits apply separately.
	 */
	private static final int TIMEOUT = 10000;

	private MilebexFrame frame;
	private boolean userRequested;

	public WebUpdater(MilebexFrame frame, boolean userRequested)
	{
		this.frame = frame;
		this.userRequested = userRequested;
	}

	/**
	 * Runs the check on its own thread.
	 */
	public static void checkForUpdates(MilebexFrame frame, boolean userRequested)
	{
		// Runs off the calling thread so a slow server never blocks the interface.
		Thread t = new Thread(new WebUpdater(frame, userRequested));
		t.setName("Web Update Check");
		t.start();
	}

	public void run()
	{
		String url = System.getProperty("hoboware.webupdates.test.url");
		// A missing or blank URL is reported like an unreachable server.
		if (url == null || url.trim().equals(""))
		{
			log.info("No update URL set, no update check");
			tellUser(updaterBundle.getString("update.server.not.reached"));
			return;
		}
		Properties answer = new Properties();
		try
		{
			URLConnection connection = new URL(url.trim()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			try
			{
				answer.load(in);
			}
			finally
			{
				// Closed even when load fails.
				in.close();
			}
		}
		catch (Exception e)
		{
			log.info("Update server " + url + " did not answer: " + e.getMessage());
			tellUser(updaterBundle.getString("update.server.not.reached"));
			return;
		}

		final String latest = answer.getProperty("version", "").trim();
		int latestAsInt;
		try
		{
			// Dots are removed before comparing: "1.2.3" gives 123. A missing version gives "",
			// which throws and counts as no answer.
			latestAsInt = Integer.parseInt(latest.replace(".", ""));
		}
		catch (NumberFormatException e)
		{
			log.info("Update server answered no version");
			tellUser(updaterBundle.getString("update.server.not.reached"));
			return;
		}
		// An equal version counts as no update.
		if (latestAsInt <= Milebex.getApplicationVersionAsInt())
		{
			log.info("No newer version than " + Milebex.getApplicationVersion());
			tellUser(MessageFormat.format(updaterBundle.getString("no.update.0"), Milebex.getFullApplicationName()));
			return;
		}

		final String page = answer.getProperty("url", "");
		// No default, so summary may be null when the server omits it.
		final String summary = answer.getProperty("summary");
		// The dialog is built on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				OUpdateDialog dialog = new OUpdateDialog(frame, page, summary,
					MessageFormat.format(updaterBundle.getString("update.available.0.1"), Milebex.getFullApplicationName(), latest), null, null);
				dialog.initComponents();
				dialog.showWindow(false);
			}
		});
	}

	/**
	 * Shows a message only for a check the user asked for.
	 */
	private void tellUser(final String message)
	{
		// Automatic checks stay silent on every outcome.
		if (!userRequested)
		{
			return;
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(frame, message, updaterBundle.getString("check.for.updates"), JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}
}
