package Milebex;

import static org.junit.Assert.assertEquals;

import RalreVan.OLaunchParameters;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The launch window's Tow Time dialog: an OK that a check refuses, followed by Cancel, leaves the
 * launch parameters as they were. Needs a display (Xvfb).
 */
public class TowTimeDialogTest
{
	@Test(timeout = 60000)
	public void cancelAfterARefusedOkKeepsTheLaunchParameters() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("towtime").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		// a slow interval of 60 s and a fast one of 120 s: OK refuses a fast interval above the slow
		final OLaunchParameters parameters = new OLaunchParameters(null);
		parameters.setLoggingInterval(60);
		parameters.setAlarmSamplingRate(120);
		final TowTimeDialog[] dialogs = new TowTimeDialog[1];
		SwingUtilities.invokeAndWait(() -> dialogs[0] = new TowTimeDialog(frames[0], parameters, null));

		SwingUtilities.invokeLater(() -> dialogs[0].okButtonMouseClicked(null));
		// the refusal's message, closed as its own OK does
		JDialog message = null;
		while (message == null)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				if (window.isVisible() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					message = (JDialog) window;
			}
		}
		final JDialog shown = message;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
		SwingUtilities.invokeAndWait(() -> dialogs[0].cancelButtonMouseClicked(null));

		assertEquals(60.0, parameters.getLoggingInterval(), 0.0);
		assertEquals(120, parameters.getAlarmSamplingRate());
	}
}
