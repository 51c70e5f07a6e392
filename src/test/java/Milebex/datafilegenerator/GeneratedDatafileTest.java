package Milebex.datafilegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Graphing.LGSeries;
import Milebex.MilebexFrame;
import Milebex.OPlotDialog;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The generator writes a datafile (one pulse channel ramping 10, 11, 12, 13), the user saving it
 * through its file chooser; the frame's open handler reads it back and plots it, the user pressing
 * Plot in the plot setup, with those values. Needs a
 * display (Xvfb).
 */
public class GeneratedDatafileTest
{
	@Test(timeout = 150000)
	public void generatedFileOpensWithTheValuesWritten() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("ldg").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		final File file = new File(dir, "generated.hobo");

		final MilebexFrame[] frame = new MilebexFrame[1];
		final LargeDatafileGenerator[] generator = new LargeDatafileGenerator[1];
		SwingUtilities.invokeAndWait(() ->
		{
			frame[0] = new MilebexFrame();
			LargeDatafileGenerator g = new LargeDatafileGenerator(frame[0]);
			g.loggerTypeCombo.setSelectedIndex(1); // HOBO UX120-017 4 channel
			g.sensors[0] = new PulseSensor(g, "T_VER_E50B2_Wh", (byte) 0xAB, "Ramp", 14L, 10L, 120, 8);
			g.sensors[0].setEnabled(true);
			// stop logging 200 intervals (of 60 s) after the start
			g.stopModeCombo.setSelectedItem("On");
			Date start = ((SpinnerDateModel) g.startTimePicker.getModel()).getDate();
			g.stopTimePicker.getModel().setValue(new Date(start.getTime() + 200 * 60000L));
			generator[0] = g;
		});
		SwingUtilities.invokeLater(() -> LargeDatafileGenerator.createFilePressed(generator[0], null));
		JFileChooser chooser = null;
		while (chooser == null)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
				{
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		final JFileChooser shown = chooser;
		SwingUtilities.invokeAndWait(() ->
		{
			shown.setSelectedFile(file);
			shown.approveSelection();
		});
		while (!file.exists() || generator[0].isDisplayable())
		{
			Thread.sleep(100);
		}

		frame[0].handleOpenFilePC(file.getPath(), 0);
		OPlotDialog plotSetup = null;
		while (plotSetup == null)
		{
			Thread.sleep(200);
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof OPlotDialog)
				{
					plotSetup = (OPlotDialog) w;
				}
			}
		}
		final OPlotDialog setup = plotSetup;
		SwingUtilities.invokeAndWait(() -> setup.getRootPane().getDefaultButton().doClick());
		while (frame[0].m_PlotManager.getTopMostPlot() == null)
		{
			Thread.sleep(200);
		}
		ArrayList series = frame[0].m_PlotManager.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries();
		LGSeries energy = (LGSeries) series.get(0);
		assertEquals("Wh", energy.getUnitName());
		// a counts channel drops its first sample (the logger strips it): samples 1..200 remain
		double[] values = energy.GetValueData();
		assertEquals(200, values.length);
		for (int i = 0; i < values.length; i++)
		{
			assertEquals(10 + (i + 1) % 4, values[i], 1e-9);
		}
	}
}
