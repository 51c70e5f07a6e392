package BrinoRia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import com.onset.cosmos.persistence.pojos.Deployments;

/**
 * The receiver's start without its USB driver, as when the native library ousbce fails to load,
 * and with the receiver stand-in on the bus.
 */
public class OCEReceiverTest
{
	@Test
	public void initWithoutTheUsbDriverOpensNoConnection()
	{
		OCEReceiver receiver = new OCEReceiver();
		// what initializeDefaults leaves when new USBDriver() fails
		receiver.setDriverInterface(null);
		receiver.init();
		assertFalse(receiver.isConnectionOpen());
	}

	@Test(timeout = 20000)
	public void initEndsWhenTheCachedReceiverIsNotInTheDatabase()
	{
		hoboCEServer server = new hoboCEServer();
		server.setServiceInterface(new BrinoRiaFrame());
		OnsetCEMBServer mbServer = new OnsetCEMBServer();
		// a deployment that holds no device
		mbServer.setCurrentDeployment(new Deployments());
		server.setOnsetCEMBServer(mbServer);
		server.setCEDataStorage(new OCEDataStorage(server));
		server.setDeviceCache(new ConcurrentHashMap());
		// the cache knows another Receiver than the stand-in's 2000001 on the bus
		server.getDeviceCache().put(2000009L, new OCEDeviceCacheEntry(2000009L, null, Calendar.getInstance(),
				OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE, OCEReceiver.CE_NODE_RECEIVER));
		OCEReceiver receiver = new OCEReceiver(server);
		try
		{
			assertTrue(receiver.init());
			assertTrue(receiver.isConnectionOpen());
		}
		finally
		{
			receiver.close();
		}
	}
}
