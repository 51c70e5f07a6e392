package Milebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Graphing.PlotControl;
import Milebex.datafilegenerator.GeneratedDatafile;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plot window on a generated datafile opened through the frame's open worker: the toolbar's
 * tools reach the plot, and File > Export Details writes the details tree. Needs a display (Xvfb).
 */
public class PlotWindowTest
{
	private static MilebexFrame frame;
	private static File dir;

	@BeforeClass
	public static void openGeneratedFile() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		dir = Files.createTempDirectory("plotwindow").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		File file = new File(dir, "generated.hobo");
		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		frame = frames[0];
		GeneratedDatafile.write(frame, file);
		Thread open = new Thread(frame.new AppendHoboFileWorker(frame, frame, file.getPath(), 0, false, null));
		open.start();
		GeneratedDatafile.plot();
		open.join();
	}

	@Test(timeout = 60000)
	public void toolbarSelectToolMakesThePlotSelect() throws Exception
	{
		PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		SwingUtilities.invokeAndWait(() -> frame.handToolButton.doClick());
		assertEquals(1, plot.plotViewState.getCurrentTool());
		SwingUtilities.invokeAndWait(() -> frame.selectToolButton.doClick());
		// 3 is the select tool, whose right-click menu lets series be selected
		assertEquals(3, plot.plotViewState.getCurrentTool());
	}

	@Test(timeout = 60000)
	public void exportDetailsWritesTheDetailsTree() throws Exception
	{
		SwingUtilities.invokeLater(() -> frame.jMenuFileExportDetailsActionPerformed(null));
		GeneratedDatafile.choose(dir);
		File details = new File(dir, frame.m_PlotManager.getTopMostPlot().getPlotTitle() + "_details.txt");
		while (!details.exists())
		{
			Thread.sleep(100);
		}
		// the writer closes the file within the menu action
		SwingUtilities.invokeAndWait(() -> { });
		List<String> lines = Files.readAllLines(details.toPath(), StandardCharsets.UTF_8);
		assertEquals("Details", lines.get(0));
		assertTrue(lines.contains("\t\t\tMeasurement Range: Selected scaling: 1 Wh Per pulse"));
	}
}
