package Milebex.datafilegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Graphing.LGSeries;
import Milebex.MilebexFrame;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The generator writes a datafile (one pulse channel ramping 10, 11, 12, 13); the frame's open
 * handler reads it back and plots it, the user pressing Plot in the plot setup, with those
 * values. Needs a display (Xvfb).
 */
public class GeneratedDatafileTest
{
	@Test(timeout = 150000)
	public void generatedFileOpensWithTheValuesWritten() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("ldg").toFile();
		// Each test uses its own temporary preferences and home.
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		File file = new File(dir, "generated.hobo");
		final MilebexFrame[] frame = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new MilebexFrame());
		GeneratedDatafile.write(frame[0], file);

		frame[0].handleOpenFilePC(file.getPath(), 0);
		GeneratedDatafile.plot();
		// No limit of its own; the test timeout bounds the wait.
		while (frame[0].m_PlotManager.getTopMostPlot() == null)
		{
			Thread.sleep(200);
		}
		// The first series is the Wh channel.
		ArrayList series = frame[0].m_PlotManager.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries();
		LGSeries energy = (LGSeries) series.get(0);
		assertEquals("Wh", energy.getUnitName());
		// a counts channel drops its first sample (the logger strips it): samples 1..200 remain
		double[] values = energy.GetValueData();
		assertEquals(200, values.length);
		for (int i = 0; i < values.length; i++)
		{
			// values[i] is sample i + 1, and sample n is 10 + n % 4: i = 0 gives 11, i = 2 gives
			// 13, i = 3 gives 10.
			assertEquals(10 + (i + 1) % 4, values[i], 1e-9);
		}
	}

	/**
	 * A second file is saved under the name of the first without the extension, which the
	 * generator adds: it asks before overwriting, and the answer No keeps the first file.
	 */
	@Test(timeout = 150000)
	public void existingDatafileIsOverwrittenOnlyAfterAsking() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("ldg").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		File file = new File(dir, "generated.hobo");
		final MilebexFrame[] frame = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new MilebexFrame());
		GeneratedDatafile.write(frame[0], file);
		long written = file.lastModified();
		// More than a second passes, so a rewrite would change lastModified even where timestamps
		// have one-second resolution.
		Thread.sleep(1100);

		final LargeDatafileGenerator[] generator = new LargeDatafileGenerator[1];
		SwingUtilities.invokeAndWait(() -> generator[0] = new LargeDatafileGenerator(frame[0]));
		SwingUtilities.invokeLater(() -> LargeDatafileGenerator.createFilePressed(generator[0], null));
		// Named without the extension; the generator adds it, so this names the existing file.
		GeneratedDatafile.choose(new File(dir, "generated"));
		boolean asked = false;
		// Runs until the generator closes and answers every question with No.
		while (generator[0].isDisplayable())
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					final JOptionPane question = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					assertTrue(String.valueOf(question.getMessage()), String.valueOf(question.getMessage()).contains("overwrite"));
					asked = true;
					// Setting the value closes the option pane with that answer.
					SwingUtilities.invokeAndWait(() -> question.setValue(Integer.valueOf(JOptionPane.NO_OPTION)));
				}
			}
		}
		assertTrue("no question before overwriting " + file, asked);
		// An unchanged timestamp shows the file was not written again.
		assertEquals(written, file.lastModified());
	}

	/**
	 * The settings saved with the datafile (channels 2 to 4 without a sensor) come back at the
	 * next start with those channels still without a sensor.
	 */
	@Test(timeout = 150000)
	public void channelsWithoutSensorStayWithoutSensorAtTheNextStart() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("ldg").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		final MilebexFrame[] frame = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = new MilebexFrame());
		GeneratedDatafile.write(frame[0], new File(dir, "generated.hobo"));

		final LargeDatafileGenerator[] generator = new LargeDatafileGenerator[1];
		// A new generator reads the settings saved with the first file.
		SwingUtilities.invokeAndWait(() -> generator[0] = new LargeDatafileGenerator(frame[0]));
		assertEquals("T_VER_E50B2_Wh", generator[0].sensors[0].getSensorName());
		// Channel 2 has no sensor.
		assertNull(generator[0].sensors[1]);
		assertEquals("", generator[0].channel2SettingsField.getText());
		// Disposed on the event thread.
		SwingUtilities.invokeAndWait(() -> generator[0].dispose());
	}
}
