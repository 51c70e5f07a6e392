/*
 * Runs the persistence facades against an embedded database in a fresh temporary folder, which is
 * shut down after the class. One test registers a deployment, then a device with one sensor,
 * inserts three observations and reads them back by time window, as a count and as the latest
 * record. Another checks that a query from an interrupted thread fails with an error message while
 * the next query still works. The last saves the first system alarm from two copies read before
 * either save, and expects the second save to be refused with the stored state.
 */
package com.onset.cosmos.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;
import com.onset.cosmos.persistence.pojos.InsertObservationRequest;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.pojos.TemporalFilter;
import com.onset.cosmos.persistence.pojos.TimePeriod;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.SqlProductsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.Db;

/** The embedded database behind the persistence replacement, used as OCEDataStorage uses it */
public class PersistenceTest
{
	@BeforeClass
	public static void useTemporaryDatabase() throws Exception
	{
		File dir = Files.createTempDirectory("persistence-test").toFile();
		// db.location must be set before the first factory call opens the database; all tests in
		// the class share it.
		System.setProperty("db.location", new File(dir, "db").getPath());
	}

	@AfterClass
	public static void closeDatabase()
	{
		Db.shutdown();
	}

	@Test
	public void registersDeviceAndReadsObservationsBack()
	{
		PersistenceFactory factory = PersistenceFactory.getPersistenceFactory(1);
		RegisterDeploymentFacade facade = factory.registerDeployment();

		// createNewDeployment
		Deployments deployment = new Deployments();
		deployment.setDescription("First deployment");
		deployment.setActivateAt(System.currentTimeMillis());
		deployment.setDeploymentDevices(new ArrayList());
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setDeployment(deployment);
		// The returned deployment is used from here on, so the device added below is attached to
		// the stored deployment.
		RegisterDeploymentResponse response = facade.registerDeployment(request);
		assertNull(response.getErrorMessage());
		deployment = response.getDeployment();

		// createNewDevice: an endpoint (found by model number) with one sensor
		Products product = new SqlProductsFacade().getDeviceProductByModelNumber("13", new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));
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
		request = new RegisterDeploymentRequest();
		request.setDeployment(deployment);
		response = facade.registerDeployment(request);
		assertNull(response.getErrorMessage());

		request = new RegisterDeploymentRequest();
		request.setCurrentOnly(true);
		Deployments current = facade.registerDeployment(request).getDeployment();
		DeploymentDevices saved = current.findDeviceSerial("20001");
		assertEquals(Status.STATUS.ACTIVE, saved.getDeviceId().getStatusId().getStatus());
		assertEquals(1, saved.getActiveDeploymentDeviceSensors().size());
		// The lookup id joins the device serial and the sensor serial with sub-serial: "20001" and
		// "20001" plus "1" give "20001:20001-1".
		String lookupId = saved.getActiveDeploymentDeviceSensors().get(0).getSerialLookupId();
		assertEquals("20001:20001-1", lookupId);

		// createNewObservations
		long t0 = 1700000000000L;
		InsertObservationRequest insert = new InsertObservationRequest();
		insert.setObservations(new ArrayList());
		// Three observations go in, at t0, t0+1000 and t0+2000, with the values "20.5", "21.5" and
		// "22.5".
		for (int i = 0; i < 3; i++)
		{
			Observation o = new Observation();
			o.setTimestamp(t0 + (i * 1000));
			o.setValue(Float.toString(20.5f + i));
			o.setDeploymentDeviceSensorId(lookupId);
			insert.getObservations().add(o);
		}
		assertNull(factory.insertObservation().insertObservation(insert).getErrorMessage());

		// read back during a time period, as a count, and the latest one
		GetObservationRequest query = new GetObservationRequest();
		ArrayList ids = new ArrayList();
		ids.add(lookupId);
		query.setDeploymentDeviceSensorIds(ids);
		TemporalFilter filter = new TemporalFilter();
		filter.setOperator("During");
		TimePeriod tp = new TimePeriod();
		tp.setStart(new Date(t0));
		// The window from t0 to t0+1500 holds the first two observations and leaves out t0+2000,
		// so two are found, in time order.
		tp.setEnd(new Date(t0 + 1500));
		filter.setTime(tp);
		query.setTimePeriod(filter);
		List<Observation> found = factory.getObservation().getObservation(query).getObservations();
		assertEquals(2, found.size());
		assertEquals("20.5", found.get(0).getValue());
		assertEquals(t0 + 1000, found.get(1).getTimestamp().longValue());

		query = new GetObservationRequest();
		// With no sensor ids, the count covers every stored observation; 3 holds only while the
		// database has just the rows inserted above.
		query.setCountOnly(true);
		assertEquals(3, factory.getObservation().getObservation(query).getObservationCount().intValue());

		query = new GetObservationRequest();
		// The latest record is the one at t0+2000, with the value "22.5".
		query.setLastRecordOnly(true);
		GetObservationResponse last = factory.getObservation().getObservation(query);
		assertEquals("22.5", last.getObservations().get(0).getValue());
	}

	@Test
	public void useAfterAnInterruptedUseWorks() throws Exception
	{
		final GetObservationRequest query = new GetObservationRequest();
		query.setCountOnly(true);
		final GetObservationResponse[] interrupted = new GetObservationResponse[1];
		// Derby closes the connection that an interrupted thread uses (as shutdown_CE_DPM interrupts the data packets thread)
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// The thread interrupts itself first, so the query runs with the interrupt flag
				// set and its connection is closed under it.
				interrupt();
				interrupted[0] = PersistenceFactory.getPersistenceFactory(1).getObservation().getObservation(query);
			}
		};
		t.start();
		t.join();
		// join makes the interrupted thread's response visible here. The first query must report
		// an error, and the second, from this thread, must not, so a closed connection does not
		// break later use.
		assertNotNull(interrupted[0].getErrorMessage());
		assertNull(PersistenceFactory.getPersistenceFactory(1).getObservation().getObservation(query).getErrorMessage());
	}

	@Test
	public void staleAlarmSaveGivesTheStoredAlarm()
	{
		SqlAlarmsFacade facade = new SqlAlarmsFacade();
		Alarms first = facade.getSystemAlarms().get(0);
		// Both reads happen before either save, so the second alarm holds the state from before
		// the first save.
		Alarms second = facade.getSystemAlarms().get(0);

		first.setIsTripped(1);
		// This save changes the stored alarm, which makes the second alarm outdated.
		facade.saveHeartbeatAlarmForTripOnly(first);

		second.setIsActive(1);
		try
		{
			facade.saveHeartbeatAlarmForTripOnly(second);
			fail("a save of an outdated alarm must fail");
		}
		catch(HOBOStaleObjectStateException e)
		{
			// The exception carries the code "DB-044" and the alarm as now stored, with isTripped
			// 1 from the first save, so the caller gets the current state.
			assertEquals("DB-044", e.getCode());
			Alarms refreshed = (Alarms) e.getRefreshedObject();
			assertNotNull(refreshed);
			assertEquals(1, refreshed.getIsTripped().intValue());
		}
	}
}
