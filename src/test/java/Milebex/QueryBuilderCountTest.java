/*
 * Stores two devices and twelve observations into a fresh temporary database through the receiver
 * server's storage. It then opens a query builder on a new frame and starts a count. A table model
 * listener asks for a second count from inside the first, and the test checks that no worker
 * thread is left and that the total label reads 12. Progress is watched only by polling the live
 * threads for a QueryBuilderWorkerThread, and the label is found by its tooltip in the builder's
 * component tree.
 */
package Milebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import BrinoRia.BrinoRiaFrame;
import BrinoRia.OCEDataStorage;
import BrinoRia.OCEMessageObject;
import BrinoRia.OCENodeMeasurement;
import BrinoRia.OnsetCEMBServer;
import BrinoRia.hoboCEServer;

import com.onset.cosmos.persistence.sql.util.Db;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;

/**
 * The query builder's sample count over two devices of six observations each, stored as the
 * receiver server stores them: a second count asked for while one runs (here as soon as the first
 * sensor is being counted) still ends, with the total of both. Needs a display (Xvfb).
 */
public class QueryBuilderCountTest
{
	/**
	 * Runs once, after every test in the class has finished.
	 */
	@AfterClass
	public static void closeDatabase()
	{
		Db.shutdown();
	}

	@Test(timeout = 120000)
	public void countAskedForDuringACountEndsWithTheTotal() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// All three properties are set before anything below is built, so the database,
		// preferences and home directory all point into the new temporary directory.
		File dir = Files.createTempDirectory("count").toFile();
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());

		hoboCEServer server = new hoboCEServer();
		server.setServiceInterface(new BrinoRiaFrame());
		server.setOnsetCEMBServer(new OnsetCEMBServer());
		hoboCEServer.setCEBundle(ResourceBundle.getBundle("BrinoRia/BrinoRia"));
		OCEDataStorage storage = new OCEDataStorage(server);
		server.setCEDataStorage(storage);
		storage.createNewDeployment();
		// Two devices: serial numbers 20001 and 20002, short IDs 7 and 8.
		for (int device = 0; device < 2; device++)
		{
			OCEMessageObject node = new OCEMessageObject();
			node.setSerialNumber(20001 + device);
			node.setNodeType((byte) 4);
			node.setDeviceWID((short) 13);
			node.setShortID((short) (7 + device));
			node.setTimeOfEntry(Calendar.getInstance());
			storage.createNewDevice(node);
		}
		// six readings a sensor, after the sensors were made, in seconds since 2000
		long start = System.currentTimeMillis() / 1000 - 946684800L + 1;
		Vector readings = new Vector();
		for (int i = 0; i < 12; i++)
		{
			OCENodeMeasurement reading = new OCENodeMeasurement();
			reading.setOkayToProcess(true);
			// i / 2 gives the timestamps start, start, start+1, start+1, …, start+5, and i % 2
			// alternates the two sensors. Each sensor therefore gets six readings at six distinct
			// seconds, holding the values 20.5 to 31.5 between them.
			reading.setHWSTimeStamp(start + i / 2);
			reading.setOCESensorMeasurements(new Vector());
			OCENodeMeasurement.OCESensorMeasurement value = new OCENodeMeasurement.OCESensorMeasurement(reading, (byte) 1);
			value.setChannelRealMeasurement(20.5f + i);
			value.setSensorSerialNumber((20001 + i % 2) + ":" + (20001 + i % 2) + "-1");
			reading.getOCESensorMeasurements().add(value);
			readings.add(reading);
		}
		storage.createNewObservations(readings);
		// the builder counts up to the time it opens
		Thread.sleep(7000);

		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		final QueryBuilder builder = new QueryBuilder(frames[0]);
		builder.setupQueryBuilderComponents();
		// Lets the count that setup starts finish before devices and sensors are picked.
		waitForTheCount();
		builder.selectAllDevices();
		builder.addAllSensors();

		// the end time is changed again as soon as the count shows its first sensor updating
		final boolean[] asked = new boolean[1];
		// The asked flag lets the listener fire endTimeChanged only once, on the first change to
		// the table model, so the second request lands while the first count is running.
		builder.seriesTable.getModel().addTableModelListener(e ->
		{
			if (!asked[0])
			{
				asked[0] = true;
				builder.endTimeChanged();
			}
		});
		builder.endTimeChanged();
		// This returns after 30 s even if a count is still running, which is why the assertion
		// below can catch a count that never ends.
		waitForTheCount();

		assertFalse("the count never ends", counting());
		// 12 is two devices times six observations.
		assertEquals("12", totalLabel(builder,
			QueryBuilder.qbDialogBundle.getString("total.of.samples.for.all.sensors.in.the.list.below")).getText());
	}

	private static void waitForTheCount() throws InterruptedException
	{
		// The wait gives up at the deadline without failing; the caller checks the result.
		long end = System.currentTimeMillis() + 30000;
		while (counting() && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
		}
	}

	private static boolean counting()
	{
		// The key set holds the threads alive at that moment; isAlive checks again in case one
		// ended since.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread instanceof QueryBuilderWorkerThread && thread.isAlive())
			{
				return true;
			}
		}
		return false;
	}

	private static JLabel totalLabel(Container container, String toolTip)
	{
		// This is a depth-first search in component order that returns the first match, or null if
		// there is none.
		for (Component child : container.getComponents())
		{
			if (child instanceof JLabel && toolTip.equals(((JLabel) child).getToolTipText()))
			{
				return (JLabel) child;
			}
			JLabel found = child instanceof Container ? totalLabel((Container) child, toolTip) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
