package beltarix.hobonodemanager.alarms.renderers;

import static org.junit.Assert.assertEquals;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;

import java.util.prefs.Preferences;

import org.junit.Test;

/**
 * The Limit column of the sensor alarms table sorted in metric units, with an "above" alarm
 * (high limit only) and a "below" alarm (low limit only). Headless.
 */
public class SensorAlarmLimitRendererTest
{
	@Test
	public void belowAlarmSortsAfterAboveAlarm() throws Exception
	{
		// A node of its own so the test leaves the user's settings alone; the finally block
		// removes it even when an assertion fails.
		Preferences prefs = Preferences.userRoot().node("SensorAlarmLimitRendererTest");
		try
		{
			// Metric units, so the limits compare as stored.
			prefs.putBoolean("us_units", false);
			SensorAlarmLimitRenderer renderer = new SensorAlarmLimitRenderer(prefs);
			Alarms above = alarm(25f, null);
			Alarms below = alarm(null, 5f);

			// Exactly -1 and 1 are expected, not only their sign.
			assertEquals(-1, renderer.compare(above, below));
			assertEquals(1, renderer.compare(below, above));
		}
		finally
		{
			prefs.removeNode();
		}
	}

	/**
	 * One condition with the given limits; null means that side has no limit.
	 */
	private static Alarms alarm(Float high, Float low)
	{
		AlarmConditions condition = new AlarmConditions();
		condition.setHighLimit(high);
		condition.setLowLimit(low);
		Alarms alarm = new Alarms();
		alarm.getAlarmConditions().add(condition);
		return alarm;
	}
}
