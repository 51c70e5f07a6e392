package BrinoRia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Arrays;

import org.junit.Test;

/**
 * Runs the receiver's Clock Get command the way OCEReceiver.initializeReceiver does (on the
 * command list, on its own thread) and hands it the receiver's reply the way the receiver's read
 * thread does, through the command list entry.
 */
public class OCECommandClockGetTest
{
	// 2024-03-01 12:34:56 UTC, as seconds since 2000-01-01 00:00 UTC (the receiver's clock)
	private static final Instant CLOCK = Instant.parse("2024-03-01T12:34:56Z");
	/**
	 * 762611696 seconds. This is below 2^31, so the four byte shifts below lose nothing.
	 */
	private static final long CLOCK_SECONDS_2000 = CLOCK.getEpochSecond() - Instant.parse("2000-01-01T00:00:00Z").getEpochSecond();

	@Test
	public void sendsTheClockGetFrameAndParsesTheReceiversReply() throws Exception
	{
		OCEReceiver receiver = new OCEReceiver();
		// the state init() leaves once the receiver's connection is open
		receiver.setConnectionOpen(true);
		OCECommandClockGet command = new OCECommandClockGet(receiver);
		// Registered before the thread starts, so the entry exists when the reply is handed over.
		OCECommandListEntry entry = receiver.addCommandToList((byte) 0x07, command, receiver.getShortID(), true, 3000);
		command.start();

		// wait until the command has sent its frame and sleeps for the reply
		long giveUp = System.currentTimeMillis() + 5000;
		// The loop also ends if the thread dies or after 5 s, so the check below fails instead of
		// the test hanging.
		while (command.getState() != Thread.State.TIMED_WAITING && command.isAlive() && System.currentTimeMillis() < giveUp)
		{
			Thread.sleep(10);
		}
		// The first byte is the same command code used for the list entry and the reply. If the
		// buffer is shorter than five bytes, copyOf pads with zeros.
		assertArrayEquals(new byte[] { 0x07, 0x01, 0x00, 0x00, 0x00 }, Arrays.copyOf(command.getCommandBuffer(), 5));

		// Bytes not set below stay 0.
		byte[] reply = new byte[64];
		reply[0] = 0x00;
		reply[4] = 0x07;				// command byte of the reply
		reply[13] = 0x00;				// short ID of the receiver
		reply[14] = 0x00;
		// Big-endian, most significant byte first, at offsets 16 to 19.
		reply[16] = (byte) (CLOCK_SECONDS_2000 >> 24);
		reply[17] = (byte) (CLOCK_SECONDS_2000 >> 16);
		reply[18] = (byte) (CLOCK_SECONDS_2000 >> 8);
		reply[19] = (byte) CLOCK_SECONDS_2000;
		// Hands the reply to the entry that the command thread is waiting on.
		entry.addResponseData(reply);

		// The timed join plus the isAlive check turns a hung command into a failure.
		command.join(5000);
		assertFalse(command.isAlive());
		assertTrue(command.getStatus());
		// An exact millisecond match works because the clock instant has no fraction of a second.
		assertEquals(CLOCK.toEpochMilli(), command.getNodeClockTime().getTimeInMillis());
		assertEquals(0, command.getReceiverRealAddress());
		// done: off the command list and onto the finished list
		assertNull(receiver.checkForExistingCommand((byte) 0x07, receiver.getShortID()));
		assertTrue(receiver.getFinishedCommandList().contains(entry));
		assertEquals(OCECommandListEntry.COMMAND_STATE.STATE_FINISHED, entry.getCommandState());
	}
}
