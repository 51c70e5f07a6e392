package BrinoRia;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Runs Permit Joins the way OCEPermitJoinsManager sends its second command of each round (on the
 * command list, on its own thread, not waiting for a reply).
 */
public class OCECommandPermitJoinsTest
{
	@Test
	public void aSendThatFailsFailsTheCommandThatWaitsForNoReply() throws Exception
	{
		OCEReceiver receiver = new OCEReceiver();
		// the connection counts as open, but no receiver device takes the frame
		receiver.setConnectionOpen(true);
		OCECommandPermitJoins command = new OCECommandPermitJoins(receiver, receiver.getShortID());
		command.setUniOrMulti((byte) 0);
		command.setWaitingForResponse(false);
		receiver.addCommandToList((byte) 0x22, command, receiver.getShortID(), true, 3000);
		command.start();

		command.join(5000);
		assertFalse(command.isAlive());
		assertFalse(command.getStatus());
	}
}
