package BrinoRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Runs one firmware packet upload the way OCEFirmwareUpdate does (on the command list, on its own
 * thread) and hands it the node's reply the way the receiver's read thread does, as
 * OCECommandClockGetTest does for Clock Get.
 */
public class OCECommandBootloadPacketUploadTest
{
	private static final short NODE = (short) 0x1234;

	@Test
	public void aPacketTheNodeReportsFailedFailsTheCommand() throws Exception
	{
		OCEReceiver receiver = new OCEReceiver();
		// the state init() leaves once the receiver's connection is open
		receiver.setConnectionOpen(true);
		OCECommandBootloadPacketUpload command = new OCECommandBootloadPacketUpload(receiver, NODE);
		command.setFWPacketData(new byte[58], 0, 58);
		OCECommandListEntry entry = receiver.addCommandToList((byte) 0xB3, command, NODE, true, 3000);
		command.start();

		// wait until the command has sent its frame and sleeps for the reply
		long giveUp = System.currentTimeMillis() + 5000;
		while (command.getState() != Thread.State.TIMED_WAITING && command.isAlive() && System.currentTimeMillis() < giveUp)
		{
			Thread.sleep(10);
		}

		byte[] reply = new byte[64];
		reply[4] = (byte) 0xB3;			// command byte of the reply
		reply[13] = (byte) (NODE >> 8);		// short ID of the node
		reply[14] = (byte) NODE;
		reply[15] = 1;
		reply[16] = 1;				// the node's status: the packet was not taken
		entry.addResponseData(reply);

		command.join(5000);
		assertFalse(command.isAlive());
		assertFalse(command.getStatus());
		// the status OCEFirmwareUpdate checks before it sends the next packet
		assertEquals(1008, command.getCommandStatus());
	}
}
