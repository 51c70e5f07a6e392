/*
 * Drives the export dialogs by calling their action handlers on the Swing thread, while the test
 * thread polls for each window they show through shown and then searches it with find. The series
 * dialog is fetched once and reused for both requests, and each request opens a fresh options
 * dialog.
 */
package Milebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Milebex.datafilegenerator.GeneratedDatafile;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Opens a generated datafile (200 rows), asks File > Export table data for multiple files, cancels
 * the options once (the series dialog stays, nothing is written), then exports 80 rows per file:
 * three files holding rows 1 to 200 in order. Needs a display (Xvfb).
 */
public class MultipleFileExportTest
{
	@Test(timeout = 150000)
	public void tableIsSplitIntoFilesOfTheChosenRows() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// Preferences and the user home point into the temporary folder, so the run leaves the
		// real user's settings alone.
		File dir = Files.createTempDirectory("multi").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		File file = new File(dir, "generated.hobo");
		final MilebexFrame[] frames = new MilebexFrame[1];
		SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
		MilebexFrame frame = frames[0];
		GeneratedDatafile.write(frame, file);
		// The worker runs on its own thread while plot() answers the plot setup, and join holds
		// the export back until the file is open.
		Thread open = new Thread(frame.new AppendHoboFileWorker(frame, frame, file.getPath(), 0, false, null));
		open.start();
		GeneratedDatafile.plot();
		open.join();

		// invokeLater leaves the test thread free to poll for the window that the handler shows.
		SwingUtilities.invokeLater(() -> frame.jMenuFileExportasExcelActionPerformed(null));
		OExportDialog2 series = (OExportDialog2) shown(OExportDialog2.class);
		SwingUtilities.invokeLater(() -> series.multiFileButtonActionPerformed(null));
		OExportDialog options = (OExportDialog) shown(OExportDialog.class);
		String cancel = MilebexFrame.uimessageBundle.getString("cancel");
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(options, AbstractButton.class, cancel)).doClick());
		// The empty task runs after every event queued before it, so the cancel has been handled
		// before the check.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(series.isShowing());

		SwingUtilities.invokeLater(() -> series.multiFileButtonActionPerformed(null));
		OExportDialog pages = (OExportDialog) shown(OExportDialog.class);
		File folder = new File(dir, "pages");
		SwingUtilities.invokeAndWait(() ->
		{
			((JSpinner) find(pages, JSpinner.class, null)).setValue(80);
			pages.folderField.setText(folder.getPath());
			pages.prefixField.setText("points");
			pages.getRootPane().getDefaultButton().doClick();
		});
		File last = new File(folder, "points_Page3.csv");
		// Files are polled until the third page holds a line starting with 200.
		while (!last.exists() || !new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8).contains("\n200,"))
		{
			Thread.sleep(200);
		}
		assertEquals(3, folder.list().length);
		int row = 0;
		for (int page = 1; page <= 3; page++)
		{
			List<String> lines = Files.readAllLines(new File(folder, "points_Page" + page + ".csv").toPath(), StandardCharsets.UTF_8);
			for (String line : lines)
			{
				// Only lines that begin with a number and a comma are rows, so header lines are
				// skipped.
				if (line.matches("\\d+,.*"))
				{
					assertEquals(++row, Integer.parseInt(line.substring(0, line.indexOf(','))));
				}
			}
			// The count is cumulative: 80 after page 1, 160 after page 2, and 200 after page 3,
			// which holds the last 40.
			assertEquals(page < 3 ? 80 * page : 200, row);
		}
	}

	/** Waits for a showing window of the given class. */
	private static Window shown(Class type) throws Exception
	{
		// There is no limit here; the test timeout ends a wait for a window that never shows.
		while (true)
		{
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && type.isInstance(w))
				{
					return w;
				}
			}
			Thread.sleep(200);
		}
	}

	/** The first component of the given class inside c, with the given text if it is a button. */
	private static Component find(Container c, Class type, String text)
	{
		for (Component child : c.getComponents())
		{
			// A null text matches the first component of the type, and the search goes depth-first
			// through each child before its later siblings.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
			{
				return child;
			}
			Component inner = child instanceof Container ? find((Container) child, type, text) : null;
			if (inner != null)
			{
				return inner;
			}
		}
		return null;
	}
}
