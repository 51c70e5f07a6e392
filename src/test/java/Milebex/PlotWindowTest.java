package Milebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Graphing.LGAbsTimeAxis;
import Graphing.LGLabel;
import Graphing.LGPixPoint;
import Graphing.LGPixRect;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;
import Milebex.datafilegenerator.GeneratedDatafile;
import RalreVan.ODataSet;
import RalreVan.ODataSetSource;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plot window on a generated datafile opened through the frame's open worker: the toolbar's
 * tools reach the plot, a plain statistics click after a drag draws no range, statistics Redo gives
 * the range of the drag it redoes, even with the plot laid out again since, Remove Statistics clears
 * them from a second time axis, a right-click in empty
 * plot space after a series selects the plot, Send to Back then Bring to Front keep every
 * points-table column, Draw label ticked on again shows a free label's box, a saved project opens
 * again, File > Export Details writes the details tree, and the plot setup reports a data
 * assistant's failed usability check as that failure. Needs a display (Xvfb).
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
		// the desktop program, as HOBOware's start sets it: an applet's plot selects nothing
		System.setProperty("HOBOware.inDesktop", "true");
		File file = new File(dir, "generated.hobo");
		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		frame = frames[0];
		// two channels: two series whose points-table columns Send to Back and Bring to Front move
		GeneratedDatafile.write(frame, file, true);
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
	public void statisticsClickAfterAHandDragThrowsNothing() throws Exception
	{
		final PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		SwingUtilities.invokeAndWait(() ->
		{
			layOut(plot);
			LGPixRect area = plot.plotViewState.view.GetSeriesBorderPixelBounds();
			int x = (area.left + area.right) / 2;
			int y = (area.top + area.bottom) / 2;
			frame.handToolButton.doClick();
			mouse(plot, MouseEvent.MOUSE_PRESSED, x, y);
			mouse(plot, MouseEvent.MOUSE_DRAGGED, x + 40, y + 10);
			mouse(plot, MouseEvent.MOUSE_RELEASED, x + 40, y + 10);
			// a plain click with the statistics tool: no drag of its own, so it draws no range
			frame.areaToolButton.doClick();
			mouse(plot, MouseEvent.MOUSE_MOVED, x, y);
			mouse(plot, MouseEvent.MOUSE_MOVED, x, y);
			mouse(plot, MouseEvent.MOUSE_PRESSED, x, y);
			mouse(plot, MouseEvent.MOUSE_RELEASED, x, y);
		});
		assertNull(plot.plotViewState.mStatsAxis);
	}

	@Test(timeout = 60000)
	public void statisticsRedoGivesTheDragsRange() throws Exception
	{
		final PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		final double[] range = new double[10];
		SwingUtilities.invokeAndWait(() ->
		{
			layOut(plot);
			LGPixRect area = plot.plotViewState.view.GetSeriesBorderPixelBounds();
			LGAbsTimeAxis axis = plot.plotViewState.getFirstTimeAxis();
			int x = (area.left + area.right) / 2 - 60;
			int y = (area.top + area.bottom) / 2;
			frame.areaToolButton.doClick();
			// the cursor a move sets is the one for the spot of the move before it
			mouse(plot, MouseEvent.MOUSE_MOVED, x, y);
			mouse(plot, MouseEvent.MOUSE_MOVED, x, y);
			mouse(plot, MouseEvent.MOUSE_PRESSED, x, y);
			mouse(plot, MouseEvent.MOUSE_DRAGGED, x + 40, y);
			mouse(plot, MouseEvent.MOUSE_RELEASED, x + 40, y);
			range[0] = axis.getMinStats();
			range[1] = axis.getMaxStats();
			// the plot laid out again, narrower, between the drag and its Undo and Redo
			plot.setSize(plot.getWidth() - 60, plot.getHeight());
			layOut(plot);
			frame.jMenuItemUndoActionPerformed(null);
			frame.jMenuItemRedoActionPerformed(null);
			range[2] = axis.getMinStats();
			range[3] = axis.getMaxStats();
			// the range box moved farther than its own width, then the plot laid out again, shorter
			LGPixRect box = axis.getStatsRect();
			int boxX = (box.left + box.right) / 2;
			int boxY = (box.top + box.bottom) / 2;
			mouse(plot, MouseEvent.MOUSE_MOVED, boxX, boxY);
			mouse(plot, MouseEvent.MOUSE_MOVED, boxX, boxY);
			mouse(plot, MouseEvent.MOUSE_PRESSED, boxX, boxY);
			mouse(plot, MouseEvent.MOUSE_DRAGGED, boxX + 80, boxY);
			mouse(plot, MouseEvent.MOUSE_RELEASED, boxX + 80, boxY);
			range[4] = axis.getMinStats();
			range[5] = axis.getMaxStats();
			plot.setSize(plot.getWidth(), plot.getHeight() - 60);
			layOut(plot);
			frame.jMenuItemUndoActionPerformed(null);
			range[6] = axis.getMinStats();
			range[7] = axis.getMaxStats();
			frame.jMenuItemRedoActionPerformed(null);
			range[8] = axis.getMinStats();
			range[9] = axis.getMaxStats();
			// leaves no statistics axis behind for the plain-click test
			frame.jMenuItemUndoActionPerformed(null);
			frame.jMenuItemUndoActionPerformed(null);
			plot.plotViewState.mStatsAxis = null;
		});
		assertEquals(range[0], range[2], 0);
		assertEquals(range[1], range[3], 0);
		assertTrue(range[4] > range[1]);
		assertArrayEquals(new double[] {range[0], range[1], range[4], range[5]}, new double[] {range[6], range[7], range[8], range[9]}, 0);
	}

	@Test(timeout = 60000)
	public void removeStatisticsOnASecondTimeAxisClearsThem() throws Exception
	{
		final PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		final boolean[] showing = new boolean[1];
		SwingUtilities.invokeAndWait(() ->
		{
			// a second time axis, added as the series dialog adds a new one, carries the statistics
			LGAbsTimeAxis second = new LGAbsTimeAxis(plot.plotViewState.getFirstTimeAxis());
			plot.plotViewState.view.AddPane(second);
			second.setStatsFlag(true);
			try
			{
				plot.RemoveStatsMenuItem_Click(null, null);
				showing[0] = plot.isStatsShowing();
			}
			finally
			{
				plot.plotViewState.view.getPanes().remove(second);
			}
		});
		assertFalse(showing[0]);
	}

	/** A data assistant whose usability check fails is the failure the plot setup reports. */
	@Test(timeout = 60000)
	public void aDataAssistantsFailedCheckIsWhatThePlotSetupReports() throws Exception
	{
		final IllegalStateException failure = new IllegalStateException("usability check failed");
		OProcessor broken = new OProcessor()
		{
			public boolean isProcessorUsable(ODataSet dSet) { throw failure; }
			public boolean process(OPlotDialog dialog, String strDataFile) { return false; }
			public boolean loadDialogPreSetData(ODialog theDialog, int iSetSelected) { return false; }
			public ODialog showDisplay(MilebexFrame aFrame, OPlotDialog theDialog, String setName) { return null; }
			public void applyUserSelections() { }
			public String[] getChannelDependencies() { return new String[0]; }
			public String getDescription() { return "Broken"; }
			public ImageIcon getIcon() { return null; }
		};
		final Throwable[] thrown = new Throwable[1];
		frame.m_oProcessorList.add(broken);
		try
		{
			SwingUtilities.invokeAndWait(() ->
			{
				final ODataSet[] dataSet = new ODataSet[1];
				ODataSetSource source = new ODataSetSource()
				{
					public String getLaunchDescription() { return ""; }
					public ArrayList getDA_Params() { return new ArrayList(); }
					public ODataSet getDataSet() { return dataSet[0]; }
				};
				dataSet[0] = new ODataSet(new ArrayList(), source);
				OPlotDialog setup = new OPlotDialog(frame, source, "Plot Setup", "Broken", true);
				setup.setEnableProcessors(true);
				try
				{
					setup.initComponents();
				}
				catch (Throwable t)
				{
					thrown[0] = t;
				}
				setup.dispose();
			});
		}
		finally
		{
			frame.m_oProcessorList.remove(broken);
		}
		assertSame(failure, thrown[0]);
	}

	private static void mouse(PlotControl plot, int id, int x, int y)
	{
		int button = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON;
		plot.dispatchEvent(new MouseEvent(plot, id, System.currentTimeMillis(), 0, x, y, 1, false, button));
	}

	@Test(timeout = 60000)
	public void rightClickInEmptyPlotSpaceAfterASeriesSelectsThePlot() throws Exception
	{
		final PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		final LGView view = plot.plotViewState.view;
		SwingUtilities.invokeAndWait(() ->
		{
			layOut(plot);
			frame.selectToolButton.doClick();
			// a spot on the series and one in the series area farther than 20 pixels from it
			Point onSeries = spot(view, (x, y) -> view.FindNearestSeries(x, y, 2) != null);
			Point empty = spot(view, (x, y) -> view.GetPaneAtPoint(x, y) instanceof LGSeries && view.FindNearestSeries(x, y, 20) == null);
			press(plot, MouseEvent.BUTTON1, onSeries);
			assertTrue(view.GetSelectedPaneAtIndex(0) instanceof LGSeries);
			press(plot, MouseEvent.BUTTON3, empty);
		});
		assertTrue(view.IsSelected());
	}

	@Test(timeout = 60000)
	public void sendToBackThenBringToFrontKeepsEveryPointsColumn() throws Exception
	{
		final PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		final LGView view = plot.plotViewState.view;
		SwingUtilities.invokeAndWait(() ->
		{
			layOut(plot);
			frame.selectToolButton.doClick();
			// a click on a series selects it and its points-table column, which the moves then carry
			Point onSeries = spot(view, (x, y) -> view.FindNearestSeries(x, y, 2) != null);
			press(plot, MouseEvent.BUTTON1, onSeries);
			LGSeries sent = view.FindNearestSeries(onSeries.x, onSeries.y, 2);
			plot.SendToBackMenuItem_Click(null, null);
			// the series sent to back is drawn first, as its column stands first
			assertEquals(sent, view.GetSeriesGroup().GetSeriesAtIndex(0));
			press(plot, MouseEvent.BUTTON1, onSeries);
			plot.SendToFrontMenuItem_Click(null, null);
		});
		// # | Time | the two series | End of file: the moves put each column back
		assertEquals(5, plot.getTable().getColumnCount());
	}

	/** The window is not shown: the plot is laid out by drawing it into an image. */
	private static void layOut(PlotControl plot)
	{
		plot.DrawPlot(new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics(), new Rectangle(plot.getSize()));
	}

	/** The first spot of the series area, on a 5-pixel grid, that the test holds for. */
	private static Point spot(LGView view, BiPredicate<Integer, Integer> test)
	{
		LGPixRect area = view.GetSeriesBorderPixelBounds();
		for (int x = area.left + 1; x < area.right; x += 5)
		{
			for (int y = area.top + 1; y < area.bottom; y += 5)
			{
				if (test.test(x, y))
					return new Point(x, y);
			}
		}
		return null;
	}

	private static void press(PlotControl plot, int button, Point p)
	{
		plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, p.x, p.y, 1, false, button));
		plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x, p.y, 1, false, button));
	}

	@Test(timeout = 60000)
	public void drawLabelTickedOnAFreeLabelShowsItsBox() throws Exception
	{
		final PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		final boolean[] shown = new boolean[2];
		SwingUtilities.invokeAndWait(() ->
		{
			// a label attached to no series, its box drawn: Draw label ticked off, then on again
			LabelFormatDialog dialog = new LabelFormatDialog(frame, false, plot, new LGLabel(plot, "My Label", new LGPixPoint(new Point(10, 10)), null), null);
			dialog.drawLabelBox.doClick();
			dialog.drawLabelBox.doClick();
			shown[0] = dialog.colorPreviewPanel.getBorder() != null;
			shown[1] = dialog.backgroundColorButton.isEnabled();
			dialog.dispose();
		});
		assertTrue("box drawn", shown[0]);
		assertTrue("background button enabled", shown[1]);
	}

	@Test(timeout = 60000)
	public void savedProjectOpensAgain() throws Exception
	{
		PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		String project = new File(dir, "saved.hproj").getPath();
		assertTrue(frame.m_PlotManager.savePlotToXML(plot, project));
		// the project the program wrote holds only what its check lets through
		HoboPlot restored = frame.m_PlotManager.restoreTopPlotFromXML(project);
		assertEquals(plot.createHOBOViewX().getSeries().length, restored.getSourceView().getSeries().length);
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
