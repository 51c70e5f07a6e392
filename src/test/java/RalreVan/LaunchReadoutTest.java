package RalreVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Milebex.MilebexFrame;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Launch then readout of a USB logger through OLoggerUSB, as the launch and readout dialogs do it:
 * the device comes from the main frame's system list, the logger from createLoggerInstance. Needs
 * the ousb stand-in (stubs/native/ousb.c, built as target/native/libousb.so) on java.library.path
 * and a display (Xvfb), as the launch reads the frame's preferences.
 */
public class LaunchReadoutTest
{
	@Test(timeout = 60000)
	public void readsBackTheSamplesLoggedSinceTheLaunch() throws Exception
	{
		// Skipped, not failed, without a display or the native library.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue("libousb is not on java.library.path", MacUSBDriver.LIBRARY_LOADED);
		OnsetSystem system = startProgram().getOnsetSystem();
		ODevice device = device(system, 260);

		// never launched: its memory reads empty, and a readout ends with no samples
		assertEquals(0.0, system.createLoggerInstance(device, null).getPercentFull(), 0.01);
		OLogger blank = system.createLoggerInstance(device, null);
		OMessenger empty = new OMessenger(new JLabel());
		assertTrue(blank.readoutLogger(empty, false, false));
		waitFor(empty);
		assertEquals(0, ((OChannel) blank.getDataSet().getChannels().get(0)).getDataSampleCount());

		// launch to start in 3 s, both channels, one sample a second
		OLogger logger = system.createLoggerInstance(device, null);
		for (Object channel : logger.getChannels())
		{
			((OChannel) channel).setEnabled(true);
		}
		OLaunchParameters parameters = logger.getLaunchParameters();
		parameters.setLoggingInterval(1);
		parameters.setLaunchType(1);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.SECOND, 3);
		parameters.setNewLaunchTime(start);
		OMessenger launch = new OMessenger(new JLabel());
		// Sample times are checked against the planned start, not against when startLogger
		// returns.
		long launched = start.getTimeInMillis();
		assertTrue(logger.startLogger(parameters, launch));
		waitFor(launch);
		// awaiting its start: nothing logged, so its memory reads empty, not full
		assertEquals(0.0, system.createLoggerInstance(device, null).getPercentFull(), 0.01);
		// 7.5 s covers the 3 s delay plus about 4 s of logging, enough for the 3 samples checked
		// below.
		Thread.sleep(7500);

		// read out with a stop, from a logger built anew from what the device holds
		OLogger readout = system.createLoggerInstance(device, null);
		OMessenger messenger = new OMessenger(new JLabel());
		assertTrue(readout.readoutLogger(messenger, true, false));
		waitFor(messenger);
		// Whole seconds since the planned start, taken after the readout. With the sample at the
		// start, at most seconds + 1 samples fit. For example, 8 s allows 9.
		long seconds = (System.currentTimeMillis() - launched) / 1000;

		ODataSet data = readout.getDataSet();
		assertEquals(1.0, data.getInterval(), 0.0);
		assertEquals(2, data.getChannels().size());
		OChannel temperature = (OChannel) data.getChannels().get(0);
		OChannel battery = (OChannel) data.getChannels().get(1);
		int samples = temperature.getDataSampleCount();
		assertTrue(samples + " samples in " + seconds + " s", samples >= 3 && samples <= seconds + 1);	// one at the start, one a second after
		assertEquals(samples, battery.getDataSampleCount());
		// The first sample must fall within 3 s of the planned start.
		assertTrue(Math.abs(temperature.getFirstSampleTime().getTimeInMillis() - launched) < 3000);
		for (int i = 0; i < samples; i++)
		{
			double celsius = temperature.getSensorData().get(i);
			assertTrue(celsius + " °C", 15.0 < celsius && celsius < 35.0);
			double volts = battery.getSensorData().get(i);
			assertTrue(volts + " V", 2.5 < volts && volts < 3.5);
		}
	}

	/** The main frame, the program started in a home of its own */
	public static MilebexFrame startProgram() throws Exception
	{
		// A fresh home and preferences root, set before the frame is built, so it reads no
		// settings from the real home.
		File dir = Files.createTempDirectory("launch").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		final MilebexFrame[] frames = new MilebexFrame[1];
		// The frame is built on the event dispatch thread, and the one-element array carries it
		// out of the lambda.
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		return frames[0];
	}

	/** The USB device of a product id in the system's list */
	public static ODevice device(OnsetSystem system, int pid)
	{
		ODevice device = null;
		// The last listed device with the pid wins. The result is null if none is listed.
		for (ODevice listed : system.listDevices(OnsetSystem.USB_ONLY))
		{
			if (listed.getPID() == pid)
			{
				device = listed;
			}
		}
		return device;
	}

	static void waitFor(OMessenger messenger) throws InterruptedException
	{
		// Polls every 50 ms until the task reports complete. The test's timeout bounds the wait.
		while (!messenger.getTaskComplete())
		{
			Thread.sleep(50);
		}
		// Completion alone is not success: a non-zero error code fails.
		assertEquals("error code", 0, messenger.getErrorCode());
	}
}
