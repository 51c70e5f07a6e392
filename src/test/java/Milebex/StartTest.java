package Milebex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import interfaces.ApplicationInterface;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import RalreVan.LicenseKey;

/**
 * The program's own start: Milebex.main builds the main frame; the licence dialog that stops an
 * unlicensed copy is answered as a user would, by choosing the trial. Needs a display (Xvfb).
 */
public class StartTest
{
	@Test(timeout = 120000)
	public void mainOpensTheFrameWithItsMenus() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File prefs = Files.createTempDirectory("prefs").toFile();
		// Preferences go to a temporary root before they are first read, so the setup flag and the
		// licence choice stay out of the user's own preferences.
		System.setProperty("java.util.prefs.userRoot", prefs.getPath());
		// A new key, not licensed, so the start shows the licence dialog.
		HOBOware.LICENSE_KEY = new LicenseKey();
		// a user who has been through the setup assistant once
		HOBOware.getGeneralPrefsNode().putBoolean("setup_assistant_done", true);

		// main runs on its own thread because it waits for the dialog's answer. Daemon, so a start
		// that never ends does not keep the JVM running.
		Thread start = new Thread(() -> Milebex.main(new String[0]));
		start.setDaemon(true);
		start.start();

		LicenseKeyDialog dialog = null;
		// Also stops when the start thread ends, so a start that never shows the dialog fails at
		// once instead of at the timeout.
		while (dialog == null && start.isAlive())
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof LicenseKeyDialog && w.isShowing())
				{
					dialog = (LicenseKeyDialog) w;
				}
			}
			Thread.sleep(100);
		}
		assertNotNull("the start ended before the licence dialog", dialog);
		final LicenseKeyDialog shown = dialog;
		SwingUtilities.invokeAndWait(() ->
		{
			shown.trialRadio.doClick();
			shown.okButton.doClick();
		});
		// Waits at most 60 s; the checks below run either way.
		start.join(60000);

		assertTrue(HOBOware.LICENSE_KEY.isTrial());
		assertTrue(ApplicationInterface.useInstance().isOpen());
		JMenuBar bar = ApplicationInterface.useInstance().getMainApplication().getFrame().getJMenuBar();
		assertNotNull(bar);
		assertTrue(bar.getMenuCount() > 3);
	}
}
