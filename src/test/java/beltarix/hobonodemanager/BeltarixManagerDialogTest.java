package beltarix.hobonodemanager;

import static org.junit.Assert.assertTrue;

import com.onset.cosmos.persistence.sql.util.Db;

import Milebex.Milebex;

import interfaces.ApplicationInterface;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;

/**
 * The network manager's refresh of changed devices holds the busy flag while it replaces the
 * deployment, so a single-device update waits for it. Needs a display (Xvfb).
 */
public class BeltarixManagerDialogTest
{
	@AfterClass
	public static void closeDatabase()
	{
		Db.shutdown();
	}

	@Test(timeout = 120000)
	public void refreshHoldsTheBusyFlag() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("manager").toFile();
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		final BeltarixManagerDialog[] dialogs = new BeltarixManagerDialog[1];
		SwingUtilities.invokeAndWait(() -> dialogs[0] = new BeltarixManagerDialog(null, BeltarixManagerDialog.FUNCTIONS.PLOT, false));

		// the observers are told of the refreshed deployment while the refresh runs
		final boolean[] busy = new boolean[1];
		Observer observer = (o, arg) -> busy[0] = dialogs[0].isBusy();
		DeploymentChangeObservable.getInstance().addObserver(observer);
		try
		{
			BeltarixManagerDialog.refreshDevicesBySerials(dialogs[0], new HashSet());
		}
		finally
		{
			DeploymentChangeObservable.getInstance().deleteObserver(observer);
			// the manager starts the receiver server on its own thread; it is shut down, and with it
			// what it made, for the tests that start the program
			for (Thread t : Thread.getAllStackTraces().keySet())
			{
				if (t instanceof BeltarixStartupThread)
				{
					t.join(60000);
				}
			}
			if (Milebex.getServiceInterface() != null)
			{
				Milebex.getServiceInterface().shutdown();
				Milebex.setServiceInterface(null);
			}
			SwingUtilities.invokeAndWait(() -> dialogs[0].dispose());
			// in the program the main frame makes the application interface first; the manager made
			// it here without one, so it is dropped for the tests that start the program
			Field instance = ApplicationInterface.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		assertTrue(busy[0]);
	}
}
