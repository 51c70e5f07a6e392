package Milebex;

import static org.junit.Assert.assertEquals;

import Graphing.LGSeries;
import Graphing.PlotControl;
import Milebex.datafilegenerator.GeneratedDatafile;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Opens a generated datafile through the frame's open worker (the user pressing Plot in the plot
 * setup) and checks the plotted series; then exports the plot's points table to text and reads
 * the same values back. Needs a display (Xvfb).
 */
public class OpenAndExportTest
{
	@Test(timeout = 150000)
	public void openedSeriesIsPlottedAndExportedWithItsValues() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("open").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		File file = new File(dir, "generated.hobo");
		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		MilebexFrame frame = frames[0];
		GeneratedDatafile.write(frame, file);

		// plot() runs while the open worker is still going. join() waits for the series to be
		// plotted.
		Thread open = new Thread(frame.new AppendHoboFileWorker(frame, frame, file.getPath(), 0, false, null));
		open.start();
		GeneratedDatafile.plot();
		open.join();

		PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		LGSeries energy = (LGSeries) plot.plotViewState.view.GetSeriesGroup().getAllSeries().get(0);
		double[] values = energy.GetValueData();
		double[] times = energy.GetTimeData();
		assertEquals(200, values.length);
		// Index i holds 10 + (i + 1) % 4: 11, 12, 13, 10, 11 for i = 0 to 4.
		for (int i = 0; i < values.length; i++)
		{
			// the ramp 10..13 written, less the first count the logger strips
			assertEquals(10 + (i + 1) % 4, values[i], 1e-9);
		}
		// The first two time steps must be equal.
		assertEquals(times[1] - times[0], times[2] - times[1], 1e-6);

		// export the points table to text, as the export does without a window
		String prefix = new File(dir, "points").getPath();
		new PointsTableExporter((SeriesGroupTableModel) plot.getTable().getModel(), null, prefix, true, "points", null,
				frame.getPreferences()).exportTable(null);
		List<String> lines = Files.readAllLines(new File(prefix + ".csv").toPath(), StandardCharsets.UTF_8);
		List exported = new ArrayList();
		for (String line : lines)
		{
			// The value is field 2, with its quotes removed. Only rows whose first field is a
			// number are counted.
			String[] fields = line.split(",");
			if (fields.length > 2 && fields[0].trim().matches("\\d+"))
			{
				exported.add(Double.valueOf(fields[2].replace("\"", "").trim()));
			}
		}
		// One exported row per plotted value, in the same order.
		assertEquals(values.length, exported.size());
		for (int i = 0; i < values.length; i++)
		{
			assertEquals(values[i], ((Double) exported.get(i)).doubleValue(), 1e-9);
		}
	}
}
