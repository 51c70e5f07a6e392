package Milebex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalreVan.LaunchReadoutTest;
import RalreVan.MacUSBDriver;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Device > Status on the temperature logger (PID 260), as the device chooser goes on with it: the
 * window's status loop fills its readings while it is open, and its thread ends when the window
 * closes. Needs the ousb stand-in and a display, like RalreVan.LaunchReadoutTest.
 */
public class StatusWindowTest
{
	@Test(timeout = 60000)
	public void statusWindowRefreshesUntilItCloses() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// Skips when the native USB library did not load.
		Assume.assumeTrue("libousb is not on java.library.path", MacUSBDriver.LIBRARY_LOADED);
		final MilebexFrame frame = LaunchReadoutTest.startProgram();
		frame.setDeviceAndLogger(LaunchReadoutTest.device(frame.getOnsetSystem(), 260));
		// invokeLater, not invokeAndWait, so this thread is free to find the window while the
		// callback is still running.
		SwingUtilities.invokeLater(() -> frame.deviceSelectedCallback(MilebexFrame.SELECT_MODE_STATUS));

		StatusDialog dialog = null;
		// No limit of its own; the test's 60 s timeout bounds it.
		while (dialog == null)
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof StatusDialog && w.isShowing())
				{
					dialog = (StatusDialog) w;
				}
			}
			Thread.sleep(100);
		}
		// the window is built with Current States blank: the loop's first pass fills it in
		long end = System.currentTimeMillis() + 10000;
		while (dialog.currentStatesLabel.getText().trim().isEmpty() && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
		}
		assertFalse("Current States never filled in", dialog.currentStatesLabel.getText().trim().isEmpty());
		// 1.5 s after the first fill the thread must still be alive: the loop keeps refreshing,
		// not just one pass.
		Thread.sleep(1500);
		assertTrue("the status loop stopped while the window is open", dialog.statusThread.isAlive());

		final StatusDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> shown.okButton.doClick());
		// Waits at most 5 s; the assertion below reports a loop still running.
		dialog.statusThread.join(5000);
		assertFalse("the status loop outlived its window", dialog.statusThread.isAlive());
	}
}
