package beltarix.hobonodemanager;

import static org.junit.Assert.assertTrue;

import com.onset.cosmos.persistence.pojos.Element;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The map viewer panel, made in a temporary home so that its map files go there.
 */
public class MapViewerPanelTest
{
	@Test(timeout = 120000)
	public void loadingAnElementWithoutDeploymentDevicesThrowsNothing() throws Exception
	{
		String home = System.getProperty("user.home");
		String prefsRoot = System.getProperty("java.util.prefs.userRoot");
		// the panel observes the process-wide observables; it is given its own for this test
		Field deployments = DeploymentChangeObservable.class.getDeclaredField("instance");
		Field alarms = AlarmChangeObservable.class.getDeclaredField("instance");
		deployments.setAccessible(true);
		alarms.setAccessible(true);
		Object oldDeployments = deployments.get(null);
		Object oldAlarms = alarms.get(null);
		File dir = Files.createTempDirectory("mapviewer").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		deployments.set(null, null);
		alarms.set(null, null);
		try
		{
			MapViewerPanel panel = new MapViewerPanel();
			List elements = new ArrayList();
			elements.add(new Element());
			panel.loadElements(elements);
			assertTrue(panel.waypoints.isEmpty());
		}
		finally
		{
			deployments.set(null, oldDeployments);
			alarms.set(null, oldAlarms);
			restore("user.home", home);
			restore("java.util.prefs.userRoot", prefsRoot);
		}
	}

	private static void restore(String key, String value)
	{
		if (value == null)
		{
			System.clearProperty(key);
		}
		else
		{
			System.setProperty(key, value);
		}
	}
}
