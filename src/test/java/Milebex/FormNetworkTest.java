package Milebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import BrinoRia.BrinoRiaFrame;
import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.sql.util.Db;

import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;

import RalreVan.LicenseKey;

/**
 * Form Network with the receiver stand-in (the native library ousbce built from
 * stubs/native/ousbce.c on java.library.path): the program is started, the receiver server comes
 * up as the manager starts it, Form Network opens joins; the two nodes of the stand-in join, are
 * stored with their sensors and their readings are stored. Needs a display and a system tray
 * (Xvfb with e.g. trayer), as the server does.
 */
public class FormNetworkTest
{
	@AfterClass
	public static void closeDatabase()
	{
		Db.shutdown();
	}

	@Test(timeout = 240000)
	public void formNetworkStoresTheNodesAndTheirReadings() throws Exception
	{
		// Without a display or a system tray the test is skipped, not failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Assume.assumeTrue("no system tray on this display", SystemTray.isSupported());
		File dir = Files.createTempDirectory("form-network").toFile();
		// Closes any open database before db.location is pointed at the new directory.
		Db.shutdown();
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		// the data packets manager asks for data every second while the receiver is empty
		System.setProperty("ce.rcvremptysleep", "1");
		// These preferences go into the temporary root set above and are written before the
		// program starts.
		HOBOware.LICENSE_KEY = new LicenseKey();
		HOBOware.getGeneralPrefsNode().putBoolean("setup_assistant_done", true);
		HOBOware.getGeneralPrefsNode().putLong("beltarix_log_int", 2000);
		startProgram();

		// the manager starts the server so
		BrinoRiaFrame service = new BrinoRiaFrame();
		service.start();
		Milebex.setServiceInterface(service);
		OnsetCEMBServer server = (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject();
		assertTrue(server.getCEServer().getOCEReceiver().isConnectionOpen());

		assertTrue(server.startAllAvailableNodes(5));
		Deployments deployment = null;
		List<String> sensors = new ArrayList<String>();
		// The 120 s wait stays inside the 240 s test timeout.
		long giveUp = System.currentTimeMillis() + 120000;
		// The loop always runs at least once: with no sensors observations() gives 0, so
		// deployment is never null below.
		while ((observations(sensors) < 8) && (System.currentTimeMillis() < giveUp))
		{
			Thread.sleep(1000);
			RegisterDeploymentRequest request = new RegisterDeploymentRequest();
			request.setCurrentOnly(true);
			deployment = PersistenceFactory.getPersistenceFactory(1).registerDeployment().registerDeployment(request).getDeployment();
			// Cleared on every pass, so the list holds only the lookup ids of the latest
			// deployment.
			sensors.clear();
			for (String serial : new String[] { "2100001", "2100002" })
			{
				DeploymentDevices node = deployment.findDeviceSerial(serial);
				// A node that has not joined yet adds no sensors.
				for (DeploymentDeviceSensors sensor : (node == null) ? new ArrayList<DeploymentDeviceSensors>() : node.getActiveDeploymentDeviceSensors())
				{
					sensors.add(sensor.getSerialLookupId());
				}
			}
		}
		// The server is shut down before the assertions, so it stops whether they pass or fail.
		service.shutdown();

		assertNotNull(deployment.findDeviceSerial("2100001"));
		assertNotNull(deployment.findDeviceSerial("2100002"));
		// A total of 8 readings does not give each sensor 2, so every sensor is checked on its
		// own.
		assertEquals("temperature and RH of both nodes", 4, sensors.size());
		for (String sensor : sensors)
		{
			assertTrue(sensor + " has readings", observations(java.util.Collections.singletonList(sensor)) >= 2);
		}
	}

	/** The program's start, the licence dialog answered by choosing the trial */
	private static void startProgram() throws Exception
	{
		// main runs on its own daemon thread, so this thread can look for the dialog, and main
		// cannot keep the JVM alive.
		Thread start = new Thread(() -> Milebex.main(new String[0]));
		start.setDaemon(true);
		start.start();
		LicenseKeyDialog dialog = null;
		// Polls every 100 ms until the dialog shows or the start thread ends.
		while ((dialog == null) && start.isAlive())
		{
			for (Window w : Window.getWindows())
			{
				if ((w instanceof LicenseKeyDialog) && w.isShowing())
				{
					dialog = (LicenseKeyDialog) w;
				}
			}
			Thread.sleep(100);
		}
		final LicenseKeyDialog shown = dialog;
		// The clicks run on the event dispatch thread.
		SwingUtilities.invokeAndWait(() ->
		{
			shown.trialRadio.doClick();
			shown.okButton.doClick();
		});
		// Waits at most 60 s for main to return.
		start.join(60000);
	}

	private static int observations(List<String> sensors)
	{
		// An empty list is answered with 0, without a query.
		if (sensors.isEmpty())
		{
			return 0;
		}
		GetObservationRequest request = new GetObservationRequest();
		// A copy is passed, since the caller clears and refills the list.
		request.setDeploymentDeviceSensorIds(new ArrayList<String>(sensors));
		request.setCountOnly(true);
		Integer count = PersistenceFactory.getPersistenceFactory(1).getObservation().getObservation(request).getObservationCount();
		// A null count is taken as 0.
		return (count == null) ? 0 : count.intValue();
	}
}
