package RalreVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Data.DateOffset;
import Data.IntervalDateOffset;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;

import org.junit.Assume;
import org.junit.Test;

/**
 * Launch then readout of the UX90 motor on/off logger (PID 4361) through the program's own classes, as
 * LaunchReadoutTest does for the temperature logger: its state line is launched, and the readout gives back
 * the state changes the logger logged since; before the launch, the never-launched logger's readout gives its
 * motor channel the first sample's times. Needs the ousb stand-in and a display, like LaunchReadoutTest.
 */
public class UxLaunchReadoutTest
{
	@Test(timeout = 60000)
	public void readsBackTheStatesLoggedSinceTheLaunch() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue("libousb is not on java.library.path", MacUSBDriver.LIBRARY_LOADED);
		OnsetSystem system = LaunchReadoutTest.startProgram().getOnsetSystem();
		ODevice device = LaunchReadoutTest.device(system, 4361);

		// never launched: the motor channel has no interval and no change, so the plot's times are all its first sample's
		OLogger blank = system.createLoggerInstance(device, null);
		OMessenger empty = new OMessenger(new JLabel());
		assertTrue(blank.readoutLogger(empty, false, false));
		LaunchReadoutTest.waitFor(empty);
		OChannel idle = (OChannel) blank.getDataSet().getChannels().get(0);
		assertTrue(idle.isUsingIntervalForTime());
		// Two points are enough: equal times at 0 and 1 show that no interval is added between
		// them.
		DateOffset times = new IntervalDateOffset(idle, 2);
		assertEquals(times.get(0), times.get(1), 0.0);

		// launch now, the motor line as the program offers it
		OLogger logger = system.createLoggerInstance(device, null);
		OLaunchParameters parameters = logger.getLaunchParameters();
		parameters.setLaunchType(0);
		// Taken before the launch, so every logged change should come after it, within the slack
		// below.
		long launched = System.currentTimeMillis();
		parameters.setNewLaunchTime(Calendar.getInstance());
		OMessenger launch = new OMessenger(new JLabel());
		assertTrue(logger.startLogger(parameters, launch));
		LaunchReadoutTest.waitFor(launch);
		// meanwhile the status's current states name the motor's alone, off and on in turn
		Set<String> states = new HashSet<>();
		// About 15 reads, one every 500 ms for 7.5 s, enough to see both states.
		for (long end = System.currentTimeMillis() + 7500; System.currentTimeMillis() < end; Thread.sleep(500))
		{
			// Element 0 is the motor's state, the only one the status names.
			states.add(logger.getCurrentEvents()[0]);
		}
		assertEquals(new HashSet<>(Arrays.asList("Off", "On")), states);

		// read out with a stop, from a logger built anew from what the device holds
		OLogger readout = system.createLoggerInstance(device, null);
		OMessenger messenger = new OMessenger(new JLabel());
		assertTrue(readout.readoutLogger(messenger, true, false));
		LaunchReadoutTest.waitFor(messenger);

		ODataSet data = readout.getDataSet();
		OChannel motor = (OChannel) data.getChannels().get(0);
		assertEquals(10, motor.getChannelTypeIdentifier());
		assertTrue(motor.isEnabled());
		// the motor line's changes: off (6) and on (7) in turn, each in the time since the launch
		int changes = 0;
		int last = -1;
		// Events come from the data set. Types other than 6 and 7 are passed over.
		for (Object item : data.getEvents())
		{
			OEvent event = (OEvent) item;
			if (event.getEventType() == 6 || event.getEventType() == 7)
			{
				// Changes must alternate: two of the same type in a row fails.
				assertTrue(event.getEventType() != last);
				long time = event.getDateTime().getTimeInMillis();
				// 2 s of slack before the launch time, and none after the present.
				assertTrue(time + " " + launched, launched - 2000 <= time && time <= System.currentTimeMillis());
				// the first at the end of the launch's 1-s delay, the second the logger logged it, not at the launch
				assertTrue(time + " " + launched, changes > 0 || launched < time);
				last = event.getEventType();
				changes++;
			}
		}
		// At least one off and one on.
		assertTrue(changes + " changes", changes >= 2);
		// and the motor channel holds them as its points, which the plot draws
		assertEquals(changes, motor.getSampleCount());
	}
}
