package beltarix.hobonodemanager;

import static org.junit.Assert.assertTrue;

import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.sql.util.Db;

import Milebex.Milebex;

import beltarix.models.DeviceTableModel;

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
 * deployment, so a single-device update waits for it; a map click on a sensor row leaves the
 * window usable; a device is still found in the table after the user moved its columns. Needs a
 * display (Xvfb).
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
		final BeltarixManagerDialog dialog = openManager();

		// the observers are told of the refreshed deployment while the refresh runs
		final boolean[] busy = new boolean[1];
		Observer observer = (o, arg) -> busy[0] = dialog.isBusy();
		DeploymentChangeObservable.getInstance().addObserver(observer);
		try
		{
			BeltarixManagerDialog.refreshDevicesBySerials(dialog, new HashSet());
		}
		finally
		{
			DeploymentChangeObservable.getInstance().deleteObserver(observer);
			closeManager(dialog);
		}
		assertTrue(busy[0]);
	}

	@Test(timeout = 120000)
	public void mapClickOnASensorRowLeavesTheTableEnabled() throws Exception
	{
		final BeltarixManagerDialog dialog = openManager();
		try
		{
			Element sensor = new Element();
			sensor.setSerialNumber("2100001");
			sensor.setSubSerialNumber("1");
			SwingUtilities.invokeAndWait(() -> dialog.showHideMap(sensor));
			assertTrue(dialog.deviceTable.isEnabled());
			assertTrue(dialog.tabbedPane.isEnabled());
		}
		finally
		{
			closeManager(dialog);
		}
	}

	@Test(timeout = 120000)
	public void deviceIsFoundAfterTheColumnsAreReordered() throws Exception
	{
		final BeltarixManagerDialog dialog = openManager();
		try
		{
			Element device = new Element();
			device.setSerialNumber("2100001");
			SwingUtilities.invokeAndWait(() ->
			{
				((DeviceTableModel) dialog.deviceTable.getModel()).addRow(new Object[] { device, "Kitchen", -1, -1f });
				dialog.refreshTable();
				// the user drags the Label column to where Status was
				dialog.deviceTable.moveColumn(1, 4);
			});
			assertTrue(dialog.doesElementExistInTable(device));
		}
		finally
		{
			closeManager(dialog);
		}
	}

	/** A manager window over a fresh database, preferences and home folder */
	private static BeltarixManagerDialog openManager() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("manager").toFile();
		Db.shutdown();
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		final BeltarixManagerDialog[] dialogs = new BeltarixManagerDialog[1];
		SwingUtilities.invokeAndWait(() -> dialogs[0] = new BeltarixManagerDialog(null, BeltarixManagerDialog.FUNCTIONS.PLOT, false));
		return dialogs[0];
	}

	private static void closeManager(final BeltarixManagerDialog dialog) throws Exception
	{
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
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
		// in the program the main frame makes the application interface first; the manager made
		// it here without one, so it is dropped for the tests that start the program
		Field instance = ApplicationInterface.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
