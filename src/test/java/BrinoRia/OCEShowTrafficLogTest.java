/*
 * Checks the traffic window that OCEShowTrafficLog creates. A message log holding one entry goes
 * in, and the test finds the resulting dialog among the open frames and listens to its table
 * model. It records whether each table change arrives on the event dispatch thread, then starts
 * the log thread and waits for the first row insert. Finally it stops the thread and checks for
 * one row, with every change made on the event thread.
 */
package BrinoRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Assume;
import org.junit.Test;

/**
 * The traffic window that the tray icon opens, filled from the message log by its own thread.
 * Needs a display (Xvfb).
 */
public class OCEShowTrafficLogTest
{
	@Test
	public void theTableIsFilledOnTheEventThread() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		OCEMessageList messageLog = new OCEMessageList(10, "MessageLog");
		OCEMessageListEntry entry = new OCEMessageListEntry(new byte[64]);
		OCEMessageObject messageObject = new OCEMessageObject();
		messageObject.setSerialNumber(2100001L);
		entry.setMessageObject(messageObject);
		entry.setProcessedTime(Calendar.getInstance());
		messageLog.getMessageListEntries().add(entry);

		OCEShowTrafficLog trafficLog = new OCEShowTrafficLog("MessageLog", messageLog);
		OCETrafficDialog dialog = null;
		// If no OCETrafficDialog exists, dialog stays null and the listener registration below
		// throws a NullPointerException.
		for (Frame frame : Frame.getFrames())
		{
			if (frame instanceof OCETrafficDialog)
			{
				dialog = (OCETrafficDialog) frame;
			}
		}
		// the threads each change of the table's rows comes from
		final List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
		final CountDownLatch added = new CountDownLatch(1);
		dialog.getTrafficTable().getModel().addTableModelListener(e ->
		{
			onEventThread.add(SwingUtilities.isEventDispatchThread());
			if (e.getType() == TableModelEvent.INSERT)
			{
				added.countDown();
			}
		});
		// The listener is added before the thread starts, so no row change is missed.
		trafficLog.start();
		try
		{
			assertTrue(added.await(10, TimeUnit.SECONDS));
		}
		finally
		{
			// Runs in finally, so the thread is stopped and the dialog closed even when the wait
			// fails.
			trafficLog.interrupt();
			trafficLog.join(10000);
			dialog.dispose();
		}
		final OCETrafficDialog shown = dialog;
		final int[] rows = new int[1];
		// Reading the row count through invokeAndWait lets table updates already queued on the
		// event thread finish first.
		SwingUtilities.invokeAndWait(() -> rows[0] = shown.getTrafficTable().getModel().getRowCount());
		assertEquals(1, rows[0]);
		assertTrue(onEventThread.toString(), !onEventThread.contains(false));
	}
}
