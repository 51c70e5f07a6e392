/*
 * Drives the alarm code against a real database in a temporary directory, building the deployment,
 * sensor and alarm through the same persistence and controller calls the application uses. The
 * first test stores an alarm, saves an unrelated Plot change, feeds the server's alarm check two
 * readings and reads back the tripped alarm and its log. The second toggles the heartbeat system
 * alarm through the controller and checks that the heartbeat manager picks up each change on
 * refresh. Both tests point the database, preferences and home directory at a fresh directory
 * before any server or storage is built.
 */
package BrinoRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beltarix.hobonodemanager.BeltarixAlarmsManager;
import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.utilities.DatabaseUtilities;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.SqlProductsFacade;
import com.onset.cosmos.persistence.sql.util.Db;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * One sensor alarm end to end: the manager's alarms controller stores an "above 25" alarm on a
 * sensor of the server's deployment; a Plot change on that sensor is saved; the server's sensor
 * alarm check gets a reading under and one over the limit; the alarm is stored tripped with one log entry, and the manager hears of it.
 * Headless.
 */
public class SensorAlarmTripTest
{
	/**
	 * Runs once after every test, so the database is closed even though the second test also shuts
	 * it down in its own finally block.
	 */
	@AfterClass
	public static void closeDatabase()
	{
		Db.shutdown();
	}

	@Test
	public void readingOverTheLimitTripsTheAlarmAndIsStored() throws Exception
	{
		// These properties are set before the server and storage below are built, so this test's
		// database and preferences live in a new empty directory.
		File dir = Files.createTempDirectory("alarm-test").toFile();
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());

		hoboCEServer server = new hoboCEServer();
		BrinoRiaFrame service = new BrinoRiaFrame();
		server.setServiceInterface(service);
		server.setOnsetCEMBServer(new OnsetCEMBServer());
		hoboCEServer.setCEBundle(java.util.ResourceBundle.getBundle("BrinoRia/BrinoRia"));
		OCEDataStorage storage = new OCEDataStorage(server);
		server.setCEDataStorage(storage);
		// The alarm below is attached to devices of this deployment, so it must exist before the
		// node is registered.
		Deployments deployment = storage.createNewDeployment();

