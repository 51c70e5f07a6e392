package Milebex;

import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The busy panel on a frame's glass pane: one started again right after a stop stays showing when
 * the stopped one is cleared away. Needs a display (Xvfb).
 */
public class ProgressPanelTest
{
	@Test(timeout = 20000)
	public void startedAgainRightAfterAStopStaysShowing() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final JFrame frame = new JFrame();
		final ProgressPanel progress = ProgressPanel.getInstance();
		// one left running by an earlier test's window would make start ignore this one
		ProgressPanel.running = false;
		SwingUtilities.invokeAndWait(() -> progress.start(frame, "First"));
		// shown more than two seconds, so stop clears it after the cleaner's second
		Thread.sleep(2100);
		SwingUtilities.invokeAndWait(() ->
		{
			progress.stop();
			progress.start(frame, "Second");
		});
		Thread.sleep(1500);
		final boolean[] shown = new boolean[2];
		SwingUtilities.invokeAndWait(() ->
		{
			shown[0] = frame.getGlassPane().isVisible();
			shown[1] = ProgressPanel.spinnerPanel.getParent() == frame.getGlassPane();
			progress.stop();
			frame.dispose();
		});
		assertTrue("glass pane shown", shown[0]);
		assertTrue("second panel on it", shown[1]);
	}
}
