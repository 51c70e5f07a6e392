package BrinoRia;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The receiver's start without its USB driver, as when the native library ousbce fails to load.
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
}