		// a node with one sensor joins the deployment
		Products product = new SqlProductsFacade().getDeviceProductByModelNumber("13", new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));
		// The device and its sensor share serial 20001; the sensor's sub serial 1 gives the full
		// serial 20001-1 that the log reason is checked for.
		Element device = new Element();
		device.setSerialNumber("20001");
		device.setShortId(7);
		device.setProductId(product);
		device.setStatusId(new Status(Status.STATUS.ACTIVE));
		DeploymentDevices dd = new DeploymentDevices();
		dd.setDeploymentId(deployment);
		dd.setDeviceId(device);
		dd.setIsActive(1);
		Element sensor = new Element();
		sensor.setSerialNumber("20001");
		sensor.setSubSerialNumber("1");
		sensor.setProductId(product.getAbstractSensors().get(0).getSensorProductId());
		sensor.setStatusId(new Status(Status.STATUS.ACTIVE));
		DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
		dds.setDeploymentDeviceId(dd);
		dds.setSensorId(sensor);
		dds.setIsActive(1);
		dd.getDeploymentDeviceSensors().add(dds);
		deployment.getDeploymentDevices().add(dd);
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setDeployment(deployment);
		PersistenceFactory.getPersistenceFactory(1).registerDeployment().registerDeployment(request);
		// Read back after registering, so dd and dds are the stored copies that the alarm and the
		// observations refer to.
		deployment = storage.retrieveCurrentDeployment();
		dd = deployment.findDeviceSerial("20001");
		dds = dd.getActiveDeploymentDeviceSensors().get(0);

		// the manager's alarm editor: above 25 for one sample
		AlarmsController controller = new AlarmsController(null);
		Alarms alarm = controller.create();
		alarm.setDeploymentDeviceId(dd);
		AlarmConditions condition = alarm.getAlarmCondition();
		// If several modifiers report isAbove, the last one wins; if none does, the condition
		// keeps the modifier create gave it.
		for (Iterator it = DatabaseUtilities.getAlarmConditionModifiers().iterator(); it.hasNext();)
		{
			AlarmConditionModifiers modifier = (AlarmConditionModifiers) it.next();
			if (modifier.isAbove())
			{
				condition.setAlarmConditionModifierId(modifier);
			}
		}
		condition.setHighLimit(25f);
		condition.setSampleCount(1);
		condition.setDeploymentDeviceSensorId(dds);
		// The returned alarm is the stored one, whose id is compared with the tripped alarm later.
		alarm = controller.update(alarm);

		// Plot is ticked on the sensor, saved from the manager's deployment copy, which never holds the alarm
		dds.setShowOnPlot(1);
		DatabaseUtilities.persistDeploymentToDB(deployment, DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.PLOT_ADD_REMOVE, dds.getSensorId().getFullSensorSerialNumber(), org.apache.log4j.Logger.getLogger(SensorAlarmTripTest.class));

		// the server checks the readings, the manager listens
		storage.retrieveCurrentDeployment();
		// The observer is added before alarmCheck runs, so the manager is listening when the trip
		// is reported.
		OCESensorAlarmsProcessor processor = new OCESensorAlarmsProcessor(server);
		BeltarixAlarmsManager manager = new BeltarixAlarmsManager(null);
		service.getCEObservable().addObserver(manager.getAlarmsObserverInstance());
		List readings = new ArrayList();
		// The first reading is at now, the second one minute (60000 ms) later.
		long now = System.currentTimeMillis() + 1000;
		readings.add(observation(dds, now, "20.0"));
		readings.add(observation(dds, now + 60000, "30.5"));
		// 20.0 is under the limit of 25 and 30.5 is over it; with a sample count of 1 the second
		// reading alone trips the alarm.
		processor.alarmCheck(readings);

		Alarms stored = (Alarms) controller.index(java.util.Collections.singletonMap("sensor", Boolean.TRUE)).get(0);
		assertEquals(alarm.getId(), stored.getId());
		assertEquals(1, stored.getIsTripped().intValue());
		assertEquals(now + 60000, stored.getTrippedAt().longValue());
		assertEquals(30.5f, stored.getAlarmCondition().getTrippedValue().floatValue(), 0.001f);
		List logs = controller.indexAlarmLogs();
		assertEquals(1, logs.size());
		// The log time is the tripping reading's timestamp; the reason ends with the sensor serial
		// and the value converted, 30.5 × 9/5 + 32 = 86.9.
		assertEquals(now + 60000, ((AlarmLogs) logs.get(0)).getAlarmAt().longValue());
		// 30.5 °C in the default US units
		assertTrue(((AlarmLogs) logs.get(0)).getAlarmReason().endsWith("20001-1: 86.900 °F"));
	}

	@Test
	public void heartbeatStartTimeClearedIsTakenOnRefresh() throws Exception
	{
		File dir = Files.createTempDirectory("heartbeat-test").toFile();
		// Closes any database an earlier test left open before the location properties change.
		Db.shutdown();
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		try
		{
			hoboCEServer server = new hoboCEServer();
			hoboCEServer.setCEBundle(java.util.ResourceBundle.getBundle("BrinoRia/BrinoRia"));

			// the manager turns the heartbeat on, every 24 hours from 23:30
			AlarmsController controller = new AlarmsController(null);
			Alarms heartbeat = heartbeatAlarm();
			heartbeat.setIsActive(1);
			// 84600000 ms is 23.5 hours, which the comment above reads as 23:30.
			heartbeat.getAlarmCondition().setLowLimit(Float.valueOf(84600000f));
			controller.update(heartbeat);
			OCEHeartbeatManager manager = new OCEHeartbeatManager(server);

			// the start time is taken off again; the server refreshes the heartbeat alarm
			heartbeat = heartbeatAlarm();
			heartbeat.getAlarmCondition().setLowLimit(null);
			controller.update(heartbeat);
			assertTrue(manager.refreshHeartbeatAlarm());

			// the heartbeat is turned off, which ends its thread
			heartbeat = heartbeatAlarm();
			heartbeat.setIsActive(0);
			controller.update(heartbeat);
			assertTrue(manager.refreshHeartbeatAlarm());
			// Turning the heartbeat off should let its thread end; the join waits up to five
			// seconds before checking.
			manager.getThread().join(5000);
			assertFalse(manager.getThread().isAlive());
		}
		finally
		{
			// Runs even when an assertion fails, so the next test does not find this directory's
			// database open.
			Db.shutdown();
		}
	}

	/**
	 * Returns the first system alarm whose type is heartbeat, or null if there is none.
	 */
	private static Alarms heartbeatAlarm() throws Exception
	{
		for (Alarms alarm : new SqlAlarmsFacade().getSystemAlarms())
		{
			if (alarm.getAlarmTypeId().isHeartbeat())
			{
				return alarm;
			}
		}
		return null;
	}

	/**
	 * The observation names its sensor by the serial lookup id, and carries its time in
	 * milliseconds and its value as text.
	 */
	private static Observation observation(DeploymentDeviceSensors sensor, long time, String value)
	{
		Observation o = new Observation();
		o.setDeploymentDeviceSensorId(sensor.getSerialLookupId());
		o.setTimestamp(time);
		o.setValue(value);
		return o;
	}
}
