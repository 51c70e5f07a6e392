package Milebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalreVan.OChannel;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The launch window's Scale Raw dialog: scaling typed for one channel and kept when another
 * channel is picked is taken back when the dialog is cancelled. Needs a display (Xvfb).
 */
public class ScaleRawDialogTest
{
	@Test(timeout = 30000)
	public void cancelLeavesTheChannelsAsTheyWere() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final OChannel temperature = new OChannel("launch");
		final OChannel battery = new OChannel("launch");
		// Read before the dialog opens: the value a cancel must restore.
		final double secondReal = temperature.getSecondRealScalingValue();
		final ArrayList channels = new ArrayList();
		channels.add(temperature);
		channels.add(battery);

		SwingUtilities.invokeAndWait(() ->
		{
			ScaleRawDialog dialog = new ScaleRawDialog(null, channels, true);
			// Scaling is switched on first so the typed values apply to the channel.
			dialog.jcbEnable.doClick();
			dialog.scaledChannelNameField.setText("Depth");
			dialog.scaledUnitsField.setText("m");
			dialog.firstRawField.setText("0");
			dialog.firstRealField.setText("0");
			dialog.secondRawField.setText("1");
			dialog.secondRealField.setText("10");
			// picking the next channel keeps what was typed for the first
			dialog.jListChannels.setSelectedIndex(1);
			// The scaling is already on the channel before the cancel, so the checks below test
			// that cancel takes it back, not that it was never set.
			assertTrue(temperature.isLinearScaled());
			dialog.jButtonCancelActionPerformed(null);
		});

		assertFalse("cancelled scaling is kept", temperature.isLinearScaled());
		// Delta 0.0: the restored value must be exactly the old one.
		assertEquals(secondReal, temperature.getSecondRealScalingValue(), 0.0);
		assertFalse(battery.isLinearScaled());
	}
}
